/*
 * Hosts a full-screen WebView that runs a page from the app's assets and acts as the native side
 * for it. The page calls into Java through the WebAppInterface object registered as "Java" to play
 * music and sounds, read and write private files, take screenshots, open other apps or links, ask
 * for device and network details, and quit. Java talks back by loading "javascript:" URLs that set
 * page globals such as mUteSoUnd and NeeDSaVeSCoRe or call page functions. onCreate first checks a
 * version file and wipes app data when it does not match, then sets up the WebView, the
 * screen-on/off receiver and the banner ad. The playback methods share the fields musicPlayer and
 * soundPlayer.
 */
package co.dalteren.money;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MainActivity extends AppCompatActivity {

	/**
	 * Background music player; startMusic replaces it on each call and stopMusic2 stops it, and it
	 * is null until the page first asks for music.
	 */
	MediaPlayer musicPlayer;
	/**
	 * Holds only the most recently created effect player; each play*Sound method overwrites it,
	 * and each player is released by its own completion listener.
	 */
	MediaPlayer soundPlayer;		
	private AdView adView;
	/**
	 * Registered for screen on and off broadcasts in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver screenReceiver = new ScreenReceiver();	
						
	/**
	 * Deletes depth first, because a directory can only be deleted once it is empty: a directory
	 * "a" holding files "b" and "c" deletes b, then c, then a, and returns the result of deleting
	 * a.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
	    boolean success=false;
	    if (fileOrDirectory != null && fileOrDirectory.isDirectory())
	        for (String child : fileOrDirectory.list())
	        	{
	        		boolean  res= deleteRecursive(new File(fileOrDirectory, child));
	        		// Stops at the first child that fails and returns false, leaving that child's
	        		// remaining siblings and the parent in place.
	        		if (res==false) return success;
	        	}
	    // A plain file skips the loop, so this single delete is all that happens for it.
	    success=fileOrDirectory.delete();
	    return success;
	}						
	
	/**
	 * Returns true only when there is an active network and it reports connected; any exception
	 * while querying the service gives false. The page reaches this through InternetCheck.
	 */
	private boolean isOnline() {
		boolean link = false;
		try {
			NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			link = activeNetwork != null && activeNetwork.isConnected();
			}
		catch (Exception e) { System.out.println("LOG: isOnline(): " +e); }
		return link;
		}							

	/**
	 * Each step has its own try, so a failed create leaves musicPlayer null and the later calls
	 * throw, get caught and play nothing, without stopping the page.
	 */
	private void startMusic() {
		try {
			// The previous player is released before it is replaced, so repeated playMusic calls
			// do not pile up players.
			if (musicPlayer != null) { musicPlayer.release(); }
			musicPlayer = MediaPlayer.create(this, R.raw.music);
			}
		catch (Exception e) {
			}
		try { 
			// With looping on, playback starts over at the end instead of completing, so the
			// release listener set below runs only if looping is later switched off.
			musicPlayer.setLooping(true);
			musicPlayer.start();
			}
		catch (Exception e)
			{ System.out.println("LOG: playMusic1():" +e); }			
		try {
			musicPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} });
			}
		catch (Exception e) {
			}		
	}
	
	/**
	 * Called from the page through stopMusic. Before any startMusic call musicPlayer is null, so
	 * the call throws and is only logged.
	 */
	private void stopMusic2() {
		try {
			// stop() keeps the player allocated. startMusic releases it and creates a new one rather
			// than restarting this one.
			musicPlayer.stop();
		}
		catch (Exception e) { System.out.println("LOG: stopMusic1(): " +e); }
	}

	/**
	 * Creates a new player on each call so effects can overlap each other and the music. The
	 * completion listener frees each player when it ends. The ten methods that follow repeat these
	 * same three steps with a different raw resource and log tag.
	 */
	private void playClickSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_click);	}
		catch (Exception e) { System.out.println("LOG: playSound01(): " +e); }
		try { soundPlayer.start(); }
		catch (Exception e) { System.out.println("LOG: playSound01(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
		catch (Exception e) { System.out.println("LOG: playSound01(): " +e); }	
	}	
	
	private void playChpokSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_chpok); }
			catch (Exception e) { System.out.println("LOG: playSound02(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound02(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound02(): " +e); }	
		}
	/**
	 * Like the other effect methods, this runs only when PlaySound gets its exact resource name,
	 * here "snd_nextpage".
	 */
	private void playNextPageSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_nextpage); }
			catch (Exception e) { System.out.println("LOG: playSound03(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound03(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound03(): " +e); }	
		}
	private void playDoneSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_done); }
			catch (Exception e) { System.out.println("LOG: playSound04(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound04(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound04(): " +e); }	
		}
	private void playFinishSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_finish); }
			catch (Exception e) { System.out.println("LOG: playSound05(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound05(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound05(): " +e); }	
		}
	private void playStar1Sound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_star1); }
			catch (Exception e) { System.out.println("LOG: playSound06(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound06(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound06(): " +e); }	
		}
	private void playStar2Sound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_star2); }
			catch (Exception e) { System.out.println("LOG: playSound07(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound07(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound07(): " +e); }	
		}
	private void playStar3Sound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_star3); }
			catch (Exception e) { System.out.println("LOG: playSound08(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound08(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound08(): " +e); }	
		}
	private void playTime2Sound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_time2); }
			catch (Exception e) { System.out.println("LOG: playSound09(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound09(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound09(): " +e); }	
		}
	private void playBulbSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_bulb); }
			catch (Exception e) { System.out.println("LOG: playSound10(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound10(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound10(): " +e); }	
		}
	private void playLiveSound() {
		try { soundPlayer = MediaPlayer.create(this, R.raw.snd_live); }
			catch (Exception e) { System.out.println("LOG: playSound11(): " +e); }
		try { soundPlayer.start(); }
			catch (Exception e) { System.out.println("LOG: playSound11(): " +e); }
		try { soundPlayer.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer mp) {mp.release();} }); }
			catch (Exception e) { System.out.println("LOG: playSound11(): " +e); }	
		}	
	
	/**
	 * MODE_PRIVATE replaces any existing content instead of appending. The result is the string
	 * "true" or "false", not a boolean, which matches the "false" marker that readFile returns.
	 */
	public String writeFile(String fileName, String data) {
			String ret="false";
		    try {
		      FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
		      // getBytes uses the platform default charset, and readFile decodes with the same
		      // default.
		      outputStream.write(data.getBytes());
		      outputStream.close();
		      ret="true";
		    	}
		    catch (Exception e) {}
			return ret; 
		}
	
	/**
	 * Opens an email composer addressed to acc, with the app's label as the subject. If no app
	 * handles mailto, startActivity throws, and the exception is only logged.
	 */
	protected void sendFeedback(String acc) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + acc));
			intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager()).toString());
			startActivity(intent);
			}
		catch (Exception e) { System.out.println("LOG: sendFeedback(): " +e); }
		return;
		}	
		
	/**
	 * Returns the whole file as a string, or "false" when it cannot be opened, for example before
	 * the file is first written.
	 */
	public String readFile(String fileName) { 		    
			String  result1 = "false";
		    try {
		      FileInputStream inputStream = openFileInput(fileName);
		      // The buffer is sized from available() and filled by a single read call.
		      byte[] buffer = new byte[inputStream.available()];
		      inputStream.read(buffer);
		      inputStream.close();
		      result1 = new String(buffer);
		    	}
		    catch (Exception e) { } 	  
		    return result1; 
		}
	
	// Deletes everything in the app's data directory except "lib"
	public void clearAppData()
		{
			// The app's data directory is taken as the parent of the cache directory, so the cache
			// directory is deleted along with the rest.
			File theDir = getCacheDir();
			File theDirD = new File(theDir.getParent());
			if (theDirD.exists()) 
				{							
					String[] children = theDirD.list();
					for (String child : children) 
						{
			            	if (child.equals("lib")) {continue;}
			            	File child1 = new File(theDirD, child);
			            	deleteRecursive(child1);
			            	System.out.println("LOG:File /data/data/APP_PACKAGE/" +child+ " DELETED!!");
						} 
				}
		}	
	//MainActivity onCreate
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected	void	onCreate(Bundle	savedInstanceState)	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this line must stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		setContentView(R.layout.activity_main);
			// These two checks lock the orientation to whichever one the device is in at launch,
			// so later turning the device does not rotate the page.
			if (this.getResources().getConfiguration().orientation ==	Configuration.ORIENTATION_PORTRAIT) {super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
			if (this.getResources().getConfiguration().orientation ==	Configuration.ORIENTATION_LANDSCAPE) {super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
		
		//версионность файлов и очистка данных аппликухи
		final String A_VERSION_FILE = "ver.txt";
		// Worked case: on a first launch ver.txt is missing, so readFile returns "false", which is
		// not "50". Data is cleared and "50" is written; on the next launch the strings match and
		// this block is skipped.
		final int A_VERSION = 50; 
		String installedFlag = readFile(A_VERSION_FILE);
		if (!installedFlag.equals(String.valueOf(A_VERSION)))
			{
				System.out.println("LOG: verFile: "+ installedFlag + "  First launch or update!");
				// Clearing comes before writing because clearAppData also deletes the files
				// directory; writing first would delete the new marker and wipe data on every
				// launch.
				clearAppData();
				writeFile(A_VERSION_FILE, String.valueOf(A_VERSION));
			}
		
		//WebView		
		WebView	mobileWebView = findViewById(R.id.mobileWebView);
		// Stays hidden until the page calls afterStart, which shows it and hides the textView
		// splash.
		mobileWebView.setVisibility(View.INVISIBLE);
		mobileWebView.getSettings().setJavaScriptEnabled(true);		
		mobileWebView.getSettings().setLoadWithOverviewMode(true);
		mobileWebView.getSettings().setUseWideViewPort(false);
		mobileWebView.setWebChromeClient(new WebChromeClient());			
		// Exposes WebAppInterface to the page as window.Java. On current platforms only its
		// methods marked @JavascriptInterface are callable from the page.
		mobileWebView.addJavascriptInterface(new WebAppInterface(), "Java");							
		
	mobileWebView.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			// Consumes only move events, so the WebView does not scroll or pan. Down and up events
			// still reach the page, so taps keep working.
			return (event.getAction() == MotionEvent.ACTION_MOVE);
		}
	});
	mobileWebView.setWebViewClient(new WebViewClient() {
		  @Override 
		  public void onPageFinished(WebView view, String url) {
		  // Runs after each page load finishes and calls the page's OnBodyLoad and then StFirst.
		  view.loadUrl("javascript:OnBodyLoad();StFirst();");
			}
		});		
			// With no cache, each load reads the asset page fresh.
			mobileWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);			
		try
			{			
			mobileWebView.loadUrl("file:///android_asset/index.html");
			}
		catch (Exception e)
			{System.out.println("LOG: WebView ERROR!!!!!!"+e); e.printStackTrace(); }			
		mobileWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Uses a hardware layer from KitKat onward and a software layer on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{ mobileWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);}		    
		else
			{mobileWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);}			
        // Register for certain intent broadcasts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts are delivered only to receivers registered at runtime,
        // which is why this is done in code.
        registerReceiver(screenReceiver, filter);

        //AD Banner
        adView = findViewById(R.id.adView);

        // Initiate a request to load an ad.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("8707DBFDF15CDECF57144659404650C4")
            .addTestDevice("F23AB51D897A10AD9874DA4B67819D05")
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build();
        adView.loadAd(adRequest);
        
        // Set an AdListener to be notified of AdMob events
        adView.setAdListener(new AdListener() {        	
            // Each ad callback records the event in the page's sessions[sessCount]['admob'] object
            // and sets NeeDSaVeSCoRe so the page knows to save.
            @Override
            public void onAdLoaded() {
               	System.out.println("LOG: onAdLoaded()");
               	WebView	mobileWebView = findViewById(R.id.mobileWebView);
               	// Load successes are kept only as a counter, not with a time.
               	String js ="javascript:sessions[sessCount]['admob']['onAdLoaded']++; NeeDSaVeSCoRe=true;";
    			 mobileWebView.loadUrl(js);
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
            	System.out.println("LOG: onAdFailedToLoad() code:"+errorcode);
               	WebView	mobileWebView = findViewById(R.id.mobileWebView);
               	// The error code is stored as a string keyed by Unix seconds. For example,
               	// Date.now() of 12345678 ms gives the key 12345, so two failures in the same
               	// second share one key and the later one wins.
               	String js ="javascript:sessions[sessCount]['admob']['onAdFailedToLoad'][Math.floor(Date.now()/1000)]='"+errorcode+"'; NeeDSaVeSCoRe=true;";
    			 mobileWebView.loadUrl(js);
            }
            
            @Override
            public void onAdClicked() {
                //onAdClicked. When a user clicked on an ad.
                System.out.println("LOG: onAdClicked() ");
               	WebView	mobileWebView = findViewById(R.id.mobileWebView);
               	// Clicks, opens, closes and leaves each push their time in whole seconds onto an
               	// array, so repeated events are all kept.
               	String js ="javascript:sessions[sessCount]['admob']['onAdClicked'].push(Math.floor(Date.now()/1000)); NeeDSaVeSCoRe=true;";
    			 mobileWebView.loadUrl(js);
            }

            @Override
            public void onAdOpened() {
                //onAdOpened() - Called when an ad opens an overlay that covers the screen.
                System.out.println("LOG: onAdOpened() ");
               	WebView	mobileWebView = findViewById(R.id.mobileWebView);
               	String js ="javascript:sessions[sessCount]['admob']['onAdOpened'].push(Math.floor(Date.now()/1000)); NeeDSaVeSCoRe=true;";
    			 mobileWebView.loadUrl(js);
            }

            @Override
            public void onAdClosed() {
                //onAdClosed() - Called when an ad removes an overlay that covers the screen.
                System.out.println("LOG: onAdClosed() ");
               	WebView	mobileWebView = findViewById(R.id.mobileWebView);
               	String js ="javascript:sessions[sessCount]['admob']['onAdClosed'].push(Math.floor(Date.now()/1000)); NeeDSaVeSCoRe=true;";
    			 mobileWebView.loadUrl(js);
            }

            @Override
            public void onAdLeftApplication() {
                //onAdLeftApplication() - Called when an ad leaves the application (e.g., to go to the browser).
                System.out.println("LOG: onAdLeftApplication() ");
               	WebView	mobileWebView = findViewById(R.id.mobileWebView);
               	String js ="javascript:sessions[sessCount]['admob']['onAdLeftApplication'].push(Math.floor(Date.now()/1000)); NeeDSaVeSCoRe=true;";
    			 mobileWebView.loadUrl(js);
            }
        });
}

	@Override
	protected void onDestroy() {
	    System.out.println("LOG: onDestroy()");
		// Pairs with registerReceiver in onCreate; the receiver must be unregistered before the
		// activity is destroyed.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	/**
	 * Neither key method calls the superclass, so the activity's default back handling, which
	 * would finish it, does not run.
	 */
	public boolean	onKeyDown(int    keyCode,	KeyEvent    event)	{
		System.out.println("LOG: onKeyDown()");
		return false;
	}

	public	boolean	onKeyUp(int    keyCode,	KeyEvent    event)	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		System.out.println("LOG: onKeyUp() KEYCODE_BACK ");
        WebView	mobileWebView =	findViewById(R.id.mobileWebView);
        // Hands the back key to the page as clickbtn('backbtn'), so the page decides what back
        // does, for example by calling quitapp.
        mobileWebView.loadUrl("javascript:"+"clickbtn('"+"backbtn"+"');");
		}
		return false;
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected void onPause() {
		try
        { 			
			WebView	mobileWebView =	findViewById(R.id.mobileWebView);
			// Tells the page to mute its sounds while the activity is in the background; onResume
			// clears the flag again.
			mobileWebView.loadUrl("javascript:"+"mUteSoUnd=true;");
        }
			catch (Exception e)
				{System.out.println("LOG: onPause() "+e);}
		System.out.println("LOG: onPause()");	
    	super.onPause();    	
	}

	@Override
	protected void onResume() {	
		super.onResume();
		try
        { 			
			WebView	mobileWebView =	findViewById(R.id.mobileWebView);
			// The catch logs with the onPause tag even though this is onResume.
			mobileWebView.loadUrl("javascript:"+"mUteSoUnd=false;");
		}
		catch (Exception e)
			{System.out.println("LOG: onPause() "+e);}
	}

/**
 * Registered in onCreate and unregistered in onDestroy. Tells the page of the screen going off and
 * on, as onPause and onResume do.
 */
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// As an inner class it can look up the WebView of the enclosing activity directly.
		WebView	mobileWebView = findViewById(R.id.mobileWebView);
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) { mobileWebView.loadUrl("javascript:"+"mUteSoUnd=true;"); }
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) { mobileWebView.loadUrl("javascript:"+"mUteSoUnd=false;"); }
	}
}

/**
 * Inner class, so its methods call the activity's methods directly. Calls from the page arrive on
 * a WebView background thread rather than the UI thread, which is why the methods that touch views
 * post their work with runOnUiThread.
 */
public class WebAppInterface {
	private void openUrl(String Type, String Name) {
    	String url;
    	url =  Type +"://"+ Name;
        System.out.println("GOTO: "+url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

	@JavascriptInterface	
    public String GoToApp(String package_name, String Type, String Name){
        try
        	{
        		// Throws NameNotFoundException when the package is not installed, and that
        		// exception routes the call to openUrl, as does a package with no launch intent.
        		getPackageManager().getApplicationInfo(package_name, 0);
                System.out.println("LOG: GoToApp: программа: "+package_name+" Установлена, запускаем");
                Intent intent = getPackageManager().getLaunchIntentForPackage(package_name);
                if (intent != null) { startActivity(intent); } else { openUrl(Type, Name); }
        	}
        catch (PackageManager.NameNotFoundException e)
        	{        	
                System.out.println("LOG: GoToApp: программа: "+package_name+" НЕ Установлена, Переходим на ее страницу");            
                openUrl(Type, Name);
        	}
        // The result is a constant single space, whichever path was taken.
        return " ";
    }
    
	@JavascriptInterface	
    public String GoToAppPage(String Type, String Name){
		System.out.println("GoTo Star");
        openUrl(Type, Name);
        return " ";
    }
	
	@JavascriptInterface	
	public String stopMusic() {
		// Both music wrappers return "true" whatever the playback outcome.
		stopMusic2();
	return "true";	
	}
			
	@JavascriptInterface	
	public String playMusic() {
		System.out.println("LOG: playMusic()");
		startMusic();
	return "true";
	}

	@JavascriptInterface	
	public String PlaySound(String sound) {
		// Names must match exactly. Each name is distinct, so at most one branch runs, and an
		// unknown name plays nothing.
		if (sound.equals("snd_click")) 			{ playClickSound(); 		}		
		if (sound.equals("snd_chpok")) 			{ playChpokSound(); 		}
		if (sound.equals("snd_nextpage")) 		{ playNextPageSound(); 		}
		if (sound.equals("snd_done")) 			{ playDoneSound(); 			}
		if (sound.equals("snd_finish")) 		{ playFinishSound(); 		}
		if (sound.equals("snd_star1")) 			{ playStar1Sound(); 		}
		if (sound.equals("snd_star2")) 			{ playStar2Sound(); 		}
		if (sound.equals("snd_star3")) 			{ playStar3Sound(); 		}
		if (sound.equals("snd_time2")) 			{ playTime2Sound(); 		}
		if (sound.equals("snd_bulb")) 			{ playBulbSound(); 			}
		if (sound.equals("snd_live")) 			{ playLiveSound(); 			}
		// Each call also clears textView's text. Views can only be changed on the UI thread, so
		// this is posted to it.
		runOnUiThread(new Runnable(){ public void run(){
		TextView textView = findViewById(R.id.textView);
		try { textView.setText(""); }
		catch (Exception e){ }
		}});
	return "true";
	}
	
	@JavascriptInterface	
	public String ReadFile(String fn) {
	String	result1 = "false";
    try {
      FileInputStream inputStream = openFileInput(fn);
      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      inputStream.close();
      result1 = new String(buffer);
    	}
    catch (Exception e)
			{ } 	  
    return result1;
	}
	
	@JavascriptInterface    
	public String SaveFile(String fne, String data) {
		String	ret="false";
	    try {
	      FileOutputStream outputStream = openFileOutput(fne, Context.MODE_PRIVATE);
	      outputStream.write(data.getBytes());
	      outputStream.close();
	      ret="true";
	    }
    	catch (Exception e)
			{ }
		return ret;
	}

	@JavascriptInterface
	public boolean ScreenShot(final String fne) {
		// Views are drawn on the UI thread only, so the drawing is handed to it and waited for.
		FutureTask<Boolean> shot = new FutureTask<Boolean>(new Callable<Boolean>() { public Boolean call() throws Exception {
			View content = findViewById(android.R.id.content);
			// ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 content view needs 8,294,400
			// bytes before compression. A zero width or height makes createBitmap throw, and the
			// call returns false.
			Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			content.draw(new Canvas(bitmap));
			FileOutputStream outputStream = openFileOutput(fne, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.close();
			return written;
		}});
		runOnUiThread(shot);
		// get() blocks the calling thread until the UI thread has run the task. It rethrows any
		// failure inside the task as an exception, which is caught here and turns into false.
		try { return shot.get(); }
		catch (Exception e) { System.out.println("LOG: ScreenShot(): " +e); }
		return false;
	}
	
	@JavascriptInterface
	public String Device() {
        	Display display = getWindowManager().getDefaultDisplay();
        	Point size = new Point();
        	// The size is in pixels. Both numbers go into the JSON as strings, so 720 by 1280
        	// gives "javaHeight":"1280" and "javaWidth":"720".
        	display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The JSON is built by joining strings. The versionCode literal "50" matches A_VERSION
            // in onCreate and has to be changed along with it.
            String out ="{\"getCountry\":\"" + Locale.getDefault().getCountry()+"\""+
            ",\"getLanguage\":\"" + Locale.getDefault().getLanguage()+"\""+
            ",\"getDisplayCountry\":\"" + Locale.getDefault().getDisplayCountry()+"\""+
            ",\"getISO3Country\":\"" + Locale.getDefault().getISO3Country()+"\""+
            ",\"getDisplayLanguage\":\"" + Locale.getDefault().getDisplayLanguage()+"\""+
            ",\"Build.MANUFACTURER\":\"" + Build.MANUFACTURER+"\""+
            ",\"Build.MODEL\":\"" + Build.MODEL+"\""+
            ",\"Build.PRODUCT\":\"" + Build.PRODUCT+"\""+            
            ",\"getPackageName\":\"" + getApplicationContext().getPackageName()+"\""+
            ",\"loadLabel\":\"" + getApplicationInfo().loadLabel(getPackageManager())+"\""+
            ",\"javaHeight\":\"" + height+"\""+			
            ",\"javaWidth\":\"" + width+"\""+
            ",\"RELEASE\":\"" + Build.VERSION.RELEASE+"\""+
            ",\"SDK\":\"" + Build.VERSION.SDK+"\""+            
            ",\"INCREMENTAL\":\"" + Build.VERSION.INCREMENTAL+"\""+            
            ",\"versionCode\":\"50\""+
            ",\"versionName\":\"" + A_VERSION_NAME+"\"}";
            System.out.println("LOG: Device:"+out);
        return out;
	}

	@JavascriptInterface
    public String GetDeviceLanguage() {
        // Returns the language code of the default locale, such as "en".
        return Locale.getDefault().getLanguage();
    }	
			
	@JavascriptInterface	
	public boolean afterStart() {
		try
			{			
	        runOnUiThread(new Runnable(){ public void run(){
	        WebView	mobileWebView = findViewById(R.id.mobileWebView);
	        mobileWebView.setVisibility(View.VISIBLE);
	        TextView textView = findViewById(R.id.textView);
	        textView.setVisibility(View.INVISIBLE);
	        System.out.println("LOG: afterStart: Loading & splash was hided");
	        }});
			}
		catch (Exception e) {System.out.println("LOG: afterStart: err:"+e);}
	return true;	
	}
			
	@JavascriptInterface	
	public boolean quitapp()
		{
			// System.exit ends the process, so the return below is never reached.
			finish();
			System.exit(0);
			return true;
		}

	@JavascriptInterface	
	public boolean feedback(String acc) {
		sendFeedback(acc);
		return true;	
	}		
	
	@JavascriptInterface
	public boolean InternetCheck() {
			// Passes on isOnline's result, which is false when the query fails.
			return isOnline();
		}
	}

	/**
	 * Reported by Device as versionName. It is separate from the numeric version 50 that onCreate
	 * uses to decide when to clear data.
	 */
	private static final String A_VERSION_NAME = "4.0_go";	
					
}
