/*
 * Runs the app's launch path under Robolectric and reports what the menu shows. start() finds the
 * launcher activity through the package manager, runs it, advances the main looper, taps Start and
 * builds the menu from the Intent the splash sent. print then walks the menu's view tree while the
 * decor view is drawn into a bitmap and saved.
 */
package com.jalreza.black_texas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreza.black_texas_free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, on an 800x480 landscape display: the splash, its 1.5 s,
 * the Start tap, then the main menu from the Intent the splash sent. Prints what the menu shows
 * and writes a picture of it to target/menu.png. Run: mvn test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launch Intent rather than a fixed name, and
		// asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Robolectric's paused main looper runs delayed posts only when time is advanced, so the
		// splash's timed work before the tap needs these 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		splash.findViewById(R.id.ibStart).performClick();

		// Robolectric records the Intent given to startActivity without launching it, so the next
		// line builds the menu from it; if the tap started nothing this is null.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity menu = Robolectric.buildActivity(StartScreen.class, next).setup().get();

		View root = menu.getWindow().getDecorView();
		print(root);
		// The size comes from the layout that setup() ran; at mdpi 800dp by 480dp is 800 by 480
		// pixels. A zero width or height makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/menu.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the menu: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first and pre-order: a view that is INVISIBLE or GONE is skipped with its whole
	 * subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so they print as text; only other views with a content
		// description reach the button line.
		if (view instanceof TextView) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("button: " + view.getContentDescription() + (view.isEnabled() ? "" : " (disabled)"));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
