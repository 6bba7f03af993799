/*
 * Runs the app's start path once for a person to look at: welcome screen, first-run guide, then
 * the home tabs. It runs against a BackendServer that it starts itself on a fixed port, instead of
 * extending AppTestBase. It borrows AppTestBase's static looper helpers to let delayed work run
 * between steps. At the end it prints every visible text and renders the window into a PNG.
 */
package cn.zenlatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import cn.zenlatra.activity.WelcomeActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.MainActivity;

/**
 * The start: runs the app in its host (Robolectric) from the manifest's launcher against the backend
 * replacement, goes through the first-run guide to the home tabs, prints the texts on the screen and
 * saves a picture of it to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Integer.getInteger reads the backend.port system property and falls back to 8765 when it
		// is unset or not a number.
		BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 8765));
		// The app follows the backend when -Dbackend.port moves it off api_server_url's port.
		cn.zenlatra.utils.ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
		try {
			// setup() drives the activity through create, start and resume, as a real launch
			// would.
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// The welcome screen starts the next screen from delayed work; 100 ms of looper time
			// lets that start happen.
			AppTestBase.advance(100);
			Intent next = shadowOf(welcome).getNextStartedActivity();
			// The guide's class is taken from the started intent, so the test follows whichever
			// screen the welcome screen actually opened.
			Activity guide = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			View done = guide.findViewById(R.id.done);
			// The done button may exist only on a later guide page; jumping to page index 2 and
			// letting layout run makes it available.
			if (done == null || !done.isShown()) {
				((android.support.v4.view.ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
				AppTestBase.advance(100);
				done = guide.findViewById(R.id.done);
			}
			done.performClick();
			next = shadowOf(guide).getNextStartedActivity();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			AppTestBase.waitFor(() -> main.findViewById(R.id.main_bottom) != null
					&& ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildCount() > 0);
			// Up to six seconds of delayed main-looper work runs so the home screen settles before
			// its texts and picture are captured.
			AppTestBase.advance(6000);
			View root = main.getWindow().getDecorView();
			System.out.println("== screen texts ==");
			printTexts(root);
			// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw
			// produce real pixels instead of an empty canvas.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target directory must already
			// exist there.
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: " + png.getAbsolutePath());
		} finally {
			// The server is stopped even when a step fails, so its port is released.
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so the recursion stops here.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
