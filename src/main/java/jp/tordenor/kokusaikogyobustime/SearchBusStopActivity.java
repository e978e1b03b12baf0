/*
 * Lets the user search bus stops by name and returns the chosen stop to the calling activity. Each
 * change of the query text clears the list, cancels any running search and starts a regExpTask,
 * which fetches an HTML page in the background and pulls stop codes and names out with a regular
 * expression. Results reach the shared map and adapter only in onPostExecute. Tapping a name
 * finishes with RESULT_OK and NAME and CODE extras.
 */
package jp.tordenor.kokusaikogyobustime;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchBusStopActivity extends FragmentActivity implements
		View.OnClickListener, SearchView.OnQueryTextListener {
	private boolean isGetHttp = true;
	/**
	 * Maps each shown stop name to its code; a name found twice keeps the last code, while the
	 * list shows it twice.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	ArrayAdapter<String> adapter;
	private ListView list;
	private Button btnBack;
	private regExpTask task;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// テーマを動的に変更
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it; any value other than 0 selects ThemeSmart.
		final int theme = Integer.parseInt(pref.getString("lst_theme", "1"));
		if (theme == 0) {
			setTheme(R.style.ThemeClassic);
		} else {
			setTheme(R.style.ThemeSmart);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setToolbar();
		SearchView svKeyword = findViewById(R.id.svKeyword);
		svKeyword.setIconifiedByDefault(false);
		svKeyword.setOnQueryTextListener(this);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		list = findViewById(R.id.listBusStop);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 選択アイテムを取得
				String item = (String) parent.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.putExtra("NAME", item);
				// The code is looked up by the shown name in map, which onPostExecute filled from
				// the same search that filled the adapter.
				intent.putExtra("CODE", map.get(item));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// クリックイベント
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.search_bus_stop);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData(String keyword) {
		adapter.clear();
		map.clear();
		list.setAdapter(null);
		// A search still running would show its results after these.
		if (task != null) {
			// cancel(false) lets a running fetch finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so its results never reach the adapter.
			task.cancel(false);
		}

		if (keyword.length() != 0) {
			task = new regExpTask();
			task.execute(keyword);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		getData(query);
		return false;
	}

	/**
	 * Runs one search for keyword, adding each matched name to stops and its code to map; returns
	 * true only when at least one match was found, and false on an encoding failure or a failed
	 * fetch.
	 */
	private boolean execRegularExpression(String keyword,
			HashMap<String, String> map, ArrayList<String> stops) {
		boolean flag = false;
		String key, url;
		Pattern p;
		try {
			key = URLEncoder.encode(keyword, "shift_jis");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return flag;
		}

		// エンコード後の文字数を判定
		if (key.length() != 6) {
			// A key of exactly six encoded characters, such as one two-byte Shift_JIS character
			// written as two %XX escapes, takes the second URL, whose pattern spans two line
			// breaks between code and name; any other length takes this one.
			url = "http://www.kokusaibus.com/blsys/loca?VID=ssc&EID=nt&FSN=0&DSN="
					+ key + "&ASN=" + key;
			p = Pattern.compile("<option value=\"([A-Z0-9]+).+>(.+)");
		} else {
			url = "http://www.kokusaibus.com/blsys/loca?VID=sss&EID=sl&RID=1&KWD="
					+ key + "&SMK=0";
			p = Pattern
					.compile("<option value=\"([A-Z0-9]+).+[\r\f\n]+.+[\r\f\n]+.+>(.+)<");
		}

		String str = WebUtil.getHttp3(url);
		// isGetHttp keeps only the latest fetch, so after a fallback retry it reflects the retry.
		isGetHttp = str != null;
		if (str != null) {
			flag = false;
			Matcher m = p.matcher(str);
			m.reset();
			while (m.find()) {
				flag = true;
				map.put(m.group(2), m.group(1));
				stops.add(m.group(2));
			}
		}
		return flag;
	}

	private class regExpTask extends AsyncTask<String, Void, Void> {
		private boolean flag = false;
		String keyword;
		// Each search fills its own results, apart from the screen's until onPostExecute.
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList<String> stops = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... query) {
			// With no match, the search is repeated with only the converted first character,
			// adding to the same map and stops; flag marks, for queries longer than one character,
			// that the results came from that shorter keyword.
			if (!execRegularExpression(query[0], map, stops)) {
				// 先頭1文字の濁音・半濁音を清音へ
				keyword = Dakuon2Seion.conv(query[0].substring(0, 1));
				execRegularExpression(keyword, map, stops);

				// 入力が2文字以上ならメッセージを表示する
				if (query[0].length() > 1) {
					flag = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (stops != null && !stops.isEmpty()) {
				// 変換後のキーワードで検索したことを通知
				if (flag) {
					Toast.makeText(
							SearchBusStopActivity.this,
							"「" + keyword + "」"
									+ getString(R.string.txt_search_by_keyword),
							Toast.LENGTH_SHORT).show();
				}

				SearchBusStopActivity.this.map.putAll(map);
				for (String stop : stops) {
					adapter.add(stop);
				}
				list.setAdapter(adapter);

			} else {
				// An empty result after a good fetch shows the alert; a failed fetch shows the
				// no-data toast instead.
				if (isGetHttp) {
					showAlert();
				} else {
					Toast.makeText(SearchBusStopActivity.this,
							getString(R.string.txt_no_http_data),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void showAlert() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.alert_title));
		dlg.setIcon(R.drawable.ic_launcher);
		dlg.setPositiveButton("OK", null);
		dlg.show();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			finish();
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
