/*
 * Follows both kinds of notification tap from start to end. Each test places the device with
 * deviceAt, lets fireUpdate run the alarm's update to a posted notification, and then follows that
 * notification's contentIntent. With SERVICE_KEY left unset, the tap opens WeekWeather, which is
 * shown from the forecast the intent carries, and its update button registers the alarm again.
 * With SERVICE_KEY set to "update", the tap starts WeatherUpdateService, which fetches and posts
 * the weather for the device's current place.
 */
package kr.drarelin.notiweather2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;

import kr.drarelin.notiweather2.parser.YahooForecast;
import kr.drarelin.notiweather2.week.WeekWeather;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.YahooStub;

/** Jobs 7 and 8: a tap on the notification opens the forecast screen or updates the weather. */
public class NotificationTapTest extends WeatherTestBase {

	@Test
	public void forecastTapOpensWeekWeatherAndItsUpdateButtonRegistersTheAlarm() throws Exception {
		// Fahrenheit shows in the screen's "Low 28°F": Seoul's -2 °C gives round(-2 * 9 / 5.0 +
		// 32) = round(28.4) = 28. "two_hours" is the interval that the update button re-registers,
		// and it is checked at the end.
		prefs.edit().putString(Const.TEMP_UNIT, "fahrenheit").putString(Const.UPDATE_TIME, "two_hours").commit();
		deviceAt(YahooStub.PLACES[0], "Seoul");
		PendingIntent tap = fireUpdate().contentIntent;

		assertTrue(shadowOf(tap).isActivityIntent());
		// The intent crosses to the activity as a parcel, as it does between processes.
		Parcel parcel = Parcel.obtain();
		shadowOf(tap).getSavedIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		// Without this loader the unparcelled bundle cannot find the YahooForecast class when the
		// activity reads its forecast extras.
		intent.setExtrasClassLoader(YahooForecast.class.getClassLoader());
		assertEquals(WeekWeather.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		WeekWeather week = Robolectric.buildActivity(WeekWeather.class, intent).setup().get();
		assertEquals("Seoul", week.getTitle().toString());
		View screen = week.getWindow().getDecorView();
		assertEquals("Wed", text(screen, R.id.today_day));
		assertEquals("16 Dec 2026", text(screen, R.id.today_date));
		assertEquals(app.getString(R.string.sunny), text(screen, R.id.today_condition));
		assertEquals("Low 28°F", text(screen, R.id.today_low));
		assertEquals("High 43°F", text(screen, R.id.today_high));
		// The table's forecast code "32" for today must show as the drawable big_32, and
		// tomorrow's "46" as big_46.
		assertEquals(R.drawable.big_32, shadowOf(((ImageView) week.findViewById(R.id.today_icon))
				.getDrawable()).getCreatedFromResId());
		assertEquals("Thu", text(screen, R.id.tomorrow_day));
		assertEquals("17 Dec 2026", text(screen, R.id.tomorrow_date));
		assertEquals(app.getString(R.string.snow_showers), text(screen, R.id.tomorrow_condition));
		assertEquals("Low 25°F", text(screen, R.id.tomorrow_low));
		assertEquals("High 37°F", text(screen, R.id.tomorrow_high));
		assertEquals(R.drawable.big_46, shadowOf(((ImageView) week.findViewById(R.id.tomorrow_icon))
				.getDrawable()).getCreatedFromResId());

		// Unregisters the alarm that fireUpdate set, so the single alarm counted below can only
		// come from the update button.
		NotiWeather2.unregisterNotiWeather();
		week.findViewById(R.id.update).performClick();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void updateTapStartsTheServiceThatPostsTheWeatherAgain() throws Exception {
		// The value "update" makes the notification's tap start a service instead of an activity.
		prefs.edit().putString(Const.SERVICE_KEY, "update").commit();
		deviceAt(YahooStub.PLACES[1], "Busan");
		PendingIntent tap = fireUpdate().contentIntent;
		assertTrue(shadowOf(tap).isServiceIntent());

		// Moves the device after the notification was posted. A title of London below then shows
		// that the service fetched again rather than re-posting Busan's data.
		deviceAt(YahooStub.PLACES[2], "London");
		// Robolectric refuses an implicit service intent for any target; Android allows it for 17.
		Intent started = shadowOf(tap).getSavedIntent();
		assertEquals(WeatherUpdateService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		ServiceController<WeatherUpdateService> service = Robolectric
				.buildService(WeatherUpdateService.class, started).create().startCommand(0, 1);
		// Runs the main-thread work that the started update queued, before the notification is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		Notification again = shadowOf(app.getSystemService(NotificationManager.class))
				.getNotification(Const.NOTIFICATION_ID);
		// 10 is London's temperature in the table, shown in Celsius because this test leaves the
		// unit setting unset.
		assertEquals("London : 10°C", again.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
