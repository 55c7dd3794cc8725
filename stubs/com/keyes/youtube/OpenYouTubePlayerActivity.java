// Stand-in for the built-in YouTube player library: it cannot reach YouTube here,
// so it shows the id of the video that it was started with (ytv://VIDEO_ID).
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("Video " + getIntent().getData().getHost());
		setContentView(text);
	}
}
