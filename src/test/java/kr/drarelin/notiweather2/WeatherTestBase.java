/*
 * Prepares each weather test so that the app's own update path runs inside Robolectric. A
 * YahooStub HTTP server, started once per class, receives the app's requests through the JVM's
 * proxy properties. Before each test the static app state is reset, location permissions are
 * granted, and AsyncTask work runs inline. Subclasses call deviceAt to give the device a position
 * and locality, then fireUpdate to fire the registered alarm and read the resulting notification.
 */
package kr.drarelin.notiweather2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.YahooStub;

/**
 * Runs the weather update as the device would: the stand-in server answers the feed and YQL
 * through the JVM's proxy settings, the location manager's shadow and ShadowDeviceGeocoder play
 * the device's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceGeocoder.class)
public abstract class WeatherTestBase {
	private static HttpServer stub;

	protected Application app;
	protected SharedPreferences prefs;

	@BeforeClass
	public static void startStub() throws IOException {
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// for the proxy setting.
		stub = YahooStub.start(0);
		// Only the http.* properties are set, so only plain-HTTP URLs are sent to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.getAddress().getPort()));
	}

	@AfterClass
	public static void stopStub() {
		stub.stop(0);
	}

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		NotiWeather2.manager = null;
		NotificationWeather.mNotificationManager = null;
		ShadowDeviceGeocoder.failure = null;
		// Runs every AsyncTask's background work on the calling thread, so idling the main looper
		// is enough to finish the update.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Gives both providers a fix near the place, and the geocoder the locality. */
	protected void deviceAt(YahooStub.Place place, String locality) {
		ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
		location.setLocationEnabled(true);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = new Location(provider);
			// The fix sits 0.01° north and 0.01° west of the place. Because the table's places lie
			// many degrees apart, YahooStub's nearest-place lookup still returns this place. Both
			// providers get the same point, with GPS at 10 m accuracy and network at 200 m.
			fix.setLatitude(place.latitude + 0.01);
			fix.setLongitude(place.longitude - 0.01);
			fix.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 10 : 200);
			fix.setTime(System.currentTimeMillis());
			location.setProviderEnabled(provider, true);
			location.setLastKnownLocation(provider, fix);
		}
		ShadowDeviceGeocoder.locality = locality;
	}

	/** Fires the weather alarm's own PendingIntent and lets the update run to its notification. */
	protected Notification fireUpdate() {
		// Uses a one-hour interval whatever the stored setting is, so tests need not switch the
		// service on.
		NotiWeather2.registerNotiWeather(app, AlarmManager.INTERVAL_HOUR);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Firing the scheduled alarm sends its own PendingIntent, so the manifest's receiver
		// wiring runs as well.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the update posted nothing, which the failure tests assert.
		return shadowOf(app.getSystemService(NotificationManager.class))
				.getNotification(Const.NOTIFICATION_ID);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
