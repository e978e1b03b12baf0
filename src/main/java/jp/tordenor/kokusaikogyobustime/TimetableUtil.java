/*
 * Parses a fetched timetable HTML page. The constructor strips line breaks and tabs, getTime pulls
 * the update time with a pattern from string resources, and getList turns each table row that
 * starts with a time into a TimetableItem through getItemData.
 */
package jp.tordenor.kokusaikogyobustime;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 時刻表データの加工処理を行うクラス
 *
 */
public class TimetableUtil {
	Context context;
	ArrayList<TimetableItem> arraylist;
	String str;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param str
	 *            加工したい時刻表の文字列
	 */
	public TimetableUtil(Context context, String str) {
		this.context = context;
		// With line breaks removed, the patterns below can match a whole row even when its HTML
		// spans several lines.
		this.str = str.replace("\n", "").replace("\r", "").replace("\t", "");
		arraylist = new ArrayList<TimetableItem>();
		arraylist.clear();
	}

	/**
	 * 時刻表の更新日時を返すメソッド
	 *
	 * @return 更新日時
	 */
	public String getTime() {
		Pattern p = Pattern
				.compile(context.getString(R.string.pattern_info_time));
		Matcher m = p.matcher(str);
		m.reset();
		return m.find() ? m.group(1) : "err";
	}

	/**
	 * 時刻表のArrayListを返すメソッド
	 *
	 * @return 時刻表のArrayList
	 */
	public ArrayList<TimetableItem> getList() {
		// The same list is cleared and refilled on each call, so a list returned earlier changes
		// too.
		arraylist.clear();
		Pattern p = Pattern.compile("(<td>[0-9:]+.+?</tr>)");
		Matcher m = p.matcher(str);
		m.reset();

		while (m.find()) {
			TimetableItem item = getItemData(m.group(1));
			// Rows whose first cell has four characters or fewer are dropped; a departure like
			// 12:34 has five and is kept.
			if (item != null && item.getDeparture().length() > 4) {
				arraylist.add(item);
			}
		}
		return arraylist;
	}

	/**
	 * 時刻表のstringを加工しTimetableItemを返すメソッド
	 *
	 * @param data
	 *            stringデータ
	 * @return TimetableItem
	 */
	private TimetableItem getItemData(String data) {
		TimetableItem item = new TimetableItem();
		Pattern p = Pattern.compile("td.*?>(.*?)</td");
		Matcher m = p.matcher(data);
		m.reset();
		int i = 0;
		while (m.find()) {
			// Cells are taken by position, and cell 4 and any cell after 6 are skipped; cell 3
			// such as 【12】 X gives bus number [12] and destination X.
			switch (i) {
			case 0:
				item.setDeparture(m.group(1));
				break;
			case 1:
				item.setEstimateDeparture(m.group(1));
				break;
			case 2:
				item.setStopNo(m.group(1));
				break;
			case 3:
				Pattern p2 = Pattern.compile("【(.+?)】(.+)");
				Matcher m2 = p2.matcher(m.group(1));
				m2.reset();
				if (m2.find()) {
					item.setBusNumber("[" + m2.group(1).trim() + "]");
					item.setDestination(m2.group(2).trim());
				}
				break;
			case 5:
				item.setLocation(m.group(1).replace("。", ""));
				break;
			case 6:
				item.setEstimateArrival(m.group(1));
				break;
			}
			i++;
		}
		return item;
	}
}
