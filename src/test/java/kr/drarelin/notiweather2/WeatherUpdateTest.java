/*
 * Runs the alarm-driven update against the YahooStub table and checks the notification it posts:
 * title, text, ticker, priority, ongoing flag, and the expanded or plain layout, in Celsius and in
 * Fahrenheit. Further tests cover reverse geocoding that throws, a locality with a space, a
 * locality the place lookup does not know, an unreachable feed, a forecast shorter than two days,
 * boot, the layout below SDK 16, and the Utils translations of wind direction and condition.
 */
package kr.drarelin.notiweather2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

import kr.drarelin.notiweather2.parser.Yahoo;
import kr.drarelin.notiweather2.parser.YahooForecast;
import kr.drarelin.notiweather2.parser.YahooWeatherInfo;
import kr.drarelin.notiweather2.utils.Utils;
import kr.drarelin.notiweather2.week.WeekWeather;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.YahooStub;
import stubs.YahooStub.Place;

/** Jobs 4 to 6: the alarm's update from the device's place to the notification, and boot. */
public class WeatherUpdateTest extends WeatherTestBase {
	/**
	 * Fixed indexes into YahooStub.PLACES; reordering that table changes which place each constant
	 * holds.
	 */
	private static final Place SEOUL = YahooStub.PLACES[0];
	private static final Place BUSAN = YahooStub.PLACES[1];
	private static final Place LONDON = YahooStub.PLACES[2];
	private static final Place NEW_YORK = YahooStub.PLACES[3];

	@Test
	public void alarmPostsTheWeatherOfTheDevicesPlaceInCelsius() {
		// BIG_NOTI true shows the forecast row in the expanded view, and "high" gives
		// PRIORITY_HIGH.
		prefs.edit().putBoolean(Const.BIG_NOTI, true).putString(Const.PRIORITY, "high").commit();
		deviceAt(SEOUL, "Seoul");

		Notification notification = fireUpdate();

		assertEquals("Seoul : 4°C", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.cloudy), notification.extras.getString(Notification.EXTRA_TEXT));
		// Seoul's table entry is Cloudy, 4 °C, wind from 200° at 11 km/h, and 60% humidity; 200°
		// comes out as SW.
		assertEquals("Seoul: Cloudy, 4°C, wind SW 11 km/h, 60% humidity", notification.tickerText.toString());
		assertEquals(Notification.PRIORITY_HIGH, notification.priority);
		assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
		View big = notification.bigContentView.apply(app, null);
		assertEquals("SW/11 km/h", text(big, R.id.wind_detail));
		assertEquals(View.VISIBLE, big.findViewById(R.id.forecast_layout).getVisibility());
		assertEquals("Wed", text(big, R.id.jb_today_day));
		// The table's lows and highs appear unchanged in Celsius, joined by a tab in one view.
		assertEquals("Low -2°C\tHigh 6°C", text(big, R.id.jb_today_temp));
		assertEquals("Thu", text(big, R.id.jb_tomorrow_day));
		assertEquals("Low -4°C\tHigh 3°C", text(big, R.id.jb_tomorrow_temp));
	}

	@Test
	public void fahrenheitWithoutBigNotificationHidesTheForecast() {
		// London's 10 °C in Fahrenheit is 10 * 9 / 5 + 32 = 50, and "min" gives PRIORITY_MIN.
		prefs.edit().putString(Const.TEMP_UNIT, "fahrenheit").putString(Const.PRIORITY, "min").commit();
		deviceAt(LONDON, "London");

		Notification notification = fireUpdate();

		assertEquals("London : 50°F", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.PRIORITY_MIN, notification.priority);
		View big = notification.bigContentView.apply(app, null);
		assertEquals("50°F", text(big, R.id.temp));
		// Without BIG_NOTI the expanded view still exists, but its forecast row is GONE.
		assertEquals(View.GONE, big.findViewById(R.id.forecast_layout).getVisibility());
	}

	@Test
	public void failedReverseGeocodingFindsTheNearestPlaceThroughFlickr() {
		// The locality is null and the geocoder throws, so the place must come from the
		// coordinates through the flickr.places query. YahooStub answers that query with the
		// nearest table entry, Busan.
		deviceAt(BUSAN, null);
		ShadowDeviceGeocoder.failure = new IOException("service not available");

		Notification notification = fireUpdate();

		assertEquals("Busan : 9°C", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.partly_cloudy), notification.extras.getString(Notification.EXTRA_TEXT));
		// The failed lookup leaves no location listener registered behind it.
		assertEquals(0, shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().size());
	}

	@Test
	public void localityWithASpaceFindsItsWeather() {
		// The space must survive the query's URL encoding; YahooStub decodes the parameter and
		// matches the name ignoring case.
		deviceAt(NEW_YORK, "New York");

		assertEquals("New York : 3°C", fireUpdate().extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void placeWithoutAWoeidPostsNoWeather() {
		// Atlantis is not in the table, so the place lookup returns empty results and fireUpdate
		// yields null.
		deviceAt(SEOUL, "Atlantis");

		assertNull(fireUpdate());
	}

	@Test
	public void unreachableFeedPostsNothing() throws IOException {
		// Saves the port so the finally block can put it back, letting later tests in the class
		// reach the server again.
		String proxyPort = System.getProperty("http.proxyPort");
		// Binding and then closing a socket yields a port that was just free and now has no
		// listener, so the proxy connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			// Calls the feed fetch directly with Seoul's woeid, skipping location and place
			// lookup.
			new Yahoo(app, SEOUL.woeid, "c");
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}

		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Const.NOTIFICATION_ID));
	}

	@Test
	public void forecastsShorterThanTwoDaysArePostedAndOpened() {
		prefs.edit().putBoolean(Const.BIG_NOTI, true).commit();
		// Builds the weather by hand, because every table place has two forecast days and could
		// not produce the short lists tested here.
		YahooWeatherInfo info = new YahooWeatherInfo(app);
		info.setCity("Seoul");
		info.setForecast(new ArrayList<YahooForecast>());
		new NotificationWeather(app, info);
		// An empty forecast shows the forecast_error toast; the same info object is then reused
		// with one day added.
		assertEquals(app.getString(R.string.forecast_error), ShadowToast.getTextOfLatestToast());

		YahooForecast today = new YahooForecast();
		today.setDay("Wed");
		today.setCondition("Sunny");
		// With a single day, the tomorrow fields must come out empty rather than fail, both in the
		// notification and in WeekWeather.
		info.getForecast().add(today);
		new NotificationWeather(app, info);

		View big = NotificationWeather.notification.bigContentView.apply(app, null);
		assertEquals("Wed", text(big, R.id.jb_today_day));
		assertEquals("", text(big, R.id.jb_tomorrow_day));
		Intent tap = shadowOf(NotificationWeather.notification.contentIntent).getSavedIntent();
		WeekWeather week = Robolectric.buildActivity(WeekWeather.class, tap).setup().get();
		assertEquals("Wed", text(week.getWindow().getDecorView(), R.id.today_day));
		assertEquals("", text(week.getWindow().getDecorView(), R.id.tomorrow_day));
	}

	@Test
	public void bootRegistersTheAlarmOnlyWithTheServiceOn() {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// With SERVICE unset, the boot broadcast registers nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.peekNextScheduledAlarm());

		prefs.edit().putBoolean(Const.SERVICE, true).putString(Const.UPDATE_TIME, "twelve_hours")
				.putString(Const.TEMP_UNIT, "fahrenheit").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12 * AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
		// Boot also loads the stored unit into the static NotiWeather2.temp_unit, translated from
		// "fahrenheit" to "f".
		assertEquals("f", NotiWeather2.temp_unit);
	}

	@Test
	public void belowSdk16TheCustomContentViewIsPosted() {
		deviceAt(SEOUL, "Seoul");
		int sdk = Build.VERSION.SDK_INT;
		// ReflectionHelpers writes the final SDK_INT field, and the finally block restores it so
		// later tests see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		Notification notification;
		try {
			notification = fireUpdate();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}

		assertNull(notification.bigContentView);
		// Below 16 the custom contentView carries the details itself. Its wind text is "SW, 11
		// km/h" with a comma, while the expanded view reads "SW/11 km/h".
		View content = notification.contentView.apply(app, null);
		assertEquals("Seoul", text(content, R.id.city));
		assertEquals("4°C", text(content, R.id.temp));
		assertEquals("SW, 11 km/h", text(content, R.id.wind_detail));
		assertEquals("60% humidity", text(content, R.id.humidity));
	}

	@Test
	public void translateWinddirectionAndCondition() {
		Utils utils = new Utils();
		// Degrees 0 to 359 map to compass points, with 0 giving N and 359 giving NW; 360 gives
		// null.
		assertEquals("N", utils.translateWinddirection(app, "0"));
		assertEquals("NE", utils.translateWinddirection(app, "45"));
		assertEquals("E", utils.translateWinddirection(app, "90"));
		assertEquals("SE", utils.translateWinddirection(app, "135"));
		assertEquals("S", utils.translateWinddirection(app, "180"));
		assertEquals("W", utils.translateWinddirection(app, "270"));
		assertEquals("NW", utils.translateWinddirection(app, "359"));
		assertNull(utils.translateWinddirection(app, "360"));

		// Conditions match ignoring case, and a condition with no translation comes back
		// unchanged.
		assertEquals(app.getString(R.string.snow_showers), utils.translateCondition(app, "Snow Showers"));
		assertEquals(app.getString(R.string.light_snow_showers), utils.translateCondition(app, "light snow showers"));
		assertEquals(app.getString(R.string.am_showers), utils.translateCondition(app, "am showers"));
		assertEquals("Volcanic Ash", utils.translateCondition(app, "Volcanic Ash"));
	}
}
