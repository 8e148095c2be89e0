// Stand-in for the ad service's AdListener: the ad service is not rebuilt here. The event names
// are the ones MainActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {} // onAdLoaded
	public void b() {} // onAdClicked
	public void c() {} // onAdOpened
	public void d() {} // onAdClosed
	public void e() {} // onAdLeftApplication
	public void onAdFailedToLoad(int errorCode) {}
}
