// Stand-in for the MoPub SDK's banner view (ad services are not rebuilt here).
// It shows a plain placeholder with its ad unit id where the banner would be.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout
{
	private String keywords = "";
	private String adUnitId = "";

	public MoPubView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void loadAd()
	{
		removeAllViews();
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Ad " + adUnitId + " (" + keywords + ")");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
		placeholder.setTextColor(Color.BLACK);
		addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void destroy()
	{
		removeAllViews();
	}

	public void forceRefresh()
	{
		loadAd();
	}
}
