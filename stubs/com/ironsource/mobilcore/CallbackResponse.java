// Stand-in for the MobileCore SDK's callback of an interstitial.
package com.ironsource.mobilcore;

public interface CallbackResponse
{
	enum TYPE
	{
		AD_CLOSED
	}

	void onConfirmation(TYPE type);
}
