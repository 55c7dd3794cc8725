/*
 * Drives MainActivity under Robolectric from a fresh start and checks how ads are chosen, timed
 * and shown. The page's side is played by calling the bridge object the activity registered as
 * "Android" directly, to change networks, ids, keywords and exit settings. Time passes only when
 * the main looper is advanced, so ads due after a delay appear only after an idle call. Ads are
 * counted by the log entries under each network's tag, so every count includes the ad shown at
 * start. JUnit builds the fields anew for each test, so each test begins with a newly set-up
 * activity.
 */
package com.elberen.dog.breeds.pictures1456708602;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.applovin.adview.AppLovinAdView;
import com.mopub.mobileads.MoPubView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Ads, the back key and full-screen video, from the app's start
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private static final String PACKAGE = "com.elberen.dog.breeds.pictures1456708602";

	/**
	 * setupActivity takes the activity through create, start and resume, so the web view and its
	 * bridge exist when the next two fields read them; the field order matters.
	 */
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final WebView web = activity.findViewById(R.id.fbwebView);
	/**
	 * The cast fails at construction if the object registered under "Android" is of another type.
	 */
	private final MainActivity.JsBridge page = (MainActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android");

	private static void idle(int seconds)
	{
		// Runs every main-looper task due within the span and moves the clock; idle(0) runs only
		// tasks already due, which is how work posted to the main thread gets applied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** How many times the stand-in of a network logged an ad */
	private static int ads(String network)
	{
		// Counts entries of any level under the tag, so every message logged under that tag adds
		// one, not only ad shows.
		return ShadowLog.getLogsForTag(network).size();
	}

	private static AlertDialog dialog()
	{
		// Null until a dialog has been shown since the last reset.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button)
	{
		// The idle lets anything the click posted run before the caller asserts.
		dialog().getButton(button).performClick();
		idle(0);
	}

	private View banner()
	{
		// Null until the banner has been added to the layout.
		return activity.findViewById(R.id.adview);
	}

	@Test
	public void startAdThenTheBannerAfterItsDelay()
	{
		// Only the start interstitial runs at once, with the interstitial unit id; the banner
		// waits.
		idle(0);
		assertEquals("Interstitial interstitial-unit shown", ShadowLog.getLogsForTag("MoPub").get(0).msg);
		assertNull(banner());

		// Three seconds on, the MoPub banner sits in mainView and shows "Ad <unit> (<keywords>)",
		// where the keywords begin with the wifi flag and the package.
		idle(3);
		MoPubView banner = (MoPubView) banner();
		assertTrue(banner.isShown());
		assertEquals(activity.findViewById(R.id.mainView), banner.getParent());
		assertEquals("Ad banner-unit (wifi:no,package:" + PACKAGE + ")", ((TextView) banner.getChildAt(0)).getText().toString());
	}

	@Test
	public void thePageSwitchesTheBanner()
	{
		idle(3);
		ViewGroup main = activity.findViewById(R.id.mainView);
		// Switching to "applovin" appends an AppLovin view as the last child of mainView and hides
		// the MoPub banner, which stays in the layout since banner() still finds it.
		page.adsSetBannerNetwork("applovin");
		idle(0);
		View applovin = main.getChildAt(main.getChildCount() - 1);
		assertTrue(applovin instanceof AppLovinAdView && applovin.isShown());
		assertFalse(banner().isShown());

		page.adsSetBannerNetwork("none");
		idle(0);
		assertFalse(applovin.isShown());

		// Keywords set before switching back reach the next MoPub banner as the end of its text.
		page.adsSetKeywords(",age:20");
		page.adsSetBannerNetwork("mopub");
		idle(0);
		assertTrue(((TextView) ((MoPubView) banner()).getChildAt(0)).getText().toString().endsWith(",age:20)"));
		// Toggling off and on again must reuse the one MoPubView; the loop counts them and expects
		// exactly one.
		page.adsSetBannerNetwork("none");
		page.adsSetBannerNetwork("mopub");
		idle(0);
		assertTrue(banner().isShown());
		int banners = 0;
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof MoPubView)
				banners++;
		assertEquals(1, banners);
	}

	@Test
	public void adKeywordsTellWifiAndTheOperator()
	{
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The operator code splits into its first three digits and the rest: "310260" gives
		// mcc:310 and mnc:260, placed after package and before the page's suffix.
		shadowOf(phone).setNetworkOperator("310260");
		page.adsSetKeywords(",age:20");
		assertEquals("wifi:yes,package:" + PACKAGE + ",mcc:310,mnc:260,age:20", activity.adKeywords);

		// A three-digit code leaves no mnc digits and yields mnc:999; an empty suffix adds
		// nothing.
		shadowOf(phone).setNetworkOperator("310");
		page.adsSetKeywords("");
		assertEquals("wifi:yes,package:" + PACKAGE + ",mcc:310,mnc:999", activity.adKeywords);
	}

	@Test
	public void pageAdSettingsChangeOnTheMainThread() throws InterruptedException
	{
		// Calls the bridge from another thread as the web view's JavaScript would; join waits for
		// the calls to return, and the settings are still unchanged because the activity posts
		// them to the main thread.
		Thread bridge = new Thread(() -> {
			page.adsSetExit("mobilecore", true);
			page.adsSetCloseContent("applovin");
			page.adsSetKeywords(",age:20");
		});
		bridge.start();
		bridge.join();
		assertEquals("mopub", activity.adConfig.exitNetwork);
		assertEquals("mopub", activity.adConfig.closeContentNetwork);
		assertFalse(activity.adKeywords.endsWith(",age:20"));

		// Running the posted tasks applies all three; an exit set with true also becomes the
		// current exit network.
		idle(0);
		assertEquals("mobilecore", activity.adConfig.exitNetwork);
		assertEquals("mobilecore", activity.currentExitNetwork);
		assertEquals("applovin", activity.adConfig.closeContentNetwork);
		assertTrue(activity.adKeywords.endsWith(",age:20"));
	}

	@Test
	public void mopubInterstitialShowsWhenLoadedAndRetriesAfterFailure()
	{
		// After 10 seconds a direct display shows a second MoPub ad.
		idle(10);
		page.adsDisplay("mopub");
		idle(0);
		assertEquals(2, ads("MoPub"));

		idle(10);
		// Preloading shows nothing; the no-argument display then shows the preloaded ad.
		page.adsPreload("mopub");
		idle(0);
		assertEquals(2, ads("MoPub"));
		page.adsDisplay();
		idle(0);
		assertEquals(3, ads("MoPub"));

		// An empty id with zero delay makes loading fail: each attempt, preload and display, logs
		// once under "myApp" and no MoPub ad is added.
		page.adsSetNetworkId("mopub", "", 0);
		idle(10);
		page.adsPreload();
		idle(0);
		assertEquals(1, ShadowLog.getLogsForTag("myApp").size());
		page.adsDisplay("mopub");
		idle(0);
		assertEquals(2, ShadowLog.getLogsForTag("myApp").size());
		assertEquals(3, ads("MoPub"));
	}

	@Test
	public void otherNetworksWaitForTheAdsDelay()
	{
		idle(10);
		// The second call comes within the ads delay and shows nothing.
		page.adsDisplay("applovin");
		page.adsDisplay("applovin");
		assertEquals(1, ads("AppLovin"));
		idle(10);
		// After the delay, with the close-content network set, the no-argument display shows one
		// more AppLovin ad.
		page.adsSetCloseContent("applovin");
		page.adsSetCloseContent();
		page.adsDisplay();
		assertEquals(2, ads("AppLovin"));

		// With the delay set to zero, neither of the two back-to-back displays is held back; four
		// entries are expected under the tag.
		page.adsSetNetworkId("mobilecore", "mc-1", 0);
		idle(10);
		page.adsDisplay("mobilecore");
		page.adsDisplay("mobilecore");
		assertEquals(4, ads("MobileCore"));
	}

	@Test
	public void backAtTheStartShowsTheExitAdThenTheDialog()
	{
		// At the start of history, back first shows the exit interstitial, the second MoPub entry,
		// then asks for confirmation; the negative button keeps the activity open.
		idle(10);
		activity.onBackPressed();
		idle(0);
		assertEquals("Interstitial exit-unit shown", ShadowLog.getLogsForTag("MoPub").get(1).msg);
		assertEquals(activity.getString(R.string.areYouSure), shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		// The reset makes dialog() return the new confirmation, whose positive button finishes the
		// activity.
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitThroughOtherNetworks()
	{
		idle(10);
		// An empty network name leaves the exit network at "mopub".
		page.adsSetExit("", false);
		assertEquals("mopub", activity.adConfig.exitNetwork);

		// With the mobilecore id set, back shows its ad and then the same confirmation.
		page.adsSetExit("mobilecore", false);
		page.adsSetNetworkId("mobilecore", "mc-1", 0);
		idle(0);
		activity.onBackPressed();
		assertEquals(2, ads("MobileCore"));
		assertEquals(activity.getString(R.string.areYouSure), shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);

		// With "leadbolt" in use, back finishes at once and no dialog is needed.
		page.adsSetExit("leadbolt", true);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void contentAdsFollowTheVideoCadence()
	{
		idle(10);
		// Cumulative MoPub counts after each of five video messages, 10 seconds apart so the delay
		// never blocks: ads follow the second and the fifth video, every third from the second.
		int[] adsAfter = { 1, 2, 2, 2, 3 };
		for (int i = 0; i < 5; i++)
		{
			page.sendMessage("youtube://v" + i);
			idle(0);
			assertEquals(adsAfter[i], ads("MoPub"));
			idle(10);
		}
	}

	@Test
	public void backKeyGoesBackInHistoryWithItsAdCadence()
	{
		// Seven history entries give six steps back to the first page; an ad follows the second
		// and the sixth press, every fourth from the second, and the key is always consumed.
		for (int i = 0; i <= 6; i++)
			shadowOf(web).pushEntryToHistory("http://localhost/dogs/page" + i + ".php");
		idle(10);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		int[] adsAfter = { 1, 2, 2, 2, 2, 3 };
		for (int i = 0; i < 6; i++)
		{
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			idle(0);
			assertEquals(adsAfter[i], ads("MoPub"));
			idle(10);
		}
		assertEquals("http://localhost/dogs/page0.php", web.getUrl());
		assertFalse(web.canGoBack());
	}

	@Test
	public void fullScreenVideoEndsBackInTheMainLayout()
	{
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		ProgressBar progress = activity.findViewById(R.id.progressbar_Horizontal);
		// Progress below 100 shows the bar with that value; 100 hides it.
		chrome.onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// Ends full-screen video in each of three ways: completion, error and back. While the
		// custom view is up, mainView is out of the hierarchy and the video has started; after
		// each ending the main layout is back and the hide callback has run.
		for (int end = 0; end < 3; end++)
		{
			FrameLayout custom = new FrameLayout(activity);
			VideoView video = new VideoView(activity);
			custom.addView(video);
			video.requestFocus();
			boolean[] hidden = { false };
			chrome.onShowCustomView(custom, () -> hidden[0] = true);
			assertTrue(custom.isShown());
			assertNull(activity.findViewById(R.id.mainView));
			assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

			if (end == 0)
				shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
			else if (end == 1)
				shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			else
				activity.onBackPressed();
			assertTrue(activity.findViewById(R.id.mainView).isShown());
			assertTrue(hidden[0]);
		}
	}
}
