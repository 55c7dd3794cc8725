// Stand-in for the AppLovin SDK's ad sizes.
package com.applovin.sdk;

public class AppLovinAdSize
{
	public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

	public final int heightDp;

	private AppLovinAdSize(int heightDp)
	{
		this.heightDp = heightDp;
	}
}
