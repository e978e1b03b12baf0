/*
 * Binds TimetableItem rows to the timetable row layout for a ListView, writing each item's
 * departure, estimated arrival, location and bus number into four TextViews. The theme is fixed
 * when the adapter is built, and when it is 1 the four texts are drawn black.
 */
package jp.tordenor.kokusaikogyobustime;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListAdapter extends ArrayAdapter<TimetableItem> {

	private LayoutInflater inflater;
	private TextView departure, arrival, location, busNumber;
	private int theme;

	public ListAdapter(Context context, List<TimetableItem> objects, int theme) {
		super(context, 0, objects);
		this.theme = theme;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the ListView offers no recycled view; a recycled row
		// keeps its TextViews and only gets new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timetable, null);
		}
		TimetableItem item = this.getItem(position);
		if (item != null) {
			departure = convertView.findViewById(R.id.txtDeparture);
			departure.setText(item.getDeparture());
			arrival = convertView.findViewById(R.id.txtArrival);
			arrival.setText(item.getEstimateArrival());
			location = convertView.findViewById(R.id.txtLocation);
			location.setText(item.getLocation());
			busNumber = convertView.findViewById(R.id.txtBusNumber);
			busNumber.setText(item.getBusNumber());
		}

		// テーマが1なら文字色を黒にする
		if (theme == 1) {
			departure.setTextColor(Color.BLACK);
			arrival.setTextColor(Color.BLACK);
			location.setTextColor(Color.BLACK);
			busNumber.setTextColor(Color.BLACK);
		}

		return convertView;
	}
}
