package kr.drarelin.notiweather2.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import kr.drarelin.notiweather2.Const;
import kr.drarelin.notiweather2.R;
import kr.drarelin.notiweather2.utils.Utils;

/**
 * Holds one parsed report as display strings. Several setters translate values or append unit
 * text, so the getters return formatted text rather than raw feed values.
 */
public class YahooWeatherInfo {
	
	private Context context;
	
	// 도시
	private String city;
	
	// 바람(방향, 속도)
	private String wind_direction;
	private String wind_speed;
	
	// 습도
	private String humidity;
	
	// 일출, 일몰
	private String sunrise;
	private String sunset;
	
	// 날씨 상태, 날씨 아이콘 코드, 온도
	private String condition;
	private String icon_code;
	private String temp;

	private ArrayList<YahooForecast> forecasts;
	

	// Settings file
	private SharedPreferences notiweather2;
	
	// Class
	private Utils utils;
	
	/**
	 * The context is kept for string resources and to read the temperature unit setting from the
	 * default shared preferences.
	 */
	public YahooWeatherInfo(Context context) {
		
		// Get Context from argument
		this.context = context;
		
		utils = new Utils();
		
		notiweather2 = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWind_direction() {
		return wind_direction;
	}

	/**
	 * Expects a whole number of degrees. Any other text throws NumberFormatException from Utils.
	 */
	public void setWind_direction(String wind_direction) {
		// 바람 방향
		this.wind_direction = utils.translateWinddirection(context, wind_direction);
	}

	public String getWind_speed() {
		return wind_speed;
	}

	public void setWind_speed(String wind_speed) {
		// 바람 속도 + 단위
		this.wind_speed = wind_speed + context.getString(R.string.wind_speed_unit_2);
	}
	
	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		// For example, "70" becomes 70 followed by the humidity_unit and humidity_ment strings.
		this.humidity = humidity + context.getString(R.string.humidity_unit) + context.getString(R.string.humidity_ment);
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = utils.translateCondition(context, condition);
	}

	public String getIcon_code() {
		return icon_code;
	}

	public void setIcon_code(String icon_code) {
		this.icon_code = icon_code;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		
		// 온도 단위에 맞춘 온도 텍스트
		String temp_unit;

		// The label follows the stored Const.TEMP_UNIT preference, not the feed. The unit
		// requested from Yahoo must come from the same setting for the number and label to agree.
		// A missing preference counts as "celcius".
		if (utils.translateTemp(notiweather2.getString(Const.TEMP_UNIT, "celcius")).equals("c")) {
			temp_unit = context.getString(R.string.temp_unit_1);
		} else {
			temp_unit = context.getString(R.string.temp_unit_2);
		}
		
		this.temp = temp + temp_unit;
	}

	public ArrayList<YahooForecast> getForecast() {
		return forecasts;
	}

	public void setForecast(ArrayList<YahooForecast> forecasts) {
		this.forecasts = forecasts;
	}


}
