/*
 * Launches whatever activity the manifest names as the launcher, resolving the launch intent and
 * loading that class by name, then prints its preference tree to standard output. The test asserts
 * nothing. It fails only if the launch intent is missing, the class cannot be loaded or built, or
 * the activity is not a PreferenceActivity.
 */
package kr.drarelin.notiweather2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as Android does, from the manifest's MAIN/LAUNCHER activity, and
 * prints the settings screen it shows. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		PreferenceActivity screen = (PreferenceActivity) Robolectric
				.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();

		System.out.println("== " + screen.getTitle() + " (" + launcher.getSimpleName() + ") ==");
		print(screen.getPreferenceScreen(), "");
	}

	/**
	 * Walks the tree depth first, indenting two spaces per nested group. Two-state preferences are
	 * prefixed with [on] or [off], and a summary is appended only when one is set.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			String state = preference instanceof TwoStatePreference
					? (((TwoStatePreference) preference).isChecked() ? "[on] " : "[off] ") : "";
			System.out.println(indent + state + preference.getTitle()
					+ (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
			if (preference instanceof PreferenceGroup)
				print((PreferenceGroup) preference, indent + "  ");
		}
	}
}
