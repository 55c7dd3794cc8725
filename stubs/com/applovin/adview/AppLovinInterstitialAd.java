// Stand-in for the AppLovin SDK's interstitial (ad services are not rebuilt here): there is no ad to show.
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

public class AppLovinInterstitialAd
{
	/**
	 * Only logs, unlike AppLovin, which shows an ad.
	 */
	public static void show(Activity activity)
	{
		Log.d("AppLovin", "No interstitial ad to show");
	}
}
