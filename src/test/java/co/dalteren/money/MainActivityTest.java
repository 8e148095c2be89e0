/*
 * Drives MainActivity through Robolectric's lifecycle controller and checks what it does with its
 * WebView: the first page load, the Java bridge, the splash and ad views, the version file that
 * decides whether app data is wiped, and the javascript: URLs it loads to tell the page about page
 * finish, the back key, pause and resume, screen off and on, and the ad result. Assertions read
 * only the WebView's last loaded URL, so each one sees just the most recent script. Tests that
 * depend on broadcasts or posted ad answers idle the main looper before reading.
 */
package co.dalteren.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The activity's start, its data wipe and what it tells the page.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every message to the page is a javascript: URL, so this returns the last script sent;
	 * earlier ones are overwritten and can't be checked afterwards.
	 */
	private static String lastUrl(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.mobileWebView)).getLastLoadedUrl();
	}

	@Test
	public void startShowsTheSplashAndLoadsThePageWithTheBridge() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		WebView web = activity.findViewById(R.id.mobileWebView);
		// The page is already loading after create alone, before start or resume have run.
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
		controller.start().postCreate(null).resume().visible();

		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(web).getJavascriptInterface("Java") instanceof MainActivity.WebAppInterface);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Checks only that some orientation was requested, not which one.
		assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		long now = SystemClock.uptimeMillis();
		// The touch listener returns true for a move, consuming it, and false for a down, which
		// the WebView then handles itself.
		assertTrue(shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0)));
		assertFalse(shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}

	/**
	 * Makes the parent folders first, so it can place files in data folders such as databases or
	 * lib that may not exist yet; any file already there is overwritten.
	 */
	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		return file;
	}

	@Test
	public void anUpdateWipesTheDataButLibAndStoresTheVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The cache folder's parent is the app's data directory, which holds files, databases and
		// lib side by side.
		File dataDir = app.getCacheDir().getParentFile();
		// Version 49 is older than the 50 the app expects, so create must wipe: the whole
		// databases folder goes, lib stays, and ver.txt is rewritten as 50.
		write(new File(app.getFilesDir(), "ver.txt"), "49");
		File old = write(new File(dataDir, "databases/old.db"), "old");
		File lib = write(new File(dataDir, "lib/libkeep.so"), "lib");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertFalse(old.exists());
		assertFalse(new File(dataDir, "databases").exists());
		assertTrue(lib.exists());
		assertEquals("50", activity.readFile("ver.txt"));
	}

	@Test
	public void theCurrentVersionKeepsTheData() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With ver.txt already at 50 no wipe runs, so a file beside it survives create.
		write(new File(app.getFilesDir(), "ver.txt"), "50");
		File kept = write(new File(app.getFilesDir(), "sessions.json"), "[]");
		Robolectric.buildActivity(MainActivity.class).create();
		assertTrue(kept.exists());
	}

	@Test
	public void aFinishedPageIsStartedAndAfterStartShowsIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.mobileWebView);
		// Finishing the page makes the activity load one script that calls OnBodyLoad, then
		// StFirst.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
		assertEquals("javascript:OnBodyLoad();StFirst();", lastUrl(activity));

		((MainActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Java")).afterStart();
		// afterStart swaps the splash for the page: the WebView, invisible since start, is shown
		// and the splash text view is hidden.
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView).getVisibility());
	}

	@Test
	public void backKeyPauseAndResumeReachThePage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Only the key-up of back is sent; it reaches the page as a click on backbtn.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:clickbtn('backbtn');", lastUrl(activity));
		// Pause and resume each set the page's mute flag, so each assertion reads the script sent
		// by that very step.
		controller.pause();
		assertEquals("javascript:mUteSoUnd=true;", lastUrl(activity));
		controller.resume();
		assertEquals("javascript:mUteSoUnd=false;", lastUrl(activity));
	}

	@Test
	public void screenOffAndOnReachThePageUntilDestroyed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen receiver runs on the main looper, so the looper must be idled before its
		// script appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:mUteSoUnd=true;", lastUrl(activity));
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:mUteSoUnd=false;", lastUrl(activity));

		// After destroy no receiver is left for screen-off, which shows the activity unregistered
		// the one it added.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
	}

	@Test
	public void theAdAnswerIsCountedInThePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		// AdView.loadAd posts its answer to the main looper, so idling delivers
		// onAdFailedToLoad(3) to the activity's listener.
		shadowOf(Looper.getMainLooper()).idle();
		String js = lastUrl(activity);
		// The script stores the error code as a string under the current session's admob
		// onAdFailedToLoad entry, keyed by the current Unix second, and ends by setting the
		// save-score flag; the middle of the script is not checked.
		assertTrue(js, js.startsWith("javascript:sessions[sessCount]['admob']['onAdFailedToLoad'][Math.floor(Date.now()/1000)]='3';"));
		assertTrue(js, js.endsWith(" NeeDSaVeSCoRe=true;"));
	}
}
