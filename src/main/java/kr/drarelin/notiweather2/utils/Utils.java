/*
 * Converts setting strings and feed values into display or system values: wind degrees to a
 * localized compass label, update interval names to milliseconds, the temperature setting to a
 * one-letter unit, condition phrases to localized text, and priority names to notification
 * priority constants. Each method is a chain of comparisons with a fallback for no match. The
 * instance methods keep no state, and those that look up string resources need a Context.
 */
package kr.drarelin.notiweather2.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import kr.drarelin.notiweather2.R;

public class Utils {
	
	// For check the OS’s version
	public static int getSDKVersion() {
		// Build.VERSION.SDK_INT is the API level of the device the app is running on.
		return Build.VERSION.SDK_INT;
	}
	
	public static int sdk;
	
	public String translateWinddirection(Context context, String wind_direction) {
		
		String wind_name = null; // N, NE, E...
		// Integer.parseInt throws NumberFormatException for a non-integer string, such as "22.5"
		// or an empty one.
		int parser_direction = Integer.parseInt(wind_direction);
		
		// Exact cardinal degrees are tested first so the open ranges below can leave them out. For
		// example, 45 falls between 0 and 90 and gives the northeast label, while exactly 90 gives
		// east.
		if (parser_direction == 0) wind_name = context.getString(R.string.n);
		else if (parser_direction == 90) wind_name = context.getString(R.string.e);
		else if (parser_direction == 180) wind_name = context.getString(R.string.s);
		else if (parser_direction == 270) wind_name = context.getString(R.string.w);
		
		else if (parser_direction > 0 && parser_direction < 90) wind_name = context.getString(R.string.ne);
		else if (parser_direction > 90 && parser_direction < 180) wind_name = context.getString(R.string.se);
		else if (parser_direction > 180 && parser_direction < 270) wind_name = context.getString(R.string.sw);
		else if (parser_direction > 270 && parser_direction <= 359) wind_name = context.getString(R.string.nw);
		
		// A value outside 0 through 359, such as 360 or a negative number, matches no branch and
		// returns null.
		return wind_name;
	}
	
	/**
	 * Maps an interval name to milliseconds; for example, "six_hours" gives 6 × 3,600,000 =
	 * 21,600,000. The largest value, 86,400,000 for "one_day", fits in int before it widens to
	 * long. Names are compared exactly and case-sensitively. An unrecognized name returns 0, and a
	 * null name throws NullPointerException.
	 */
	public long translateTime(String update_time) {
		long update = 0;
		
		if (update_time.equals("one_hour")) update = 60 * 60 * 1000;
		else if (update_time.equals("two_hours")) update = 2 * 60 * 60 * 1000;
		else if (update_time.equals("three_hours")) update = 3 * 60 * 60 * 1000;
		else if (update_time.equals("six_hours")) update = 6 * 60 * 60 * 1000;
		else if (update_time.equals("twelve_hours")) update = 12 * 60 * 60 * 1000;
		else if (update_time.equals("one_day")) update = 24 * 60 * 60 * 1000;
		
		return update;
	}

	public String translateTemp(String temp_unit) {
		String unit;
		
		// Only the exact, case-sensitive string "celcius" yields "c"; any other value, including
		// "Celcius", "celsius" or "fahrenheit", yields "f". YahooWeatherInfo.setTemp compares this
		// result with "c" to choose the temperature label.
		if (temp_unit.equals("celcius")) {
			unit = "c";
		} else {
			unit = "f";
		}
		
		return unit;
	}
	
	// conditions -> localized string
	public String translateCondition(Context context, String condition) {
		String translateCondition;
		
		// Each branch needs a full case-insensitive match of the whole phrase, so "Partly Cloudy"
		// matches but "Partly Cloudy/Windy" does not, and the order of the branches cannot change
		// the result. A null condition throws NullPointerException at this first comparison.
		if (condition.equalsIgnoreCase("tornado")) {
			// context.getString returns the text for the device's current locale, so the same feed
			// phrase displays differently across languages.
			translateCondition = context.getString(R.string.tornado);
			
		} else if (condition.equalsIgnoreCase("tropical storm")) {
			translateCondition = context.getString(R.string.tropical_storm);
			
		} else if (condition.equalsIgnoreCase("hurricane")) {
			translateCondition = context.getString(R.string.hurricane);
			
		} else if (condition.equalsIgnoreCase("severe thunderstorms")) {
			translateCondition = context.getString(R.string.severe_thunderstorms);
			
		} else if (condition.equalsIgnoreCase("thunderstorms")) {
			translateCondition = context.getString(R.string.thunderstorms);
			
		} else if (condition.equalsIgnoreCase("mixed rain and snow")) {
			translateCondition = context.getString(R.string.mixed_rain_and_snow);
			
		} else if (condition.equalsIgnoreCase("mixed rain and sleet")) {
			translateCondition = context.getString(R.string.mixed_rain_and_sleet);
			
		} else if (condition.equalsIgnoreCase("mixed snow and sleet")) {
			translateCondition = context.getString(R.string.mixed_snow_and_sleet);
			
		} else if (condition.equalsIgnoreCase("freezing drizzle")) {
			translateCondition = context.getString(R.string.freezing_drizzle);
			
		} else if (condition.equalsIgnoreCase("drizzle")) {
			translateCondition = context.getString(R.string.drizzle);
			
		} else if (condition.equalsIgnoreCase("freezing rain")) {
			translateCondition = context.getString(R.string.freezing_rain);
			
		} else if (condition.equalsIgnoreCase("light rain")) {
			translateCondition = context.getString(R.string.light_rain);
			
		} else if (condition.equalsIgnoreCase("showers")) {
			translateCondition = context.getString(R.string.showers);
			
		} else if (condition.equalsIgnoreCase("AM Rain")) {
			translateCondition = context.getString(R.string.am_rain);
			
		} else if (condition.equalsIgnoreCase("snow flurries")) {
			translateCondition = context.getString(R.string.snow_flurries);
			
		} else if (condition.equalsIgnoreCase("light snow showers")) {
			translateCondition = context.getString(R.string.light_snow_showers);
			
		} else if (condition.equalsIgnoreCase("blowing snow")) {
			translateCondition = context.getString(R.string.blowing_snow);
			
		} else if (condition.equalsIgnoreCase("snow")) {
			translateCondition = context.getString(R.string.snow);
			
		} else if (condition.equalsIgnoreCase("hail")) {
			translateCondition = context.getString(R.string.hail);
			
		} else if (condition.equalsIgnoreCase("sleet")) {
			translateCondition = context.getString(R.string.sleet);
			
		} else if (condition.equalsIgnoreCase("dust")) {
			translateCondition = context.getString(R.string.dust);
			
		} else if (condition.equalsIgnoreCase("foggy")) {
			translateCondition = context.getString(R.string.foggy);
			
		} else if (condition.equalsIgnoreCase("haze")) {
			translateCondition = context.getString(R.string.haze);
			
		} else if (condition.equalsIgnoreCase("smoky")) {
			translateCondition = context.getString(R.string.smoky);
			
		} else if (condition.equalsIgnoreCase("blustery")) {
			translateCondition = context.getString(R.string.blustery);
			
		} else if (condition.equalsIgnoreCase("windy")) {
			translateCondition = context.getString(R.string.windy);
			
		} else if (condition.equalsIgnoreCase("cold")) {
			translateCondition = context.getString(R.string.cold);
			
		} else if (condition.equalsIgnoreCase("cloudy")) {
			translateCondition = context.getString(R.string.cloudy);
			
		} else if (condition.equalsIgnoreCase("mostly cloudy")) {
			translateCondition = context.getString(R.string.mostly_cloudy);
			
		} else if (condition.equalsIgnoreCase("partly cloudy")) {
			translateCondition = context.getString(R.string.partly_cloudy);
			
		} else if (condition.equalsIgnoreCase("clear")) {
			translateCondition = context.getString(R.string.clear);
			
		} else if (condition.equalsIgnoreCase("sunny")) {
			translateCondition = context.getString(R.string.sunny);
			
		} else if (condition.equalsIgnoreCase("fair")) {
			translateCondition = context.getString(R.string.fair);
			
		} else if (condition.equalsIgnoreCase("mixed rain and hail")) {
			translateCondition = context.getString(R.string.mixed_rain_and_hail);
			
		} else if (condition.equalsIgnoreCase("hot")) {
			translateCondition = context.getString(R.string.hot);
			
		} else if (condition.equalsIgnoreCase("isolated thunderstorms")) {
			translateCondition = context.getString(R.string.isolated_thunderstorms);
			
		} else if (condition.equalsIgnoreCase("scattered thunderstorms")) {
			translateCondition = context.getString(R.string.scattered_thunderstorms);
			
		} else if (condition.equalsIgnoreCase("AM Showers")) {
			translateCondition = context.getString(R.string.am_showers);
			
		} else if (condition.equalsIgnoreCase("scattered showers")) {
			translateCondition = context.getString(R.string.scattered_showers);
			
		} else if (condition.equalsIgnoreCase("heavy snow")) {
			translateCondition = context.getString(R.string.heavy_snow);
			
		} else if (condition.equalsIgnoreCase("thundershowers")) {
			translateCondition = context.getString(R.string.thundershowers);
			
		} else if (condition.equalsIgnoreCase("showers late")) {
			translateCondition = context.getString(R.string.showers_late);
			
		} else if (condition.equalsIgnoreCase("snow showers")) {
			translateCondition = context.getString(R.string.snow_showers);
			
		} else if (condition.equalsIgnoreCase("isolated thundershowers")) {
			translateCondition = context.getString(R.string.isolated_thundershowers);
			
		} else if (condition.equalsIgnoreCase("not available")) {
			translateCondition = context.getString(R.string.not_available);
		} else {
			// A phrase with no matching resource is returned unchanged, so it appears in the
			// feed's own wording and casing.
			translateCondition = condition;
		}
		
		return translateCondition;
	}
	
	/**
	 * The results are the notification priority constants, from PRIORITY_MIN to PRIORITY_MAX.
	 * Unknown strings fall back to PRIORITY_DEFAULT, the same as "default". Matching ignores case.
	 */
	public int translatePriority(String priority) {
		// The constants run from -2 for min to 2 for max, with 0 as the default. Starting at the
		// default means an empty string or any unlisted name ends with 0.
		int pri = NotificationCompat.PRIORITY_DEFAULT;
		
		// A null priority throws NullPointerException here, before any fallback applies.
		if (priority.equalsIgnoreCase("max")) pri = NotificationCompat.PRIORITY_MAX;
		else if (priority.equalsIgnoreCase("high")) pri = NotificationCompat.PRIORITY_HIGH;
		else if (priority.equalsIgnoreCase("default")) pri = NotificationCompat.PRIORITY_DEFAULT;
		else if (priority.equalsIgnoreCase("low")) pri = NotificationCompat.PRIORITY_LOW;
		else if (priority.equalsIgnoreCase("min")) pri = NotificationCompat.PRIORITY_MIN;
		
		return pri;
	}
}
