// Stand-in for the rating prompt library: counts the app's launches and, once enough launches
// and days have passed, shows the app's rating dialog until the user answers it.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate
{
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final Activity activity;
	private final SharedPreferences preferences;
	private AlertDialog.Builder builder;
	private long days;
	private long launches;

	public AppRate(Activity activity)
	{
		this.activity = activity;
		preferences = activity.getSharedPreferences("apprate", Activity.MODE_PRIVATE);
	}

	/** The dialog to show */
	public AppRate setCustomDialog(AlertDialog.Builder builder)
	{
		this.builder = builder;
		return this;
	}

	/** Days after the first launch before it asks */
	public AppRate setMinDaysUntilPrompt(long days)
	{
		this.days = days;
		return this;
	}

	/** Launches before it asks */
	public AppRate setMinLaunchesUntilPrompt(long launches)
	{
		this.launches = launches;
		return this;
	}

	/** Counts this launch and asks when it is time */
	public void init()
	{
		if (preferences.getBoolean("answered", false))
			return;
		long now = System.currentTimeMillis();
		long firstLaunch = preferences.getLong("firstLaunch", now);
		long launchCount = preferences.getLong("launches", 0) + 1;
		preferences.edit().putLong("firstLaunch", firstLaunch).putLong("launches", launchCount).apply();

		if ((launchCount >= launches) && (now - firstLaunch >= days * DAY_MILLIS))
			show();
	}

	private void show()
	{
		final AlertDialog dialog = builder.show();
		answer(dialog, DialogInterface.BUTTON_POSITIVE, new Runnable()
		{
			@Override
			public void run()
			{
				preferences.edit().putBoolean("answered", true).apply();
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});
		answer(dialog, DialogInterface.BUTTON_NEGATIVE, new Runnable()
		{
			@Override
			public void run()
			{
				preferences.edit().putBoolean("answered", true).apply();
			}
		});
		answer(dialog, DialogInterface.BUTTON_NEUTRAL, new Runnable()
		{
			@Override
			public void run()
			{
				preferences.edit().putLong("launches", 0).apply();
			}
		});
	}

	private void answer(final AlertDialog dialog, int button, final Runnable action)
	{
		dialog.getButton(button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				action.run();
				dialog.dismiss();
			}
		});
	}
}
