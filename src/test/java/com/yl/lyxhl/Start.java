package com.yl.lyxhl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way the launcher does, on the test host: the splash, then the main screen.
 * Each screen is saved as target/screens/NAME.png and what it shows is printed.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestHost.setUp();
		System.out.println("server stand-in: " + TestHost.server.base() + " (" + TestHost.server.tones.size() + " accompaniments)");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
		show("1-splash", splash);

		TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> homeClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
		TestHost.waitFor(() -> true);
		show("2-home", home);
	}

	/** saves the screen as a PNG and prints the pages and texts it shows */
	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder sb = new StringBuilder();
		describe(root, sb);
		System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath() + "\n" + sb);
	}

	private static void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof WebView) {
			sb.append("  page: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
		} else if (v instanceof TextView && ((TextView) v).length() > 0) {
			sb.append("  text: ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
