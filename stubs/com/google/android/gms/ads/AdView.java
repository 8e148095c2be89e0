// Stand-in for the ad service's banner view: the ad service is not rebuilt here. Nothing serves
// ads, so every request is answered with onAdFailedToLoad(3), no fill, on the UI thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(final AdRequest request) {
		System.out.println("LOG: loadAd(), test devices: " + request.testDevices);
		// Posted, so that a listener set right after loadAd hears the answer too.
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}});
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
