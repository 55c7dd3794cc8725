// Stand-in for the AppLovin SDK's banner view (ad services are not rebuilt here).
// It shows a plain placeholder where the banner would be.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends TextView
{
	private final AppLovinAdSize size;

	public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context)
	{
		super(context);
		this.size = size;
	}

	/**
	 * Placeholder only; AppLovin fetches a real ad.
	 */
	public void loadNextAd()
	{
		setText("AppLovin ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xcc, 0xdd, 0xee));
		setTextColor(Color.BLACK);
		setHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
	}
}
