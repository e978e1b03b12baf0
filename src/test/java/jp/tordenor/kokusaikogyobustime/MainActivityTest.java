/*
 * Robolectric tests for MainActivity against the local BusServer: the pick-a-stop-to-timetable
 * flow, TimetableUtil's parsing rules, and the theme setting. JUnit builds a fresh instance, and
 * so a fresh MainActivity, for each test. pickedStopShowsTimetable borrows a
 * SearchBusStopActivityTest, whose field initializers start the server and route HTTP to it.
 */
package jp.tordenor.kokusaikogyobustime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Clicks the view and returns the Intent of the activity that click started, or null if none
	 * was started.
	 */
	Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	String cell(ListAdapter adapter, int id) {
		TextView view = adapter.getView(0, null, null).findViewById(id);
		// Appends " black" when the text is drawn in pure black, so one assertion checks text and
		// colour; only row 0 is read.
		return view.getText() + (view.getCurrentTextColor() == Color.BLACK ? " black" : "");
	}

	@Test
	public void pickedStopShowsTimetable() {
		SearchBusStopActivityTest search = new SearchBusStopActivityTest();
		Intent intent = click(R.id.btnSearch);
		// The search screen is built from the very Intent MainActivity started, so its result can
		// be returned against that Intent.
		search.activity = Robolectric.buildActivity(SearchBusStopActivity.class, intent).setup().get();
		// Clicking row 0 sets the search screen's result, which the next call delivers to
		// MainActivity as if that screen had finished.
		shadowOf(search.search("大宮")).performItemClick(0);
		shadowOf(main).receiveResult(intent, shadowOf(search.activity).getResultCode(),
				shadowOf(search.activity).getResultIntent());
		// Drains the main looper so the timetable task's onPostExecute fills the list.
		shadowOf(Looper.getMainLooper()).idle();
		// Called by hand because JUnit runs @After only on its own test instance, not on this
		// borrowed one.
		search.tearDown();
		ListView list = main.findViewById(R.id.listTimetable);
		assertEquals(2, list.getCount());
		assertEquals("07:55 black", cell((ListAdapter) list.getAdapter(), R.id.txtArrival));
		assertEquals("宮原駅付近 black", cell((ListAdapter) list.getAdapter(), R.id.txtLocation));
		// BusServer writes the current time into each timetable page, so only the HH:MM shape is
		// checked.
		assertTrue(((TextView) main.findViewById(R.id.txtTime)).getText().toString().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void timetableRules() {
		// A one-cell row followed by a seven-cell row, with no update-time text: only the
		// seven-cell row becomes an item.
		TimetableUtil util = new TimetableUtil(main, "<tr><td>7:10</td></tr>\n<tr><td>07:10</td><td>07:12</td>"
				+ "<td>1</td><td>川越駅</td><td></td><td></td><td>07:55</td></tr>");
		List<TimetableItem> rows = util.getList();
		assertEquals(1, rows.size());
		assertNull(rows.get(0).getBusNumber());
		// A second getList call still gives one row, so reading the list again adds no rows.
		assertEquals(1, util.getList().size());
		// Without the update-time text, getTime gives "err".
		assertEquals("err", util.getTime());
		ListAdapter adapter = new ListAdapter(main, rows, 0);
		// With theme 0 the arrival is not drawn in black, unlike the theme-1 flow above, which
		// expects " black".
		assertEquals("07:55", cell(adapter, R.id.txtArrival));
	}

	@Test
	public void classicSettingThemesNextScreen() {
		// Opened through the real button; setting the ListPreference to "0" stores it, and the
		// freshly built MainActivity reads it in onCreate.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, click(R.id.btnSetting)).setup().get();
		((ListPreference) setting.findPreference("lst_theme")).setValue("0");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.style.ThemeClassic, (int) shadowOf(main).callGetThemeResId());
	}
}
