/*
 * Calls each method of MainActivity.WebAppInterface directly, as the page would through the bridge
 * named Java, and checks the effect on the activity: files saved and read in the app's files
 * folder, the sound and music players, launch or store-page intents, the device JSON and language,
 * the network check, the mail intent and a PNG screenshot. Each test starts from a fresh activity
 * built by startTheApp. The media info provider set there lets MediaPlayer.create succeed for any
 * raw sound. Players are read straight from the activity's soundPlayer and musicPlayer fields, so
 * these tests depend on those fields staying reachable from the package.
 */
package co.dalteren.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The bridge that the page reaches as Java.
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

	private MainActivity activity;
	/**
	 * The very object the WebView holds as its Java interface, so calling it here matches a call
	 * from the page.
	 */
	private MainActivity.WebAppInterface java;

	@Before
	public void startTheApp() {
		// Robolectric's MediaPlayer.create gives null for a sound it knows nothing of.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		java = (MainActivity.WebAppInterface) shadowOf((WebView) activity.findViewById(R.id.mobileWebView)).getJavascriptInterface("Java");
	}

	@Test
	public void pageFilesAreSavedAndReadBack() {
		// Results come back as strings, as the page sees them: "true" after a save, the text after
		// a read, and "false" for a file never written.
		assertEquals("true", java.SaveFile("sessions.json", "[{\"admob\":{}}]"));
		assertEquals("[{\"admob\":{}}]", java.ReadFile("sessions.json"));
		assertEquals("false", java.ReadFile("missing.json"));
	}

	private static DataSource raw(int id) {
		// Robolectric names a raw resource's data source by the package URI plus the numeric id,
		// so comparing these shows which raw file a player opened.
		return DataSource.toDataSource("android.resource://co.dalteren.money/" + id);
	}

	@Test
	public void eachSoundPlaysItsOwnRawAndAnUnknownOneNone() {
		TextView splash = activity.findViewById(R.id.textView);
		// An unknown name still answers "true", but creates no player and leaves the splash text
		// empty.
		assertEquals("true", java.PlaySound("snd_unknown"));
		assertNull(activity.soundPlayer);
		assertEquals("", splash.getText().toString());

		String[] names = { "snd_click", "snd_chpok", "snd_nextpage", "snd_done", "snd_finish", "snd_star1",
			"snd_star2", "snd_star3", "snd_time2", "snd_bulb", "snd_live" };
		int[] sounds = { R.raw.snd_click, R.raw.snd_chpok, R.raw.snd_nextpage, R.raw.snd_done, R.raw.snd_finish, R.raw.snd_star1,
			R.raw.snd_star2, R.raw.snd_star3, R.raw.snd_time2, R.raw.snd_bulb, R.raw.snd_live };
		// Each name maps to the raw file of the same name; soundPlayer is replaced on every call,
		// so the check reads the player just made.
		for (int i = 0; i < names.length; i++) {
			java.PlaySound(names[i]);
			assertEquals(names[i], raw(sounds[i]), shadowOf(activity.soundPlayer).getDataSource());
			assertTrue(names[i], activity.soundPlayer.isPlaying());
		}
	}

	@Test
	public void musicLoopsUntilStopped() {
		// playMusic opens the music raw file, starts it and sets it looping.
		java.playMusic();
		MediaPlayer music = activity.musicPlayer;
		assertEquals(raw(R.raw.music), shadowOf(music).getDataSource());
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		java.stopMusic();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());

		// Played again, as the page does on resume: the old player is let go, not left beside the new one.
		java.playMusic();
		// The second call releases the previous player, leaving it in END, and stores a new one in
		// musicPlayer.
		java.playMusic();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertFalse(activity.musicPlayer.equals(music));
	}

	@Test
	public void anInstalledAppIsLaunchedElseItsPageOpened() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "co.dalteren.other";
		// A package counts as launchable only with an activity that has a MAIN and LAUNCHER
		// filter; these three calls register exactly that.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName("co.dalteren.other", "co.dalteren.other.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

		// The second and third arguments form the fallback URI as scheme, then ://, then path;
		// while the package is launchable they go unused.
		java.GoToApp("co.dalteren.other", "market", "details?id=co.dalteren.other");
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

		java.GoToApp("co.dalteren.absent", "market", "details?id=co.dalteren.absent");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=co.dalteren.absent", page.getDataString());

		// Installed, but with no launcher activity: its page is opened.
		PackageInfo service = new PackageInfo();
		service.packageName = "co.dalteren.service";
		shadowOf(activity.getPackageManager()).installPackage(service);
		// Installed but with no launcher activity, the package gets the same store-page intent as
		// an absent one.
		java.GoToApp("co.dalteren.service", "market", "details?id=co.dalteren.service");
		assertEquals("market://details?id=co.dalteren.service", shadowOf(activity).getNextStartedActivity().getDataString());

		java.GoToAppPage("https", "example.org/apps");
		assertEquals("https://example.org/apps", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void deviceInfoIsJsonOfThisApp() throws Exception {
		// Device returns a JSON object whose values are all strings: package name, app label,
		// default-display size in pixels and version code.
		JSONObject device = new JSONObject(java.Device());
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		assertEquals("co.dalteren.money", device.getString("getPackageName"));
		assertEquals(activity.getString(R.string.app_name), device.getString("loadLabel"));
		assertEquals(String.valueOf(size.x), device.getString("javaWidth"));
		assertEquals(String.valueOf(size.y), device.getString("javaHeight"));
		assertEquals("50", device.getString("versionCode"));

		// The default locale is global to the JVM, so it is restored in finally to keep later
		// tests unaffected.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("fr", "FR"));
			// Only the language code is returned, not the country.
			assertEquals("fr", java.GetDeviceLanguage());
		}
		finally { Locale.setDefault(before); }
	}

	@Test
	public void internetCheckFollowsTheActiveNetwork() {
		assertTrue(java.InternetCheck());
		// With no active network info InternetCheck turns false, so it tests only whether an
		// active network exists.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(java.InternetCheck());
	}

	@Test
	public void feedbackOpensTheMailAppAddressedToAcc() {
		// The address becomes a mailto URI for ACTION_SENDTO, with the app name as the subject.
		java.feedback("support@example.org");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.org", mail.getDataString());
		assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void screenShotSavesThePngInTheAppFiles() throws Exception {
		assertTrue(java.ScreenShot("shot.png"));
		File shot = new File(activity.getFilesDir(), "shot.png");
		// A PNG starts with byte 0x89 then P, N and G; ISO-8859-1 maps each byte to one char, so
		// the four compare as a string.
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(shot);
		in.read(head);
		in.close();
		assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
		// A path through a folder that doesn't exist makes ScreenShot return false rather than
		// throw.
		assertFalse(java.ScreenShot("no/such/folder.png"));
	}
}
