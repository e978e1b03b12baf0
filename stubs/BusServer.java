// Stands in for the bus company's server (www.kokusaibus.com/blsys/loca): it answers the stop
// searches (VID=ssc, sss) and timetables (VID=lsc) from stubs/stops.txt, in Shift_JIS. The app's
// URLs reach it through the JVM's http.proxyHost/http.proxyPort. Run by hand: BusServer <port>.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

public class BusServer {
	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			Map<String, String> q = new HashMap<>();
			for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
				String[] p = kv.split("=", 2);
				q.put(p[0], URLDecoder.decode(p[1], "Shift_JIS"));
			}
			String vid = q.get("VID");
			StringBuilder page = new StringBuilder(vid.equals("lsc")
					? String.format("更新時刻 %tR\n<table>\n", LocalTime.now()) : "");
			for (String line : Files.readAllLines(Paths.get("stubs/stops.txt"))) {
				String[] f = line.split(" ");
				if (f.length == 3 && vid.equals("ssc") && f[1].contains(q.get("DSN"))) {
					page.append("<option value=\"" + f[0] + "\">" + f[1] + "\n");
				} else if (f.length == 3 && vid.equals("sss") && f[2].startsWith(q.get("KWD"))) {
					page.append("<option value=\"" + f[0] + "\">\n" + f[2] + "\n<b>" + f[1] + "</b>\n");
				} else if (f.length == 8 && vid.equals("lsc") && f[0].equals(q.get("DSMK"))) {
					page.append("<tr><td>" + f[1] + "</td><td>" + f[2] + "</td><td>" + f[3] + "</td><td>【"
							+ f[4] + "】" + f[5] + "</td><td></td><td>" + f[6] + "。</td><td>" + f[7] + "</td></tr>\n");
				}
			}
			byte[] body = page.toString().getBytes("Shift_JIS");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
	}
}
