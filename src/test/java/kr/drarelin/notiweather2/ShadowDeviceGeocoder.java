// Stand-in for the device's reverse-geocoding service (a host part) in the tests: a Geocoder that
// the app creates answers with the locality that the test sets, or throws the IOException it sets.
package kr.drarelin.notiweather2;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
	static String locality;
	static IOException failure;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
			throws IOException {
		if (failure != null)
			throw failure;
		Address address = new Address(Locale.ENGLISH);
		address.setLocality(locality);
		return Collections.singletonList(address);
	}
}
