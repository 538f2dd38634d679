/*
 * Holds the constants shared across the app. These are the one notification id, the intent actions
 * for the receiver, the weekly and help activities, the update service and settings, the extra
 * keys for the forecast intent, and the keys for values in the default SharedPreferences.
 */
package kr.drarelin.notiweather2;

public class Const {
	/**
	 * Both notification builders post under this id and unregisterNotiWeather cancels it, so at
	 * most one weather notification is shown.
	 */
	public static final int NOTIFICATION_ID = 777;
	
	// Intent Action
	public static final String RECEIVER = "kr.drarelin.notiweather2.receiver";
	public static final String WEEK_WEATHER = "kr.drarelin.notiweather2.week";
	public static final String WEATHER_HELP = "kr.drarelin.notiweather2.help";
	public static final String NOTI_UPDATE = "kr.drarelin.notiweather.service";
	public static final String SETTINGS = "kr.drarelin.notiweather2.settings";
	public static final String BOOT_RECEIVER = "android.intent.action.BOOT_COMPLETED";
	
	// MetaData
	public static final String CITY = "city";
	/**
	 * Extra key for the parcelable forecast list sent with the weekly weather intent.
	 */
	public static final String WEEK_DATA = "week_data";
	
	// SharedPreferences key
	public static final String SERVICE = "service_start";
	public static final String UPDATE_TIME = "service_update_time";
	public static final String TEMP_UNIT = "weather_temp_unit";
	public static final String HELP = "weather_help";
	public static final String SERVICE_KEY = "service_noti";
	public static final String BIG_NOTI = "big_noti";
	public static final String PRIORITY = "weather_noti_priority";
}
