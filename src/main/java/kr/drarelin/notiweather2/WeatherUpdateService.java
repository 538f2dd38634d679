package kr.drarelin.notiweather2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kr.drarelin.notiweather2.location.LocationInfo;

/**
 * Started by a tap on the notification in update mode (Const.NOTI_UPDATE): fetches the weather
 * again as the alarm's receiver does, which re-posts the notification.
 */
public class WeatherUpdateService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new LocationInfo(getApplicationContext());
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
