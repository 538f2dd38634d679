/*
 * Turns the geocoded locality into a woeid and then requests the weather for it. The constructor
 * builds a YQL query over geo.places for the address text and starts the background task only when
 * an address exists. The task streams the XML reply through a pull parser and returns the woeid,
 * which onPostExecute hands to Yahoo.
 */
package kr.drarelin.notiweather2.location;

import android.content.Context;
import android.net.Uri;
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

public class WOEID {
	private String url;
	private Context context;
	
	private final String TAG = "WOEID";
	
	public WOEID(Context context, MyLocationInfo myLocationInfo){
		this.context = context;
		// The locality is percent-encoded (UTF-8), so its spaces, quotes or other letters stay
		// inside the query's text value.
		url = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20geo.places%20where%20text=%22" +
				Uri.encode(myLocationInfo.getAddr()) + "%22&format=xml";
		
		if(myLocationInfo.getAddr() != null)
			new GetWoeidTask().execute(url);
	}
	
	private class GetWoeidTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params){			
			URL weatherAPI;
			String woeid = null;
			InputStream stream = null;
			try {
				weatherAPI = new URL(url);
	
				XmlPullParserFactory parserCreator;
				try {
					parserCreator = XmlPullParserFactory.newInstance();
					XmlPullParser xmlPullParser = parserCreator.newPullParser();

					stream = weatherAPI.openStream();
					xmlPullParser.setInput(stream, null);
					
					int parserEvent = xmlPullParser.getEventType();
					// bWoeid marks that the next TEXT event belongs to a woeid element; it is
					// cleared after one read, so text elsewhere is ignored.
					boolean bWoeid = false;
					
					// Parsing runs on to END_DOCUMENT, so when several places match, the last
					// woeid in the reply is the one returned.
					while(true){
						switch(parserEvent){
						case XmlPullParser.START_TAG :
							String startTag = xmlPullParser.getName();
							if(startTag.equals("woeid")){
								bWoeid = true;
								break;
							}
							break;
						case XmlPullParser.TEXT :
							if(bWoeid){
								woeid = xmlPullParser.getText();
								Log.i(TAG, woeid); //Test log
								bWoeid = false;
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
			
			// Parse, network or URL errors are printed, and the method returns whatever was read
			// before them, or null if nothing was.
			return woeid;
		}
		
		@Override
		protected void onPostExecute(String woeid){
			super.onPostExecute(woeid);
				
			// Runs on the UI thread and passes the woeid to Yahoo with the stored temperature unit;
			// a failed lookup (null) requests no weather.
			if (woeid != null)
				new Yahoo(context, woeid, 
					new Utils().translateTemp(PreferenceManager.getDefaultSharedPreferences(context).getString(Const.TEMP_UNIT, "celcius")));
			
		}
	}
}
