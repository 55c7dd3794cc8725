package com.elberen.dog.breeds.pictures1456708602;

import android.content.Context;

/**
 * The ad settings: which network shows each ad and the ids it needs
 */
public class AdConfig
{
	public String bannerNetwork;
	public String startNetwork;
	public String exitNetwork;
	public String closeContentNetwork;
	
	public String bannerAdUnitId;
	public String interstitialAdUnitId;
	public String exitAdUnitId;
	public String mobileCoreId;
	
	// Milliseconds after an ad before another one may show
	public int adsDelay;
	
	/**
	 * Reads each setting from the string resource of the same name
	 * @param context The app's context
	 */
	public void load(Context context)
	{
		bannerNetwork = context.getString(R.string.bannerNetwork);
		startNetwork = context.getString(R.string.startNetwork);
		exitNetwork = context.getString(R.string.exitNetwork);
		closeContentNetwork = context.getString(R.string.closeContentNetwork);
		bannerAdUnitId = context.getString(R.string.bannerAdUnitId);
		interstitialAdUnitId = context.getString(R.string.interstitialAdUnitId);
		exitAdUnitId = context.getString(R.string.exitAdUnitId);
		mobileCoreId = context.getString(R.string.mobileCoreId);
		// The resource holds seconds, so "5" gives 5000 ms. An empty or non-numeric resource makes
		// parseInt throw NumberFormatException.
		adsDelay = Integer.parseInt(context.getString(R.string.adsDelay)) * 1000;
	}
	
	/**
	 * @param network The requested network
	 * @param use 1 to use the requested network
	 * @param current The network in use
	 * @return The network to use from now on
	 */
	public String updateNetwork(String network, int use, String current)
	{
		// A null or empty network, or any use other than 1, keeps the current network.
		if ((use == 1) && (network != null) && (network.length() > 0))
			return network;
		return current;
	}
	
	/**
	 * Sets the id of a network and the delay between ads
	 * @param network The code of the ad network
	 * @param id The ad unit id (MoPub) or app id (MobileCore)
	 * @param seconds Seconds after an ad before another one may show
	 */
	public void setNetworkId(String network, String id, int seconds)
	{
		// A null network throws NullPointerException. Codes other than these two change only the
		// delay.
		if (network.equals("mopub"))
		{
			bannerAdUnitId = id;
			interstitialAdUnitId = id;
			exitAdUnitId = id;
		}
		else if (network.equals("mobilecore"))
		{
			mobileCoreId = id;
		}
		// The delay is set for every network code, so 3 seconds gives 3000 ms.
		adsDelay = seconds * 1000;
	}
}
