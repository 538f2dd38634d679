/*
 * Holds one forecast day as six strings, filled through the setters and read back through the
 * getters. writeToParcel and the private Parcel constructor move the same six fields in the same
 * order. CREATOR rebuilds each item from that order, so a list of them can ride in an intent's
 * extras and come out whole in another activity or process.
 */
package kr.drarelin.notiweather2.parser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the feed's forecast, as the feed gives it. Parcelable so that the list travels to
 * WeekWeather in the notification's intent.
 */
public class YahooForecast implements Parcelable {
	private String day;
	private String date;
	private String low;
	private String high;
	private String condition;
	private String icon_code;

	public YahooForecast() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
	 * means changing both methods; otherwise every later field is read from the wrong slot.
	 */
	private YahooForecast(Parcel in) {
		day = in.readString();
		date = in.readString();
		low = in.readString();
		high = in.readString();
		condition = in.readString();
		icon_code = in.readString();
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getIcon_code() {
		return icon_code;
	}

	public void setIcon_code(String icon_code) {
		this.icon_code = icon_code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(day);
		dest.writeString(date);
		dest.writeString(low);
		dest.writeString(high);
		dest.writeString(condition);
		dest.writeString(icon_code);
	}

	/**
	 * Parcel finds this public static field named CREATOR by reflection when it unparcels. That is
	 * why a reader must set the extras class loader to this class's loader before it touches the
	 * forecast extras.
	 */
	public static final Parcelable.Creator<YahooForecast> CREATOR = new Parcelable.Creator<YahooForecast>() {
		@Override
		public YahooForecast createFromParcel(Parcel in) {
			return new YahooForecast(in);
		}

		@Override
		public YahooForecast[] newArray(int size) {
			return new YahooForecast[size];
		}
	};
}
