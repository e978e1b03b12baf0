/*
 * Downloads a URL over a plain URLConnection and decodes the whole body as Shift_JIS, returning
 * null instead of throwing when the request fails.
 */
package jp.tordenor.kokusaikogyobustime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * HTTP通信を行うクラス
 */
public class WebUtil {
	/**
	 * ページをShift_JISで取得し、失敗したらnullを返す
	 */
	public static String getHttp3(String url) {
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// Decoding only after all bytes are gathered keeps a multi-byte Shift_JIS character
			// that straddles two 4096-byte reads intact.
			return out.toString("Shift_JIS");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
