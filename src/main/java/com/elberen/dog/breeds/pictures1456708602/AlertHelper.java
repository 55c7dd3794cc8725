package com.elberen.dog.breeds.pictures1456708602;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows simple alerts to the user
 */
public class AlertHelper
{
	/**
	 * Shows an alert dialog with an OK button
	 * @param context The context that shows the dialog
	 * @param title The title of the dialog
	 * @param message The message of the dialog
	 */
	public static void showAlert(Context context, String title, String message)
	{
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
