/*
 * Holds one timetable row as plain strings; TimetableUtil.getList returns a list of these, and
 * ListAdapter displays them.
 */
package jp.tordenor.kokusaikogyobustime;

/**
 * 時刻表の1行分のデータ
 */
public class TimetableItem {
	/**
	 * Every field stays null until its setter runs; in MainActivityTest a row whose destination
	 * cell has no 【…】 part leaves busNumber null.
	 */
	private String departure, estimateDeparture, stopNo, busNumber,
			destination, location, estimateArrival;

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public void setEstimateDeparture(String estimateDeparture) {
		this.estimateDeparture = estimateDeparture;
	}

	public void setStopNo(String stopNo) {
		this.stopNo = stopNo;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Time text such as "07:55", which the list shows in txtArrival.
	 */
	public String getEstimateArrival() {
		return estimateArrival;
	}

	public void setEstimateArrival(String estimateArrival) {
		this.estimateArrival = estimateArrival;
	}
}
