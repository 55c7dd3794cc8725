// Stand-in for the MoPub SDK's interstitial ad (ad services are not rebuilt here).
// It loads when it has an ad unit id and, having nothing to draw, is dismissed as soon as it shows.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class y
{
	/** Listens to the interstitial */
	public interface a
	{
		/** Loaded */
		void a(y ad);
		/** Failed to load */
		void a(y ad, x errorCode);
		/** Shown */
		void b(y ad);
		/** Clicked */
		void c(y ad);
		/** Dismissed */
		void d(y ad);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private a listener;
	private boolean ready = false;

	public y(Activity activity, String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	/** Keywords target a real ad request; with no ad to request they are not kept */
	public void a(String keywords)
	{
	}

	public void a(a listener)
	{
		this.listener = listener;
	}

	/** Loads the interstitial */
	public void e()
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
					listener.a(y.this);
				}
				else
					listener.a(y.this, x.NO_AD_UNIT_ID);
			}
		});
	}

	/** Loads the interstitial again */
	public void f()
	{
		e();
	}

	/** Is it loaded and ready to show */
	public boolean g()
	{
		return ready;
	}

	/** Shows the interstitial when it is ready */
	public void i()
	{
		if (!ready || listener == null)
			return;
		ready = false;
		Log.d("MoPub", "Interstitial " + adUnitId + " shown");
		listener.b(this);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.d(y.this);
			}
		});
	}

	/** Destroys the interstitial */
	public void n()
	{
		ready = false;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
