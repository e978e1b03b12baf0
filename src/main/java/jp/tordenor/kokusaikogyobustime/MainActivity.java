/*
 * Main screen that lets the user pick a stop and then shows that stop's timetable. onCreate
 * applies the theme from the lst_theme preference and wires both buttons to onClick. The search
 * button starts SearchBusStopActivity for a result. onActivityResult takes the chosen stop's NAME
 * and CODE, labels the button with the name and runs timetableTask. That task downloads the page
 * off the main thread, then on the main thread hands it to TimetableUtil and fills txtTime and the
 * list through ListAdapter.
 */
package jp.tordenor.kokusaikogyobustime;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * バス停を選び、その時刻表を表示する画面
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Theme number parsed from the preference, default 1: 0 selects ThemeClassic and any other
	 * value ThemeSmart; it is also passed to ListAdapter.
	 */
	private int theme;
	private Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// テーマを動的に変更
		theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("lst_theme", "1"));
		// setTheme has to run before super.onCreate and setContentView so the layout is inflated
		// with the chosen theme.
		setTheme(theme == 0 ? R.style.ThemeClassic : R.style.ThemeSmart);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		btnSearch = findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		findViewById(R.id.btnSetting).setOnClickListener(this);
	}

	// クリックイベント
	@Override
	public void onClick(View v) {
		// Only two views register this listener, so anything but btnSearch is btnSetting.
		if (v == btnSearch) {
			startActivityForResult(new Intent(this, SearchBusStopActivity.class), 0);
		} else {
			startActivity(new Intent(this, SettingActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, such as the back arrow, leaves the screen unchanged; data is read
		// only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			btnSearch.setText(data.getStringExtra("NAME"));
			new timetableTask().execute("http://www.kokusaibus.com/blsys/loca?VID=lsc&EID=nt&DSMK="
					+ data.getStringExtra("CODE"));
		}
	}

	private class timetableTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			return WebUtil.getHttp3(url[0]);
		}

		@Override
		protected void onPostExecute(String page) {
			// getHttp3 returns null on any I/O failure; the toast shows and the previous timetable
			// stays.
			if (page == null) {
				Toast.makeText(MainActivity.this, getString(R.string.txt_no_http_data),
						Toast.LENGTH_SHORT).show();
				return;
			}
			TimetableUtil util = new TimetableUtil(MainActivity.this, page);
			((TextView) findViewById(R.id.txtTime)).setText(util.getTime());
			((ListView) findViewById(R.id.listTimetable))
					.setAdapter(new ListAdapter(MainActivity.this, util.getList(), theme));
		}
	}
}
