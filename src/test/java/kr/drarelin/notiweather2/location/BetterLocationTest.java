package kr.drarelin.notiweather2.location;

import static org.junit.Assert.assertSame;

import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocationInfo.getBetterLocation: which of two fixes the update goes on with. */
@RunWith(RobolectricTestRunner.class)
public class BetterLocationTest {
	private static final long NOW = 1_800_000_000_000L;
	private static final long MINUTE = 60 * 1000;

	private static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void betterLocation() {
		LocationInfo info = new LocationInfo(RuntimeEnvironment.getApplication());
		String gps = LocationManager.GPS_PROVIDER, network = LocationManager.NETWORK_PROVIDER;
		Location current = fix(gps, NOW, 50);

		Location noCurrent = fix(network, NOW, 500);
		assertSame(noCurrent, info.getBetterLocation(noCurrent, null));
		// Over two minutes newer wins even when far less accurate; over two minutes older loses.
		Location muchNewer = fix(network, NOW + 3 * MINUTE, 1000);
		assertSame(muchNewer, info.getBetterLocation(muchNewer, current));
		assertSame(current, info.getBetterLocation(fix(gps, NOW - 3 * MINUTE, 5), current));
		// Within two minutes: more accurate wins even when older.
		Location moreAccurate = fix(network, NOW - MINUTE, 20);
		assertSame(moreAccurate, info.getBetterLocation(moreAccurate, current));
		// Newer and not less accurate wins; newer and less accurate wins only from the same provider.
		Location newerSame = fix(network, NOW + MINUTE, 50);
		assertSame(newerSame, info.getBetterLocation(newerSame, current));
		Location newerLessAccurateGps = fix(gps, NOW + MINUTE, 150);
		assertSame(newerLessAccurateGps, info.getBetterLocation(newerLessAccurateGps, current));
		assertSame(current, info.getBetterLocation(fix(network, NOW + MINUTE, 150), current));
		// Over 200 m less accurate loses even from the same provider.
		assertSame(current, info.getBetterLocation(fix(gps, NOW + MINUTE, 300), current));
		// Older and less accurate loses.
		assertSame(current, info.getBetterLocation(fix(gps, NOW - MINUTE, 60), current));
	}
}
