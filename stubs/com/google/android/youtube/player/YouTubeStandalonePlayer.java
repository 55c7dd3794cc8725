// Stand-in for the YouTube Android Player API's standalone player:
// builds the intent that asks the YouTube app to play a video.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer
{
	public static Intent createVideoIntent(Activity activity, String apiKey, String videoId, int startMillis, boolean autoplay, boolean lightbox)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		intent.setPackage("com.google.android.youtube");
		intent.putExtra("developer_key", apiKey);
		intent.putExtra("app_package", activity.getPackageName());
		intent.putExtra("start_time_millis", startMillis);
		intent.putExtra("autoplay", autoplay);
		intent.putExtra("lightbox_mode", lightbox);
		return intent;
	}
}
