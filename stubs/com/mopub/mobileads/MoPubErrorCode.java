// Stand-in for the MoPub SDK's error code of an interstitial that failed to load.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	/**
	 * Unlike MoPub's many codes, only one here.
	 */
	MISSING_AD_UNIT_ID
}
