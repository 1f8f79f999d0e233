package com.news.fanpage;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdvManager {
	// Google's sample interstitial ad unit
	private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
	private static InterstitialAd interstitial;

	/**
	 * Must run before displayInterstitial, which otherwise dereferences a null interstitial.
	 */
	public static void init(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(AD_UNIT_ID);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	// Shows the interstitial once loaded, then loads the next one
	public static void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		// Reloads even when nothing was shown, so a missed load is retried on the next call.
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
