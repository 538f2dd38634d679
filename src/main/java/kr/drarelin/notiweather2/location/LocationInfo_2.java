/*
 * Looks up a woeid from raw coordinates when reverse geocoding failed, then requests the weather
 * for it. The constructor builds a YQL query over flickr.places with the latitude and longitude
 * and starts a background task at once. That task reads the url field rather than its argument,
 * streams the XML reply through a pull parser and returns the woeid, which onPostExecute hands to
 * Yahoo.
 */
package kr.drarelin.notiweather2.location;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import kr.drarelin.notiweather2.Const;
import kr.drarelin.notiweather2.parser.Yahoo;
import kr.drarelin.notiweather2.utils.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocationInfo_2 {

	private MyLocationInfo mylocation;
	private Context context;
	private String url;
	
	private final String TAG ="LocationInfo_2";
	
	public LocationInfo_2(MyLocationInfo mylocation, Context context, double latitude,
			double longitude){
		this.mylocation = mylocation;
		this.context = context;
				
		url = "http://query.yahooapis.com/v1/public/yql?q=%20SELECT%20place.woe_name%2C%20place.woeid%20" +
				"FROM%20flickr.places%20WHERE%20lat%3D" +	latitude + "%20and%20lon%3D" +
				longitude + "%20and%20api_key%3D%22YOUR_FLICKR_API_KEY%22" +
				"&diagnostics=true";
		
		new GetLocationInfo().execute(url);
	}
	
	private class GetLocationInfo extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params){
			/*
			 * 주소를 완전히 파악하지 못한 경우 flickr의 api를 사용한다.
			 * 위도와 경도를 얻고 api_key를 가져와서 XMLPullParser로 파싱한다. 
			 * 파싱한 이후에는 Tag의 이름과 그 값을 구분해서 내 위치를 파악한다.
			*/
			URL locationURL;
			String woeid = null;
			InputStream stream = null;
			try {
				locationURL = new URL(url);
				XmlPullParserFactory parserCreator;
				try {
					parserCreator = XmlPullParserFactory.newInstance();
					XmlPullParser xmlPullParser = parserCreator.newPullParser();
					stream = locationURL.openStream();
					xmlPullParser.setInput(stream, null);
					
					int parserEvent = xmlPullParser.getEventType();
					
					// The loop examines the current event before advancing and stops only at
					// END_DOCUMENT; the break below leaves just the switch, so each later place
					// element overwrites woeid.
					while(true){
						switch(parserEvent){
						case XmlPullParser.START_TAG :
							String firstTag = xmlPullParser.getName();
							if(firstTag.equals("place")){
								// The woeid is taken from the place element's attribute at index
								// 1, chosen by position rather than by name.
								woeid = xmlPullParser.getAttributeValue(1);
								Log.i(TAG, "TAG : " + firstTag + "/woeid : " + woeid); //Test log
								
								break;
							}
						}
						parserEvent = xmlPullParser.next();
						if(parserEvent == XmlPullParser.END_DOCUMENT) break;
					}
					
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (stream != null) try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
				}
				
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Any parse, network or URL error is printed, and the method returns whatever woeid
			// was read before it, possibly null.
			return woeid;
		}
		
		@Override
		protected void onPostExecute(String woeid){
			// Runs on the UI thread. The woeid goes to Yahoo, with the unit preference defaulting to
			// "celcius"; a failed lookup (null) requests no weather.
			super.onPostExecute(woeid);
			
			// 야후 Weather API 접근
			
			if (woeid != null)
				new Yahoo(context, woeid, 
					new Utils().translateTemp(PreferenceManager.getDefaultSharedPreferences(context).getString(Const.TEMP_UNIT, "celcius")));
			
		}
	}
}
