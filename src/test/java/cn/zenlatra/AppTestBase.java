/*
 * Gives the job tests a running backend, a logged-in user and ways to wait on the app's
 * asynchronous replies. @Before starts the in-process BackendServer once and points ApiClient at
 * it. @After waits for in-flight replies, closes the database and stops any stub server from
 * answerAll. Requests finish on worker threads and their results are posted to the main looper.
 * waitFor therefore idles the looper in a loop, and awaitReplies also checks stack traces for
 * threads still inside sender code. freshUser and loginAs chain device registration, verification,
 * registration and the real login form, so tests start signed in.
 */
package cn.zenlatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Root;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.utils.ApiClient;

/** Shared set-up of the job tests: the backend replacement in-process and the waits for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created on the first test and then kept for later tests; port 0 lets the system choose a
	 * free port.
	 */
	protected static BackendServer server;

	@Before
	public void startBackend() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// The base URL is reset before each test because answerAll may have pointed it at a stub
		// server.
		ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
		// The token is cleared so a login from an earlier test does not carry over.
		ApiClient.getInstance().token = "";
	}

	@After
	public void closeDatabase() {
		awaitReplies();   // what this test left in flight lands here, not in the next test
		// Closing the database makes the next test open a fresh database.
		BaseApplication.closeDbManager();
		if (answering != null) {
			answering.stop(0);
			answering = null;
		}
	}

	private static com.sun.net.httpserver.HttpServer answering;

	/** Points the app at a server on this machine that answers every request with the body (empty: none) until the test ends. */
	protected static void answerAll(String body) throws java.io.IOException {
		// Port 0 picks a free port, and a backlog of 0 uses the system default.
		answering = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, so an empty string sends none and
			// the write below writes zero bytes.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		answering.start();
		ApiClient.baseUrl = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
	}

	/** Runs the main looper until the condition holds (replies arrive from worker threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 seconds. Each round runs the looper's due work, then checks the
		// condition, then sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not reached in time");
	}

	/** Frames of the code that sends the app's requests and hands their replies to the main looper. */
	private static final String[] SENDERS = { "cn.zenlatra.", "com.lidroid.", "com.nostra13.", "com.umeng.", "android.os.AsyncTask" };

	/**
	 * Runs the main looper until every request that the app sent has been answered and its reply handled: no other
	 * thread runs the senders' code and nothing is due on the main looper, twice in a row.
	 */
	public static void awaitReplies() {
		int[] quiet = { 0 };
		// quiet counts consecutive rounds in which no other thread runs sender code and the looper
		// has nothing due; any busy round resets it to 0. For example, rounds busy, quiet, busy,
		// quiet, quiet return on the fifth round.
		waitFor(() -> (quiet[0] = sending() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1) == 2);
	}

	private static boolean sending() {
		// The calling thread is excluded, so the test's own frames (which are in cn.zenlatra.)
		// never count.
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey() != Thread.currentThread()
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> Arrays.stream(SENDERS).anyMatch(frame.getClassName()::startsWith)));
	}

	/** Lets the delayed work of the main looper run for the given time. */
	public static void advance(long millis) {
		// Advances the main looper's clock and runs every task that falls due within that time.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() runs the activity to resumed, so its views exist and its onCreate requests have
		// been sent.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Device registration as MainActivity does it: the token that the account calls need. */
	protected static void registerDevice() {
		Root root = JSON.parseObject(call(cb -> ApiClient.getInstance().deviceRegister("", 1L, cb)), Root.class);
		// The root is stored in AppConfig as MainActivity would store it, and its token is used
		// for later calls.
		AppConfig.setRoot(root);
		ApiClient.getInstance().setToken(root.getToken());
	}

	/** Sends one request through ApiClient and returns the reply body (or the failure message). */
	protected static String call(java.util.function.Consumer<com.lidroid.xutils.http.callback.RequestCallBack<String>> request) {
		// A one-element array lets the callback write the reply. It stays null until a callback
		// fires; a failure with a null message would leave it null, so waitFor would end with its
		// timeout error.
		final String[] reply = new String[1];
		request.accept(new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
				reply[0] = info.result;
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				reply[0] = msg;
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Registers a new mobile with the code the backend issued, then logs it in through the login form. */
	protected static String freshUser(String password) {
		// The mobile is 137 plus the last eight digits of nanoTime, zero-padded. For example,
		// nanoTime 5123456789 gives 23456789 and so 13723456789.
		String mobile = String.format("137%08d", System.nanoTime() % 100000000L);
		registerDevice();
		call(cb -> ApiClient.getInstance().getVerifyCode(mobile, "register", cb));
		// lastVerifyCode reads the code the backend issued for this mobile, so getVerifyCode must
		// have run first.
		call(cb -> ApiClient.getInstance().registerUser(mobile, password, server.lastVerifyCode(mobile), cb));
		// Toasts are cleared so later assertions see only those raised from the login onward.
		ShadowToast.reset();
		loginAs(mobile, password);
		return mobile;
	}

	/**
	 * Registers the device as MainActivity does (token from devreg), then logs in through LoginActivity's
	 * own form, as a user does. Returns the login screen after the reply was handled.
	 */
	protected static LoginActivity loginAs(String mobile, String password) {
		registerDevice();
		return submitLogin(new Intent(), mobile, password);
	}

	/** Starts LoginActivity with the intent, types the account and submits it; returns it after the reply was handled. */
	protected static LoginActivity submitLogin(Intent intent, String mobile, String password) {
		LoginActivity login = launch(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.et_login_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		// Cleared right before the click, so the latest toast can only come from this login.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		// The login reply arrives on a worker thread; the screen is returned only after that reply
		// has been handled.
		awaitReplies();
		return login;
	}

	/** The activity the given one started last, or null. */
	protected static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent it returns, so a second call gives the start before it,
		// or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The shown TextView below the root whose text is exactly the given one, or null. */
	protected static View viewWithText(View root, String text) {
		// isShown requires the view and all its ancestors to be visible and attached. The match is
		// exact, unlike showsText, which only checks the view's own visibility and matches a
		// substring.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view and runs the work the click posted to the main looper. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling for 0 ms runs only the tasks that are already due, such as work posted by the
		// click.
		advance(0);
	}

	/** A picture in the phone's storage. */
	protected static String picture(String name) throws Exception {
		// The file goes in the app's cache directory. It is a 40×30 blank PNG, which is enough for
		// the chooser, compression and upload.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** True when the view is visible with a face: an ImageView its picture, a TextView its word. */
	protected static boolean hasFace(View view) {
		// A visible view that is neither an ImageView nor a TextView counts as having a face.
		return view.getVisibility() == View.VISIBLE && (view instanceof ImageView
				? ((ImageView) view).getDrawable() != null
				: !(view instanceof TextView) || ((TextView) view).getText().length() > 0);
	}

	/** True when some TextView below the root shows the text. */
	protected static boolean showsText(View root, String text) {
		// Only this view's own visibility is checked, and the text may be part of a longer one.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE
				&& ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (showsText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
