/*
 * Runs MainActivity under Robolectric and checks the jobs started by toolbar buttons and by the
 * page's JavaScript bridge, judged by what the web view loads, which intent starts, or which
 * dialog or toast appears. Buttons are found by their visible text, started intents are taken one
 * by one from the activity's queue, and the main looper is advanced in milliseconds so posted and
 * delayed work runs. Each test gets a newly set-up activity, because JUnit builds the fields
 * again.
 */
package com.elberen.dog.breeds.pictures1456708602;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the toolbar and of the page's JavaScript, from the app's start
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	private static final String PACKAGE = "com.elberen.dog.breeds.pictures1456708602";

	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final WebView web = activity.findViewById(R.id.fbwebView);
	private final MainActivity.JsBridge page = (MainActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android");

	private void click(String word)
	{
		ArrayList<View> views = new ArrayList<>();
		// Text matching is a case-insensitive containment check, and every Button found is
		// clicked, so a word contained in two button labels clicks both.
		activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views)
			if (view instanceof Button)
				view.performClick();
	}

	private Intent started()
	{
		// Each call removes the next started intent from the queue; null means nothing else was
		// started, which the assertNull checks rely on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private String url()
	{
		return shadowOf(web).getLastLoadedUrl();
	}

	private static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button)
	{
		dialog().getButton(button).performClick();
		idle(0);
	}

	private static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static ResolveInfo app(String packageName)
	{
		// Gives just a package and a class name built from it, enough for the package manager to
		// return this app for a matching intent.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		return info;
	}

	@Test
	public void toolbarPagesLoadTheirAddresses()
	{
		// Home, Print and Options load their pages in the web view; Search alternates between
		// calling showMenu and hideMenu on each click.
		click("Home");
		assertEquals("http://localhost/dogs/index.php", url());
		click("Print");
		assertEquals("http://localhost/dogs/print.php", url());
		click("Options");
		assertEquals("http://localhost/dogs/options.php", url());
		click("Search");
		assertEquals("javascript:(showMenu())", url());
		click("Search");
		assertEquals("javascript:(hideMenu())", url());

		// Pictures opens outside the app in a browser, with query parameters for sending and the
		// language appended.
		click("Pictures");
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/dogs/pictures.php?send=1&lang=en", browser.getDataString());
	}

	@Test
	public void backRestartsAndExitCloses()
	{
		// Back finishes this activity and starts a new MainActivity, restarting it; justExit
		// accepts a null view and just finishes.
		click("Back");
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

		MainActivity other = Robolectric.setupActivity(MainActivity.class);
		other.justExit(null);
		assertTrue(other.isFinishing());
	}

	@Test
	public void rateDialogOpensTheStorePage()
	{
		click("Rate");
		assertEquals(activity.getString(R.string.voteMsg), shadowOf(dialog()).getMessage());
		page.sendMessage("rate://Some text");
		assertEquals("Some text", shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertNull(started());

		page.sendMessage("rate");
		press(DialogInterface.BUTTON_POSITIVE);
		// With no store app installed, agreeing opens the web store page for the package, and only
		// that one intent starts.
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, started().getDataString());
		assertNull(started());
	}

	@Test
	public void rateOpensTheStoreAppWhenInstalled()
	{
		// Installing a package with the store's name switches the rate link to the market scheme.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new android.content.pm.ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		store.applicationInfo.nonLocalizedLabel = "Play Store";
		shadowOf(activity.getPackageManager()).installPackage(store);

		page.sendMessage("rate");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + PACKAGE, started().getDataString());
		assertNull(started());
	}

	@Test
	public void shareGivesFacebookTheLinkAndOthersTheText()
	{
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("com.facebook.katana"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("org.example.chat"));

		page.sendMessage("share://http://localhost/dogs/1##data##A dog");
		Intent chooser = started();
		Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals("http://localhost/dogs/1", facebook.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("A dog - http://localhost/dogs/1 ", ((Intent) others[0]).getStringExtra(Intent.EXTRA_TEXT));

		// The toolbar's share uses the app's name as text and eMailDetails plus the package as
		// link, in the same format.
		click("Share");
		Intent chat = (Intent) started().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals("Dog Breeds Pictures - " + activity.getString(R.string.eMailDetails) + PACKAGE + " ",
				chat.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emailWritesToTheCompanyAndSuggestsTheApp()
	{
		// E-mail wraps a mail intent to one fixed recipient in a chooser; Suggest sends
		// eMailDetails followed by the package, with no trailing space.
		click("E-mail");
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "support@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		click("Suggest");
		Intent suggest = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.eMailDetails) + PACKAGE, suggest.getStringExtra(Intent.EXTRA_TEXT));

		// Checking activities makes a start with no matching activity throw, so the e-mail job
		// falls back to the emailClient toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click("E-mail");
		assertEquals(activity.getString(R.string.emailClient), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageMessagesOpenAddressesAndPlayVideos()
	{
		page.sendMessage("http://localhost/dogs/elsewhere.html");
		assertEquals("http://localhost/dogs/elsewhere.html", started().getDataString());

		page.sendMessage("youtube://abc123");
		Intent player = started();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("ytv://abc123", player.getDataString());

		page.sendMessage("youtube://https://www.youtube.com/watch?v=xyz789&t=3");
		assertEquals("ytv://xyz789", started().getDataString());
	}

	@Test
	public void storeImageSavesThePictureThePageNames() throws Exception
	{
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// Port 0 lets the system pick a free port on the loopback address; only the dog.png path
		// answers.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pics/dog.png", exchange -> {
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/";
		try
		{
			// cat.png gets an error response, so opening the stream throws before the output file
			// is created and the failure is only logged; the file is named after the last path
			// segment.
			page.storeImage(base + "dog.png");
			page.storeImage(base + "cat.png");
		}
		finally
		{
			// In finally so the server stops even if storing throws.
			server.stop(0);
		}
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertArrayEquals(picture, Files.readAllBytes(new File(pictures, "dog.png").toPath()));
		assertFalse(new File(pictures, "cat.png").exists());
	}

	@Test
	public void addAlarmOpensTheFirstInstalledClock()
	{
		// With no clock app known, nothing starts.
		page.addAlarm("07:30");
		assertNull(started());

		// Both clock activities are known, yet the deskclock one is expected to open.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"));
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
		page.addAlarm("07:30");
		assertEquals("com.android.deskclock.AlarmClock", started().getComponent().getClassName());
	}

	@Test
	public void loadedPagesGetTheScriptAndShowAfterTheDelay()
	{
		View content = activity.findViewById(R.id.frameLayout1);
		View loading = activity.findViewById(R.id.frameLayoutLoading);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// Before a post-load script is set, a page start leaves the content visible.
		client.onPageStarted(web, "http://localhost/dogs/a.php", null);
		assertEquals(View.VISIBLE, content.getVisibility());

		// Both settings are posted to the main thread; idling applies them, so the user agent is
		// read only afterwards.
		page.setPostloadScriptURL("http://localhost/dogs/post.js");
		page.setUserAgent("DogAgent/1");
		idle(0);
		assertEquals("DogAgent/1", web.getSettings().getUserAgentString());

		// With a script set, a page start swaps content for the loading frame, and the finish
		// injects a javascript: URL that adds a script element with that source.
		client.onPageStarted(web, "http://localhost/dogs/a.php", null);
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onPageFinished(web, "http://localhost/dogs/a.php");
		assertTrue(url().startsWith("javascript:") && url().contains("s.src = 'http://localhost/dogs/post.js'"));
		// Content reappears exactly 2000 ms after the page finished: at 1999 ms it is still
		// hidden, 1 ms later it shows and loading hides.
		idle(1999);
		assertEquals(View.GONE, content.getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void linksToOtherSitesOpenOutsideTheApp()
	{
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A same-site link is loaded in the web view; a link elsewhere opens through an intent and
		// leaves the web view's URL as it was; both return true.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost/dogs/b.php"));
		assertEquals("http://localhost/dogs/b.php", url());
		assertNull(started());

		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/"));
		assertEquals("http://localhost/dogs/b.php", url());
		assertEquals("http://example.org/", started().getDataString());
	}

	@Test
	public void aPageThatFailsIsReplacedByMissing()
	{
		// A failed load is replaced by the missing.html asset.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://localhost/dogs/x.php");
		assertEquals("file:///android_asset/missing.html", url());
	}

	@Test
	public void afterEnoughLaunchesThePromptAsksUntilAnswered()
	{
		// The field's activity is the first launch: the second shows no prompt, the third shows
		// myCustomMessage, and after a negative answer the fourth shows none.
		Robolectric.setupActivity(MainActivity.class);
		assertNull(dialog());
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(activity.getString(R.string.myCustomMessage), shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);

		ShadowAlertDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(dialog());
	}
}
