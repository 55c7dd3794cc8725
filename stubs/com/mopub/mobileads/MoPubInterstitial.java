// Stand-in for the MoPub SDK's interstitial ad (ad services are not rebuilt here).
// It loads when it has an ad unit id and, having nothing to draw, is dismissed as soon as it shows.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial ad);
		void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial ad);
		void onInterstitialClicked(MoPubInterstitial ad);
		void onInterstitialDismissed(MoPubInterstitial ad);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready = false;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	/** Keywords target a real ad request; with no ad to request they are not kept */
	public void setKeywords(String keywords)
	{
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	public void load()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener == null)
					return;
				if ((adUnitId != null) && (adUnitId.length() > 0))
				{
					ready = true;
					listener.onInterstitialLoaded(MoPubInterstitial.this);
				}
				else
					listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
			}
		});
	}

	public void forceRefresh()
	{
		load();
	}

	public boolean isReady()
	{
		return ready;
	}

	public void show()
	{
		if (!ready || listener == null)
			return;
		ready = false;
		Log.d("MoPub", "Interstitial " + adUnitId + " shown");
		listener.onInterstitialShown(this);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
	}

	public void destroy()
	{
		ready = false;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
