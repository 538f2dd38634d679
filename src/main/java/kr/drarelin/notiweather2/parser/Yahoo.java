/*
 * Fetches a Yahoo weather RSS feed for one location on a background thread, pulls the current
 * conditions and forecast list out of its XML, and hands the result to NotificationWeather on the
 * main thread. Creating a Yahoo object starts the work at once. The constructor builds the URL,
 * and the task reads that outer field rather than its execute argument. Each value is read from a
 * tag attribute by position, so the result depends on the feed keeping its attribute order.
 */
package kr.drarelin.notiweather2.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.drarelin.notiweather2.NotificationWeather;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Yahoo {

	private final String TAG = "Yahoo";
	private String url;
	private Context context;
	
	public Yahoo(Context context, String woeid, String unit) {
		
		this.context = context;
		// woeid and unit are appended without encoding; for example, "2502265" and "c" give
		// ...forecastrss?w=2502265&u=c.
		this.url = "http://weather.yahooapis.com/forecastrss?w=" + woeid + "&u=" + unit;
		
		new YahooWeatherParserTask().execute(url);
	}
	
	private class YahooWeatherParserTask extends AsyncTask<String, Void, YahooWeatherInfo> {

		@Override
		protected YahooWeatherInfo doInBackground(String... params) {
		
			YahooWeatherInfo weatherData = null;
			InputStream stream = null;
			
			try {
	            URL weatherAPI = new URL(url);
	            
	            XmlPullParserFactory parserCreator;
	            parserCreator = XmlPullParserFactory.newInstance();
	            XmlPullParser xmlPullParser = parserCreator.newPullParser();
	            
	            stream = weatherAPI.openStream();
	            // A null encoding lets the parser detect the encoding from the stream itself.
	            xmlPullParser.setInput(stream, null);
	            
	            int parserEvent = xmlPullParser.getEventType();
	            String startTag;
	            
	            // This object is created only after the stream has opened. A failure in the URL,
	            // parser setup or connection therefore returns null, while a failure mid-parse
	            // returns a partly filled object whose forecast list was never set.
	            weatherData = new YahooWeatherInfo(context);
	            
	            YahooForecast forecast = null;
	            ArrayList<YahooForecast> forecasts = new ArrayList<YahooForecast>();
	            
	            // Starts at START_DOCUMENT and steps through every event, inspecting only
	            // START_TAG events; the loop ends once next() reaches END_DOCUMENT.
	            while (true) {
	            	switch(parserEvent) {
		            	case XmlPullParser.START_TAG :
		            		startTag = xmlPullParser.getName();
		            		
		            		// The factory is not namespace-aware by default, so getName() returns
		            		// the prefixed name, such as "yweather:location", and the comparisons
		            		// must include the prefix.
		            		if (startTag.equals("yweather:location")) {
		            			weatherData.setCity(xmlPullParser.getAttributeValue(0));
		            		}
	            			
	            			else if (startTag.equals("yweather:wind")) {
	            				// Attribute 0 of the wind tag is skipped. Direction at index 1 and
	            				// speed at index 2 go through setters that translate the value or
	            				// append unit text.
	            				weatherData.setWind_direction(xmlPullParser.getAttributeValue(1));
	            				weatherData.setWind_speed(xmlPullParser.getAttributeValue(2));
	            			}
	            			
	            			else if (startTag.equals("yweather:atmosphere")) {
	            				weatherData.setHumidity(xmlPullParser.getAttributeValue(0));
	            			}
	            			
	            			else if (startTag.equals("yweather:astronomy")) {
	            				weatherData.setSunrise(xmlPullParser.getAttributeValue(0));
			            		weatherData.setSunset(xmlPullParser.getAttributeValue(1));
	            			}
	            			
	            			else if (startTag.equals("yweather:condition")) {
			            		weatherData.setCondition(xmlPullParser.getAttributeValue(0));
			            		weatherData.setIcon_code(xmlPullParser.getAttributeValue(1));
			            		weatherData.setTemp(xmlPullParser.getAttributeValue(2));
	            			}
	            			
	            			else if (startTag.equals("yweather:forecast")) {
	            				// Each forecast tag gets a fresh object, so the list holds one
	            				// entry per tag in the feed's order.
	            				forecast = new YahooForecast();

	            				forecast.setDay(xmlPullParser.getAttributeValue(0));
	            				forecast.setDate(xmlPullParser.getAttributeValue(1));
	            				forecast.setLow(xmlPullParser.getAttributeValue(2));
	            				forecast.setHigh(xmlPullParser.getAttributeValue(3));
	            				forecast.setCondition(xmlPullParser.getAttributeValue(4));
	            				forecast.setIcon_code(xmlPullParser.getAttributeValue(5));
	            				
	            				forecasts.add(forecast);
	            				
	    	            		Log.i(TAG, "Forecast : " + xmlPullParser.getAttributeValue(0));

	            			}
	            			
		            		break;
		            }
		            
		            parserEvent = xmlPullParser.next();
		            
		            if (parserEvent == XmlPullParser.END_DOCUMENT) break;
	            } // while문 끝
	            
	            // Reached only after END_DOCUMENT, so a non-null forecast list is what
	            // onPostExecute relies on to know parsing finished.
	            weatherData.setForecast(forecasts);
	            
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	
	        } catch (XmlPullParserException e) {
	            e.printStackTrace();
	
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            // The stream is closed on every path, including after a caught exception.
	            if (stream != null) try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
	        }
			return weatherData;
		}
		
		/**
		 * Runs on the main thread. A failed fetch gives null, and a failed parse leaves the forecast
		 * list unset; neither is posted, so the last notification stays.
		 */
		@Override
		protected void onPostExecute(YahooWeatherInfo result) {
			// Notification Weather
			if (result != null && result.getForecast() != null) {
				new NotificationWeather(context, result);
			}
		}
	} // YahooWeatherParserTask끝
}
