// Stand-in for the MobileCore SDK (ad services are not rebuilt here):
// there is no ad to show, so an interstitial closes at once.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore
{
	public enum LOG_TYPE
	{
		PRODUCTION
	}

	public enum AD_UNITS
	{
		INTERSTITIAL
	}

	/**
	 * Only logs; the SDK starts here.
	 */
	public static void init(Activity activity, String id, LOG_TYPE logType, AD_UNITS... adUnits)
	{
		Log.d("MobileCore", "Initialized with id " + id);
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback)
	{
		Log.d("MobileCore", "No interstitial ad to show");
		if (callback != null)
			callback.onConfirmation(CallbackResponse.TYPE.AD_CLOSED);
	}
}
