/*
 * Finds the device's position and passes it on toward a weather lookup. The constructor decides
 * whether reverse geocoding can be used. setup then registers one shared listener with the GPS and
 * network providers and takes their cached fixes. Whichever fix comes first, cached or from the
 * listener, goes through updateLocation, which stores the coordinates in the shared
 * MyLocationInfo. When geocoding is available, it also starts a background task that adds the
 * locality and hands the result to WOEID, or falls back to LocationInfo_2 on an I/O error.
 */
package kr.drarelin.notiweather2.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kr.drarelin.notiweather2.R;
import kr.drarelin.notiweather2.utils.Utils;

public class LocationInfo {
	private Context context;
	
	private MyLocationInfo myLocation;
	
	/**
	 * Fixes whose times differ by more than 120000 ms are judged by age alone in
	 * getBetterLocation.
	 */
	private static final int TWO_MINUTES = 1000*60*2;
	private static final int TEN_METERS = 10;
	private static final int TEN_SECONDS = 1000*10;	
	
	private LocationManager mLocationManager;

	private boolean mUseBoth;
	private boolean mGeocoderAvailable;
	
	private final String TAG = "LocationInfo";
	
	@SuppressLint("NewApi")
	public LocationInfo(Context mContext){
		context = mContext;
		// mUseBoth is set only here, so setup always queries both providers. Below FROYO neither
		// branch runs and mGeocoderAvailable keeps its default false, so only coordinates are
		// stored; from GINGERBREAD on, Geocoder.isPresent() must also hold.
		mUseBoth = true;
		
		//위치정보와 역지오코딩 사용을 위함.
		if(Utils.getSDKVersion() >= Build.VERSION_CODES.GINGERBREAD)
			mGeocoderAvailable = Utils.getSDKVersion() >= Build.VERSION_CODES.GINGERBREAD && Geocoder.isPresent();
		else if(Utils.getSDKVersion() >= Build.VERSION_CODES.FROYO)
			mGeocoderAvailable = Utils.getSDKVersion() >= Build.VERSION_CODES.FROYO;
		
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		myLocation = new MyLocationInfo();
		
		setup();
	}
	
	private void setup(){
		mLocationManager.removeUpdates(listener);	//업데이트를 중지한다.

		if(mUseBoth == true){ //위치 정보를 GPS와 INetWork모두 사용한다.  
			Location gps = requestUpdatesFromProvider(LocationManager.GPS_PROVIDER, R.string.not_support_gps);
			Location network = requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER, R.string.not_support_network);
			
			// When both cached fixes exist, gps is passed as the newer candidate; with neither,
			// nothing is stored yet and only the listener can supply a position.
			if(gps != null && network != null)
				updateLocation(getBetterLocation(gps, network));
			else if(gps != null) updateLocation(gps);
			else if(network != null) updateLocation(network);
		}
	}
	
	/**
	 * An enabled provider gets the listener registered for updates at least 10 s and 10 m apart
	 * and returns its last known fix, which may be null; a disabled one shows the given string as
	 * a toast and returns null.
	 */
	private Location requestUpdatesFromProvider(String provider, int errorResId){
		Location location = null;
		if(mLocationManager.isProviderEnabled(provider)){
			mLocationManager.requestLocationUpdates(provider, TEN_SECONDS, TEN_METERS, listener);
			location = mLocationManager.getLastKnownLocation(provider);
		}else 
			Toast.makeText(context.getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
		
		return location;
	}
	
	private void doReverseGeocoding(Location location){
		//역지오코딩시 네트워크와 상호작용하기 때문에 AsyncTask를 사용해서 처리한다.
		new ReverseGeocodingTask(context.getApplicationContext()).execute(location);
	}
	
	@SuppressWarnings("deprecation")
	private void updateLocation(Location location){
		// Updates stop at the first fix, whatever the lookup then finds, so no instance leaves its
		// listener registered with the providers.
		mLocationManager.removeUpdates(listener); //역지오코딩 할 수 있는 데이터를 얻어왔다면 데이터 사용을 중지한다.
		//역지오코딩을 지원하지 않으면 위도와 경도만 표시
		myLocation.setLatitude(location.getLatitude());
		myLocation.setLongitude(location.getLongitude());
		
		if(mGeocoderAvailable){ //역지오코딩 지원하면	
			doReverseGeocoding(location);
		}
		
	}
	
	private class ReverseGeocodingTask extends AsyncTask<Location, Void, MyLocationInfo> {
		Context mContext;
		
		public ReverseGeocodingTask(Context context){
			super();
			mContext = context;
		}

		@Override
		protected MyLocationInfo doInBackground(Location... params) {
			Geocoder geocoder = new Geocoder(mContext, Locale.ENGLISH);
			Location loc = params[0];
			List<Address> addresses = null;
			
			try {
				addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			} catch (IOException ioException){
				ioException.printStackTrace();
				// On a geocoder I/O failure the coordinates go to LocationInfo_2 instead;
				// addresses stays null, so no locality is set and onPostExecute still runs with
				// the same object.
				new LocationInfo_2(myLocation, mContext, loc.getLatitude(), loc.getLongitude());
			}
			
			if(addresses != null && addresses.size() >0){
				Address address = addresses.get(0);
				myLocation.setAddr(address.getLocality());
			}
					
			return myLocation;
		}

		@Override
		protected void onPostExecute(MyLocationInfo result) {
				new WOEID(mContext, result);
				Log.i(TAG, "Address : " + result.getAddr());
				Log.i(TAG, "Latitude : " + result.getLatitude() + "/Longitude : " + result.getLongitude());
				
		}
		
	}
	
	
	private final LocationListener listener = new LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
			// The first fix stops the updates and starts the reverse geocoding task.
			updateLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {			
		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
		
	};
	
	
	/**
	 * Age decides first: with new at 10:03:00 and current at 10:00:00, timeDelta is 180000, over
	 * 120000, so new wins. Within two minutes accuracy decides, where a smaller radius is better:
	 * new 20 m against 50 m gives -30, so new wins. New 120 m against 50 m is less accurate and
	 * wins only if newer, from the same provider and not over 200 m worse. A null current returns
	 * new.
	 */
	protected Location getBetterLocation(Location newLocation, Location currentBestLocation){
		
		if(currentBestLocation != null){
			long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSiginificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;
			
			if(isSignificantlyNewer)
				return newLocation;
			else if(isSiginificantlyOlder) 
				return currentBestLocation;
			
			// The cast truncates, so a difference under one metre, such as 0.6, counts as neither
			// more nor less accurate.
			int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;
			boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());
	
			if(isMoreAccurate)
				return newLocation;
			else if(isNewer && !isLessAccurate)
				return newLocation;
			
			else if(isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
				return newLocation;		
			else 
				return currentBestLocation;
		}else
			return newLocation;
	}
	
	/**
	 * Two null providers count as the same; a single null does not.
	 */
	private boolean isSameProvider(String provider, String currentProvider){
		if(provider == null)
			return currentProvider == null;
		return provider.equals(currentProvider);
	}

}
