/*
 * Resolves the launcher class by name from the launch intent, runs it through Robolectric's full
 * lifecycle, then prints the view tree depth-first. Each view gets one line, indented two spaces
 * per level, showing its class, the resource entry name of any id, and any TextView text. Nothing
 * is asserted, so the test fails only if launching or printing throws.
 */
package free2014.crazyscreen.relaxgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app as Android does, from its launch intent, and
 * prints the screen that the launcher activity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("Started " + cls.getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getName();
		if (view.getId() != View.NO_ID) {
			// getResourceEntryName throws Resources.NotFoundException for an id that is not a
			// resource, such as one from View.generateViewId.
			line += " id=" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " text=\"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are printed in index order, each one level deeper.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
