package com.elberen.dog.breeds.pictures1456708602;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Tells the web site since when the app is installed
 */
public class InstallInfo
{
	/**
	 * @param context The app's context
	 * @return The value of the start URL's install parameter: the app's first install time
	 */
	public static long getInstallParam(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.d("InstallInfo", "Package not found", e);
			// 0 stands for an unknown install time in the start URL.
			return 0;
		}
	}
}
