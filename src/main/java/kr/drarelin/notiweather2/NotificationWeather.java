/*
 * Builds and posts the ongoing weather notification from a parsed YahooWeatherInfo. The
 * constructor picks a custom-view builder below Jelly Bean or a NotificationCompat builder with an
 * expanded view on Jelly Bean and later. Both paths find drawables by name from the icon code,
 * format the same ticker text, and attach a click PendingIntent chosen by the service_noti
 * preference. Each then cancels and re-posts under the shared id. The manager and notification are
 * kept in static fields, which NotiWeather2 checks and clears to cancel the notification.
 */
package kr.drarelin.notiweather2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;

import kr.drarelin.notiweather2.parser.YahooForecast;
import kr.drarelin.notiweather2.parser.YahooWeatherInfo;
import kr.drarelin.notiweather2.utils.Utils;

public class NotificationWeather {
	private final String TAG = "NotificationWeather";
	
	private Context context;
	private YahooWeatherInfo yahooWeatherInfo;
	
	/**
	 * Static so NotiWeather2 can cancel without an instance; it is reassigned by every
	 * construction.
	 */
	public static NotificationManager mNotificationManager;
	public static Notification notification;
	
	public NotificationWeather(Context context, YahooWeatherInfo yahooWeatherInfo) {
		this.context = context;
		this.yahooWeatherInfo = yahooWeatherInfo;
		
		// bigContentView needs Jelly Bean, and only createNotification_JB sets it.
		if (Utils.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			createNotification_JB();
		} else {
			createNotification();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void createNotification() {
		mNotificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// getIdentifier returns 0 when no drawable by that name exists; an icon code of 32, for
		// example, is looked up as icon_32.
		int icon = context.getResources().getIdentifier(
				"icon_" + this.yahooWeatherInfo.getIcon_code(), "drawable",
				this.context.getPackageName());

		// The format string takes six arguments in this order: city, condition, temperature, wind
		// direction, wind speed, humidity.
		CharSequence tickerText = String.format(
				this.context.getString(R.string.weather_tickertext),
				this.yahooWeatherInfo.getCity(),
				this.yahooWeatherInfo.getCondition(),
				this.yahooWeatherInfo.getTemp(),
				this.yahooWeatherInfo.getWind_direction(),
				this.yahooWeatherInfo.getWind_speed(),
				this.yahooWeatherInfo.getHumidity());
		long when = System.currentTimeMillis();

		notification = new Notification(icon, tickerText, when);
		// The ongoing flag keeps clear-all from removing the notification, so it goes away only
		// through cancel.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// The collapsed view is a custom layout, filled field by field from the weather data.
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.yahoo_noti);
		
		contentView.setTextViewText(R.id.city,
				this.yahooWeatherInfo.getCity());
		contentView.setTextViewText(R.id.condition,
				this.yahooWeatherInfo.getCondition());
		// The large image uses the big_ drawable for the same icon code.
		contentView.setImageViewResource(R.id.icon, this.context.getResources()
				.getIdentifier(
						"big_" + this.yahooWeatherInfo.getIcon_code(),
						"drawable", context.getPackageName()));
		contentView.setTextViewText(
				R.id.wind_detail,
				this.yahooWeatherInfo.getWind_direction() + ", "
						+ this.yahooWeatherInfo.getWind_speed());
		contentView.setTextViewText(R.id.humidity,
				this.yahooWeatherInfo.getHumidity());
		contentView.setTextViewText(R.id.temp,
				this.yahooWeatherInfo.getTemp());
		notification.contentView = contentView;
		
		Intent notificationIntent = null;
		PendingIntent contentIntent = null;
		
		// 예보-상세, 업데이트 모드에 따라 PendingIntent 달라짐.
		// default = "forecast"
		if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(Const.SERVICE_KEY, "forecast").equals("forecast")) {
			// 알림에 대한 클릭 이벤트 Intent
			// 주간날씨 액티비티를 위한 intent
			// 도시명, 주간날씨 데이터 전달
			notificationIntent = new Intent(Const.WEEK_WEATHER);
			notificationIntent.putExtra(Const.CITY, this.yahooWeatherInfo.getCity());
			// The forecast list rides along with the city as a parcelable extra.
			notificationIntent.putParcelableArrayListExtra(Const.WEEK_DATA,
					this.yahooWeatherInfo.getForecast());
			// If the weekly activity is already in the task, the activities above it are closed
			// instead of a second copy being stacked.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// With request code 0 and FLAG_UPDATE_CURRENT the extras of the matching pending
			// intent are replaced, so a click carries the latest city and forecast.
			contentIntent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(Const.SERVICE_KEY, "forecast").equals("update")) {
			// 업데이트 서비스
			notificationIntent = new Intent(Const.NOTI_UPDATE);
			// In update mode a click starts the update service instead of opening an activity.
			contentIntent = PendingIntent.getService(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		// Stays null when service_noti holds neither forecast nor update.
		notification.contentIntent = contentIntent;

		// Removes the earlier post under the shared id before posting the new one.
		mNotificationManager.cancel(Const.NOTIFICATION_ID);
		mNotificationManager.notify(Const.NOTIFICATION_ID,
				notification);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
	private void createNotification_JB() {
		String unit = null;
		// Any stored unit other than celcius selects the second unit string.
		if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(Const.TEMP_UNIT, "celcius").equals("celcius")) {
			unit = this.context.getString(R.string.temp_unit_1);
		} else {
			unit = this.context.getString(R.string.temp_unit_2);
		}
		
		// getForecast must not return null, as size() is called on the result here and in the
		// forecast block.
		ArrayList<YahooForecast> forecastWeek = this.yahooWeatherInfo.getForecast();
		YahooForecast today = null, tomorrow = null;
		
		// Index 0 is today and 1 is tomorrow. On an empty list a toast is shown and both stay
		// null; the forecast block below also checks the size. A one-day list leaves tomorrow null.
		if (forecastWeek.size() > 0) {
			today = forecastWeek.get(0);
			if (forecastWeek.size() > 1) tomorrow = forecastWeek.get(1);
		} else {
			Toast.makeText(this.context.getApplicationContext(), R.string.forecast_error, Toast.LENGTH_SHORT).show();
		}
		
		// 확장 알림(Expanded Notification)을 위한 설정
		RemoteViews bigView = new RemoteViews(this.context.getPackageName(), R.layout.yahoo_noti_jb);
		
		bigView.setTextViewText(R.id.city, this.yahooWeatherInfo.getCity());
		bigView.setTextViewText(R.id.condition, this.yahooWeatherInfo.getCondition());
		bigView.setImageViewResource(R.id.icon, this.context.getResources()
				.getIdentifier("big_" + this.yahooWeatherInfo.getIcon_code(), "drawable", context.getPackageName()));
		// Here wind direction and speed are joined with a slash, where the legacy view uses a
		// comma.
		bigView.setTextViewText(R.id.wind_detail, this.yahooWeatherInfo.getWind_direction() + "/"
						+ this.yahooWeatherInfo.getWind_speed());
		bigView.setTextViewText(R.id.humidity, this.yahooWeatherInfo.getHumidity());
		bigView.setTextViewText(R.id.temp, this.yahooWeatherInfo.getTemp());
		
		// Today's row is filled only when the big-view preference is on and the list has a day,
		// which also makes today non-null here.
		if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(Const.BIG_NOTI, false) && forecastWeek.size() > 0) {
			bigView.setViewVisibility(R.id.forecast_layout, View.VISIBLE);
			
			bigView.setTextViewText(R.id.jb_today_day, today.getDay());
			bigView.setImageViewResource(R.id.jb_today_icon, this.context.getResources()
					.getIdentifier("big_" + today.getIcon_code(), "drawable", context.getPackageName()));
			// Each row reads low, then high, with the unit chosen above and a tab between the two.
			bigView.setTextViewText(R.id.jb_today_temp,  this.context.getString(R.string.low) + today.getLow() + unit
					+ "\t" + this.context.getString(R.string.high) + today.getHigh() + unit);
			
			// With a one-day forecast the tomorrow views are left unset.
			if (tomorrow != null) {
				bigView.setTextViewText(R.id.jb_tomorrow_day, tomorrow.getDay());
				bigView.setImageViewResource(R.id.jb_tomorrow_icon, this.context.getResources()
						.getIdentifier("big_" + tomorrow.getIcon_code(), "drawable", context.getPackageName()));
				bigView.setTextViewText(R.id.jb_tomorrow_temp,  this.context.getString(R.string.low) + tomorrow.getLow() + unit
						+ "\t" + this.context.getString(R.string.high) + tomorrow.getHigh() + unit);
			}
		} else if (!PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(Const.BIG_NOTI, false)){
			Log.i(TAG, "False");
			// Runs only when the preference is off; with it on and an empty forecast neither
			// branch runs, and the layout's own visibility stays.
			bigView.setViewVisibility(R.id.forecast_layout, View.GONE);
		}
		
		// Notification에 나타나는 icon 설정
		int icon = this.context.getResources().getIdentifier("icon_" + this.yahooWeatherInfo.getIcon_code(),
				"drawable", this.context.getPackageName());
		
		CharSequence tickerText = String.format(
				this.context.getString(R.string.weather_tickertext),
				this.yahooWeatherInfo.getCity(),
				this.yahooWeatherInfo.getCondition(),
				this.yahooWeatherInfo.getTemp(),
				this.yahooWeatherInfo.getWind_direction(),
				this.yahooWeatherInfo.getWind_speed(),
				this.yahooWeatherInfo.getHumidity());
		long when = System.currentTimeMillis();

		mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The collapsed view is the standard one: small icon, title of city and temperature,
		// condition as text, and the priority from translatePriority on the stored name, which
		// defaults to "default".
		notification = new NotificationCompat.Builder(this.context)
				.setSmallIcon(icon)
				.setContentTitle(this.yahooWeatherInfo.getCity() + " : " +this.yahooWeatherInfo.getTemp())
				.setContentText(this.yahooWeatherInfo.getCondition())
				.setPriority(new Utils().translatePriority(
						PreferenceManager.getDefaultSharedPreferences(this.context).getString(Const.PRIORITY, "default")))
				.setTicker(tickerText)
				.setWhen(when)
				.build();
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// The expanded layout is a custom RemoteViews, so it is set on the built object rather
		// than through the builder.
		notification.bigContentView = bigView;
		
		Intent notificationIntent = null;
		PendingIntent contentIntent = null;
		
		// Click handling is the same as in the legacy path: forecast opens weekly weather and
		// update starts the service.
		if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(Const.SERVICE_KEY, "forecast").equals("forecast")) {
			// 알림에 대한 클릭 이벤트 Intent
			// 주간날씨 액티비티를 위한 intent
			// 도시명, 주간날씨 데이터 전달
			notificationIntent = new Intent(Const.WEEK_WEATHER);
			notificationIntent.putExtra(Const.CITY, this.yahooWeatherInfo.getCity());
			notificationIntent.putParcelableArrayListExtra(Const.WEEK_DATA,
					this.yahooWeatherInfo.getForecast());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			contentIntent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(Const.SERVICE_KEY, "forecast").equals("update")) {
			// 업데이트 서비스
			notificationIntent = new Intent(Const.NOTI_UPDATE);
			contentIntent = PendingIntent.getService(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		notification.contentIntent = contentIntent;
		
		// As in the legacy path, the old post is removed before the new one goes out under the
		// same id.
		mNotificationManager.cancel(Const.NOTIFICATION_ID);
		mNotificationManager.notify(Const.NOTIFICATION_ID, notification);
	}
}
