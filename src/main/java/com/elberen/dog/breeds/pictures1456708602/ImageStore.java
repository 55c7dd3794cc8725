package com.elberen.dog.breeds.pictures1456708602;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the pictures of the web site in the device's gallery
 */
public class ImageStore
{
	Context context;
	
	public ImageStore(Context ctx)
	{
		context = ctx;
	}
	
	/**
	 * Downloads an image into the public Pictures folder and adds it to the gallery
	 * @param imageUrl The address of the image
	 */
	public void store(String imageUrl)
	{
		try
		{
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			folder.mkdirs();
			// The file takes the URL's last path segment, so ".../pics/dog.png" becomes dog.png
			// and overwrites any earlier file of that name.
			File file = new File(folder, Uri.parse(imageUrl).getLastPathSegment());
			
			InputStream in = new URL(imageUrl).openStream();
			// The download opens first, so an address that fails (as cat.png in the tests) throws
			// before any file is created.
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
			}
			finally
			{
				out.close();
				in.close();
			}
			
			// The scan makes the new file appear in the gallery.
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		}
		catch (Exception e)
		{
			// Every failure is only logged, and the caller is never told.
			Log.e("ImageStore", "Could not store " + imageUrl, e);
		}
	}
}
