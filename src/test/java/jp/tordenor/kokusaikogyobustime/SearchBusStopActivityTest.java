/*
 * Robolectric tests for the bus-stop search screen, run against BusServer on a free local port.
 * serve() starts the server, points the JVM's HTTP proxy at it and makes AsyncTask background work
 * run inline. A search therefore finishes once the main looper is idled. Each test gets a new
 * server and activity from the field initializers, and tearDown stops the server. The tests cover
 * picking by name, the kana fallback and no-match alert, a failed fetch and cancelling through the
 * back arrow.
 */
package jp.tordenor.kokusaikogyobustime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.BusServer;

@RunWith(RobolectricTestRunner.class)
public class SearchBusStopActivityTest {
	HttpServer server = serve();
	SearchBusStopActivity activity = Robolectric.buildActivity(SearchBusStopActivity.class).setup().get();

	static HttpServer serve() {
		try {
			// Port 0 lets the system choose a free port, read back through getAddress.
			HttpServer s = BusServer.start(0);
			// With every http URL proxied here, the app's absolute kokusaibus.com URLs reach the
			// local server unchanged.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
			// Background work runs synchronously on the calling thread, leaving only the posted
			// result steps waiting for the looper.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			return s;
		} catch (Exception e) {
			// Wrapped so serve() can be called from a field initializer, which cannot throw
			// checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@After
	public void tearDown() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * The query is set without submitting; idling the looper then delivers whatever the screen ran
	 * for that text.
	 */
	ListView search(String keyword) {
		((SearchView) activity.findViewById(R.id.svKeyword)).setQuery(keyword, false);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.listBusStop);
	}

	void assertAlert() {
		assertEquals(activity.getString(R.string.alert_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void picksStopByName() {
		ListView list = search("大宮");
		assertEquals(2, list.getCount());
		// Row 1 is the second match; its name and code come back as the NAME and CODE extras.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("大宮駅東口", shadowOf(activity).getResultIntent().getStringExtra("NAME"));
		assertEquals("A02", shadowOf(activity).getResultIntent().getStringExtra("CODE"));
	}

	@Test
	public void fallsBackToPlainInitialElseAlerts() {
		// ばす lists 浜田 then 原山, and the toast names 「は」: the first kana without its voiced mark, as
		// Dakuon2Seion turns ば into は.
		ListView list = search("ばす");
		assertEquals("浜田原山", "" + list.getItemAtPosition(0) + list.getItemAtPosition(1));
		assertEquals("「は」" + activity.getString(R.string.txt_search_by_keyword), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// ぱ yields two rows without any toast.
		assertEquals(2, search("ぱ").getCount());
		assertEquals(0, ShadowToast.shownToastCount());
		// With no match the list gets no adapter and the alert appears.
		assertNull(search("xyz").getAdapter());
		assertAlert();
	}

	@Test
	public void failedFetchToastsThenNoMatchAlerts() {
		server.stop(0);
		// An empty query shows no failure toast even with the server down.
		search("");
		assertEquals(0, ShadowToast.shownToastCount());
		// A real keyword now fails to fetch and toasts txt_no_http_data.
		search("大宮");
		assertEquals(activity.getString(R.string.txt_no_http_data), ShadowToast.getTextOfLatestToast());
		// A new server on a new port; serve() resets the proxy properties to it.
		server = serve();
		search("xyz");
		assertAlert();
	}

	@Test
	public void backArrowCancels() {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals(activity.getString(R.string.search_bus_stop), toolbar.getTitle());
		// The navigation arrow is an ImageButton child of the toolbar, so each such child is
		// clicked.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
		// MainActivity acts only on RESULT_OK, so this cancel leaves its screen as it was.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
