/*
 * Handles two broadcasts: the alarm action starts a location lookup through LocationInfo, and the
 * boot action restores the periodic registration from the default preferences. On boot, nothing
 * happens unless the service flag is true; the stored interval and temperature unit strings are
 * translated by Utils, with defaults "one_hour" and "celcius" when absent.
 */
package kr.drarelin.notiweather2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import kr.drarelin.notiweather2.location.LocationInfo;
import kr.drarelin.notiweather2.utils.Utils;

public class WeatherInfoReceiver extends BroadcastReceiver {
	private final String TAG = "WeatherInfoReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Const.RECEIVER)) {
			Log.i(TAG, "Receiver AlarmManager");
			new LocationInfo(context);
		} else if (intent.getAction()
				.equals(Const.BOOT_RECEIVER)) {

			SharedPreferences weatherNoti = PreferenceManager
					.getDefaultSharedPreferences(context);

			Log.i(TAG, weatherNoti.getAll().toString());

			final boolean service = weatherNoti.getBoolean(Const.SERVICE,
					false);

			if (service) {
				Utils utils = new Utils();
				long update_time = utils.translateTime(weatherNoti.getString(
						Const.UPDATE_TIME, "one_hour"));
				// temp_unit is a static field on NotiWeather2, so this boot path sets the unit for
				// other code that reads it.
				NotiWeather2.temp_unit = utils.translateTemp(weatherNoti
						.getString(Const.TEMP_UNIT, "celcius"));

				Log.i(TAG, String.valueOf(update_time));
				Log.i(TAG, NotiWeather2.temp_unit);

				Log.i(TAG, weatherNoti.getString(Const.TEMP_UNIT, "celcius"));

				NotiWeather2.unregisterNotiWeather();
				NotiWeather2.registerNotiWeather(context, update_time);
			}
		}
	}
}
