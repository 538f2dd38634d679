/*
 * Shows a two-day forecast from the list of forecast entries passed in the starting intent.
 * onCreate stores that list in a field and renders it once. The update button re-registers the
 * periodic update with the saved interval, then re-renders from the same stored list. Temperature
 * labels use the saved unit preference.
 */
package kr.drarelin.notiweather2.week;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.drarelin.notiweather2.Const;
import kr.drarelin.notiweather2.NotiWeather2;
import kr.drarelin.notiweather2.R;
import kr.drarelin.notiweather2.parser.YahooForecast;
import kr.drarelin.notiweather2.utils.Utils;

public class WeekWeather extends Activity {
	private final String TAG = "WeekWeather";
	private ArrayList<YahooForecast> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras with a Const.CITY entry for the title.
		setTitle(getIntent().getExtras().getString(Const.CITY));
		
		// Theme 설정
		if (Utils.getSDKVersion() <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// This must run before setContentView so that the inflated layout picks up the dialog
			// theme on SDK levels up to Gingerbread MR1.
			setTheme(android.R.style.Theme_Dialog);
		}
		setContentView(R.layout.weekweather);
		
		Button btn_update = (Button) findViewById(R.id.update);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Falls back to "one_hour" when no interval has been saved; translateTime converts
				// the string before it is registered.
				String time = pref.getString(Const.UPDATE_TIME, "one_hour");
				
				NotiWeather2.registerNotiWeather(getApplicationContext(), new Utils().translateTime(time));
				// Re-renders from the list kept since onCreate; nothing here replaces arrayList.
				updateForecast();
			}
		});
		
		// The list must hold at least one entry, because updateForecast reads index 0 without
		// checking.
		arrayList = getIntent().getParcelableArrayListExtra(Const.WEEK_DATA);
		
		// Runs only after arrayList is assigned, since updateForecast reads the field.
		updateForecast();
	}
	
	// 오늘, 내일 날씨 조회
	private void updateForecast() {
		TextView today_day = (TextView) findViewById(R.id.today_day);
		TextView today_date = (TextView) findViewById(R.id.today_date);
		TextView today_condition = (TextView) findViewById(R.id.today_condition);
		TextView today_low = (TextView) findViewById(R.id.today_low);
		TextView today_high = (TextView) findViewById(R.id.today_high);
		ImageView today_icon = (ImageView) findViewById(R.id.today_icon);
		
		TextView tomorrow_day = (TextView) findViewById(R.id.tomorrow_day);
		TextView tomorrow_date = (TextView) findViewById(R.id.tomorrow_date);
		TextView tomorrow_condition = (TextView) findViewById(R.id.tomorrow_condition);
		TextView tomorrow_low = (TextView) findViewById(R.id.tomorrow_low);
		TextView tomorrow_high = (TextView) findViewById(R.id.tomorrow_high);
		ImageView tomorrow_icon = (ImageView) findViewById(R.id.tomorrow_icon);
		
		// Index 0 is shown as today and index 1, when the list has it, as tomorrow.
		YahooForecast todayList = arrayList.get(0);
		YahooForecast tomorrowList = arrayList.size() > 1 ? arrayList.get(1) : null;

		String temp_unit;

		// Set temp_unit
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String unit = pref.getString(Const.TEMP_UNIT, "celcius");
		// Only the exact stored value "celcius" selects temp_unit_1, and a missing preference
		// defaults to it; any other stored value selects temp_unit_2.
		if (unit.equals("celcius")) {
			temp_unit = this.getApplicationContext().getString(R.string.temp_unit_1);
		} else {
			temp_unit = this.getApplicationContext().getString(R.string.temp_unit_2);
		}
		
		// Today 
		today_day.setText(todayList.getDay());
		today_date.setText(todayList.getDate());
		today_condition.setText(new Utils().translateCondition(getApplicationContext(), todayList.getCondition()));
		// The label is built as the low prefix, then the value, then the unit, for example the
		// prefix followed by "12" and the unit string.
		today_low.setText(this.getApplicationContext().getString(R.string.low) + todayList.getLow() + temp_unit);
		today_high.setText(this.getApplicationContext().getString(R.string.high) + todayList.getHigh() + temp_unit);
		// The drawable is looked up by name, so icon code 32 resolves to "big_32"; getIdentifier
		// returns 0 when no drawable has that name.
		today_icon.setImageResource(getResources().getIdentifier("big_" + todayList.getIcon_code(), "drawable", getPackageName()));

		// Tomorrow
		if (tomorrowList != null) {
			tomorrow_day.setText(tomorrowList.getDay());
			tomorrow_date.setText(tomorrowList.getDate());
			tomorrow_condition.setText(new Utils().translateCondition(getApplicationContext(), tomorrowList.getCondition()));
			tomorrow_low.setText(this.getApplicationContext().getString(R.string.low) + tomorrowList.getLow() + temp_unit);
			tomorrow_high.setText(this.getApplicationContext().getString(R.string.high) + tomorrowList.getHigh() + temp_unit);
			tomorrow_icon.setImageResource(getResources().getIdentifier("big_" + tomorrowList.getIcon_code(), "drawable", getPackageName()));
		}
	}
}
