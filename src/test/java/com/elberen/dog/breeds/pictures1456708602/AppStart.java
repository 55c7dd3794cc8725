/*
 * Starts whichever activity the manifest names as launcher, as a launcher would, lets time pass
 * and prints the URL loaded, the frame shown, the visible banner's class and any showing dialog.
 * It asserts nothing, so it fails only if start-up throws or the launch intent is missing.
 */
package com.elberen.dog.breeds.pictures1456708602;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a launcher does and prints what it shows: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the class from the launch intent keeps this following the manifest rather than
		// naming MainActivity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// One second past the secondsToLoadDefaultAds resource, so delayed start work has run
		// before the snapshot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(context.getString(R.string.secondsToLoadDefaultAds)) + 1));

		WebView web = activity.findViewById(R.id.fbwebView);
		System.out.println("Started " + launch.getComponent().flattenToShortString());
		System.out.println("URL: " + (web == null ? "(none)" : shadowOf(web).getLastLoadedUrl()));
		// The content frame is checked first, so if both frames are visible it reports "content".
		System.out.println("Frame shown: " + (shown(activity, R.id.frameLayout1) ? "content" : shown(activity, R.id.frameLayoutLoading) ? "loading" : "none"));
		View banner = activity.findViewById(R.id.adview);
		System.out.println("Banner: " + (banner != null && banner.isShown() ? banner.getClass().getSimpleName() : "(none)"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
	}

	private static boolean shown(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		// A view absent from the layout counts as not shown.
		return view != null && view.isShown();
	}
}
