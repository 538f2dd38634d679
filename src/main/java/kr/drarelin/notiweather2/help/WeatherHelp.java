/*
 * Shows the help screen by inflating the weatherhelp layout when the activity is created.
 */
package kr.drarelin.notiweather2.help;

import android.app.Activity;
import android.os.Bundle;

import kr.drarelin.notiweather2.R;

public class WeatherHelp extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherhelp);
		
	}

}
