/*
 * A settings screen loads its preferences from XML and starts or stops a repeating alarm that
 * broadcasts the receiver action at the chosen interval. onCreate registers the activity as a
 * preference listener, wires the help entry to the help activity, and re-arms the alarm when the
 * service flag is on but no notification manager is held. On a preference change the alarm and
 * notification are cancelled through unregisterNotiWeather and are registered again only while the
 * service flag is true. The alarm manager, pending intent and temperature unit live in static
 * fields, and unregister also clears NotificationWeather's static manager.
 */
package kr.drarelin.notiweather2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import kr.drarelin.notiweather2.utils.Utils;

public class NotiWeather2 extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private final String TAG = "NotiWeather2";
    private SharedPreferences notiweather2;

    /**
     * Kept static so unregisterNotiWeather, which has no context, can cancel the same alarm; null
     * means this process holds no alarm.
     */
    public static AlarmManager manager = null;
    public static PendingIntent sender = null;

    /**
     * Result of translateTemp on the stored unit, refreshed when onCreate re-arms and on every
     * preference change.
     */
    public static String temp_unit;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the SDK level in the static Utils.sdk field.
        Utils.sdk = Utils.getSDKVersion();

        addPreferencesFromResource(R.xml.notiweather2);

        this.notiweather2 = PreferenceManager
                .getDefaultSharedPreferences(this);
        this.notiweather2.registerOnSharedPreferenceChangeListener(this);

        // Help Preference
        Preference help = this.findPreference(Const.HELP);

        help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Const.WEATHER_HELP);
                startActivity(intent);

                return true;
            }
        });

        // 서비스 시작 설정 여부
        boolean isServiceStarting = this.notiweather2.getBoolean(Const.SERVICE, false);

        if (isServiceStarting) {
            // A null manager means no notification is tracked in this process, as after a process
            // restart clears the statics, so the alarm is set up again; otherwise the running
            // alarm is left alone.
            if (NotificationWeather.mNotificationManager == null) {
                Utils translate = new Utils();
                // Cancels any alarm still held before a new one is scheduled.
                unregisterNotiWeather();

                // The defaults one_hour and celcius apply when those keys were never saved.
                long updateTime = translate.translateTime(this.notiweather2
                        .getString(Const.UPDATE_TIME, "one_hour"));
                temp_unit = translate.translateTemp(this.notiweather2.getString(
                        Const.TEMP_UNIT, "celcius"));

                registerNotiWeather(getApplicationContext(), updateTime);
                Log.i(TAG, updateTime + "/" + temp_unit);
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.notiweather2.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        Log.i(TAG, key);
        Log.i(TAG, sharedPreferences.getAll().toString());

        boolean isServiceStarting = sharedPreferences.getBoolean(Const.SERVICE,
                false);

        Utils translate = new Utils();

        // Toggling the service key shows a start or stop toast; changes to other keys re-register
        // without a toast.
        if (key.equals(Const.SERVICE)) {
            CharSequence tickerText = null;

            if (isServiceStarting) {
                unregisterNotiWeather();

                tickerText = getString(R.string.start_service);

                long updateTime = translate.translateTime(sharedPreferences
                        .getString(Const.UPDATE_TIME, "one_hour"));
                temp_unit = translate.translateTemp(sharedPreferences.getString(
                        Const.TEMP_UNIT, "celcius"));

                registerNotiWeather(getApplicationContext(), updateTime);
                Log.i(TAG, updateTime + "/" + temp_unit);
            } else {
                tickerText = getString(R.string.stop_service);

                unregisterNotiWeather();
            }

            Toast toast = Toast.makeText(getApplicationContext(), tickerText,
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // For any other key the interval and unit are re-read, and the alarm is rebuilt only
            // while the service flag is on.
            long updateTime = translate.translateTime(sharedPreferences
                    .getString(Const.UPDATE_TIME, "one_hour"));
            temp_unit = translate.translateTemp(sharedPreferences.getString(
                    Const.TEMP_UNIT, "celcius"));

            if (isServiceStarting) {
                unregisterNotiWeather();

                registerNotiWeather(getApplicationContext(), updateTime);
            } else {
                unregisterNotiWeather();
            }
        }
    }

    /**
     * Makes a broadcast PendingIntent for the receiver action with request code 0 and no flags,
     * and schedules it on the elapsed-realtime clock, which does not wake the device. Because
     * firstTime is the current elapsed time, the first broadcast is due at once and then repeats
     * every updateTime milliseconds.
     */
    public static void registerNotiWeather(Context context, long updateTime) {
        // BroadcastReceiver를 위한 Intent
        Intent intent = new Intent(Const.RECEIVER);

        // 플래그는 PendingIntent에게 어떤 명령을 수행할 것인지 알려준다.
        sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        long firstTime = SystemClock.elapsedRealtime();

        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime,
                updateTime, sender);
    }

    /**
     * Each part is skipped when its static is already null, so a second call does nothing. Nulling
     * the notification manager is what lets onCreate see that no notification is running.
     */
    public static void unregisterNotiWeather() {
        if (manager != null) {
            manager.cancel(sender);
            manager = null;
        }

        if (NotificationWeather.mNotificationManager != null) {
            NotificationWeather.mNotificationManager.cancel(Const.NOTIFICATION_ID);
            NotificationWeather.mNotificationManager = null;
        }
    }
}
