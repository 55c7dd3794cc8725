/*
 * Checks what MainActivity loads at creation under different network states. On start it loads the
 * site with language, version and app data as query parameters, and the loading web view shows an
 * asset page. With no active network an alert replaces the page load, and back still leads to the
 * exit confirmation; missing wifi information alone still lets the site load.
 */
package com.elberen.dog.breeds.pictures1456708602;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startLoadsTheSiteWithLanguageAndAppData()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		WebView web = activity.findViewById(R.id.fbwebView);
		// wifi=no because the default network here is not a connected wifi; install carries the
		// first install time the package manager reports, 0 here.
		assertEquals("http://localhost/dogs/index.php?lang=en&v=12&sdk=15&framework=3&ytube=1&otube=1"
				+ "&wifi=no&package=com.elberen.dog.breeds.pictures1456708602&install=0",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/loading.html",
				shadowOf((WebView) activity.findViewById(R.id.loadingWebview)).getLastLoadedUrl());
	}

	@Test
	public void withoutNetworkTheAlertShowsAndNoPageLoads()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.internetConnection), shadowOf(alert).getMessage());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.fbwebView)).getLastLoadedUrl());

		// With no page loaded, the back key and back press together still end, once the looper
		// idles, at the areYouSure confirmation.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.areYouSure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withoutWifiInfoTheSiteStillLoads()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi info that is null must not stop the load; it is reported as wifi=no.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertTrue(shadowOf((WebView) activity.findViewById(R.id.fbwebView)).getLastLoadedUrl().contains("&wifi=no&"));
	}
}
