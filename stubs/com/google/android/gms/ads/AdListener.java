// Stand-in for the ad service's AdListener: the ad service is not rebuilt here. The event names
// are the ones MainActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdClicked() {}
	public void onAdOpened() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
	public void onAdFailedToLoad(int errorCode) {}
}
