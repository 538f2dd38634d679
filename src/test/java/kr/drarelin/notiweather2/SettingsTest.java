/*
 * Checks the settings activity NotiWeather2 as launched from the manifest. It covers the
 * preferences the screen shows, the toasts and the repeating alarm that follow from switching the
 * service on or off or changing a setting, registration when the screen reopens, the help screen,
 * and the plain conversions in Utils. Every test first clears the static NotiWeather2.manager and
 * NotificationWeather.mNotificationManager. They outlive a test, and the reopen test shows that a
 * non-null notification manager stops the activity from registering.
 */
package kr.drarelin.notiweather2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.List;

import kr.drarelin.notiweather2.help.WeatherHelp;
import kr.drarelin.notiweather2.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: the settings screen, the service switch and its alarm, and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Milliseconds in an hour, the unit of the alarm intervals compared below; for example three
	 * hours is 3 * 3,600,000 = 10,800,000.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		NotiWeather2.manager = null;
		NotificationWeather.mNotificationManager = null;
	}

	/** Opens the activity that the packaged manifest names as MAIN/LAUNCHER. */
	private NotiWeather2 openSettings() {
		// Resolving through the package manager also checks the manifest's launcher entry, not
		// only that the class can be built.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(NotiWeather2.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(NotiWeather2.class, launch).setup().get();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/** The only alarm left, checked to be repeating and to reach WeatherInfoReceiver. */
	private ScheduledAlarm onlyAlarm() {
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		// ELAPSED_REALTIME counts from boot and does not wake the device when the alarm falls due.
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		// The saved broadcast must carry Const.RECEIVER and resolve to WeatherInfoReceiver through
		// the manifest, so a renamed action or receiver fails here.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Const.RECEIVER, broadcast.getAction());
		assertEquals(WeatherInfoReceiver.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name);
		return alarm;
	}

	@Test
	public void launcherOpensThePreferenceScreen() {
		NotiWeather2 screen = openSettings();
		for (String key : new String[] { Const.SERVICE, Const.UPDATE_TIME, Const.TEMP_UNIT,
				Const.SERVICE_KEY, Const.BIG_NOTI, Const.PRIORITY, Const.HELP })
			assertNotNull(key, screen.findPreference(key));
		// With nothing stored, the interval summary reads one hour, and opening the screen alone
		// sets no alarm.
		assertEquals("Every 1 hour", screen.findPreference(Const.UPDATE_TIME).getSummary());
		assertEquals(0, alarms().size());
	}

	@Test
	public void serviceOnShowsToastAndSchedulesAlarmAtTheInterval() {
		openSettings();
		prefs.edit().putString(Const.UPDATE_TIME, "three_hours").commit();
		prefs.edit().putBoolean(Const.SERVICE, true).commit();

		assertEquals(app.getString(R.string.start_service), ShadowToast.getTextOfLatestToast());
		assertEquals(3 * HOUR, onlyAlarm().getIntervalMs());
	}

	@Test
	public void serviceOffShowsToastAndLeavesNoAlarm() {
		openSettings();
		prefs.edit().putBoolean(Const.SERVICE, true).commit();
		prefs.edit().putBoolean(Const.SERVICE, false).commit();

		assertEquals(app.getString(R.string.stop_service), ShadowToast.getTextOfLatestToast());
		assertEquals(0, alarms().size());
	}

	@Test
	public void otherSettingWhileOnRegistersAgainWithTheNewInterval() {
		openSettings();
		// Only the switch shows a toast: changing the interval while the service is on
		// re-registers without one, so the count stays at one and the interval becomes 24 * HOUR.
		prefs.edit().putBoolean(Const.SERVICE, true).commit();
		prefs.edit().putString(Const.UPDATE_TIME, "one_day").commit();

		assertEquals(24 * HOUR, onlyAlarm().getIntervalMs());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void reopeningWithServiceOnRegistersOnlyWhenNoNotificationShows() {
		// The service is on before the screen opens, so opening alone must register, here at six
		// hours, which is 21,600,000 ms.
		prefs.edit().putBoolean(Const.SERVICE, true).putString(Const.UPDATE_TIME, "six_hours").commit();
		openSettings();
		assertEquals(6 * HOUR, onlyAlarm().getIntervalMs());

		NotiWeather2.unregisterNotiWeather();
		// A non-null notification manager, with the alarm already cleared, makes the reopened
		// screen register nothing.
		NotificationWeather.mNotificationManager = app.getSystemService(android.app.NotificationManager.class);
		openSettings();
		assertEquals(0, alarms().size());
	}

	@Test
	public void helpPreferenceOpensWeatherHelp() {
		NotiWeather2 screen = openSettings();
		Preference help = screen.findPreference(Const.HELP);
		// Calls the listener directly, as a click on the preference would.
		help.getOnPreferenceClickListener().onPreferenceClick(help);

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeatherHelp.class.getName(),
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		WeatherHelp helpScreen = Robolectric.buildActivity(WeatherHelp.class, started).setup().get();
		assertEquals(app.getString(R.string.help),
				((TextView) helpScreen.findViewById(R.id.help)).getText().toString());
	}

	@Test
	public void translateTimeAndTemp() {
		Utils utils = new Utils();
		// translateTime returns milliseconds and returns 0 for a key it does not know.
		// translateTemp maps the stored unit names, spelled as stored, to one-letter units.
		assertEquals(HOUR, utils.translateTime("one_hour"));
		assertEquals(2 * HOUR, utils.translateTime("two_hours"));
		assertEquals(12 * HOUR, utils.translateTime("twelve_hours"));
		assertEquals(0, utils.translateTime("unknown"));
		assertEquals("c", utils.translateTemp("celcius"));
		assertEquals("f", utils.translateTemp("fahrenheit"));
	}
}
