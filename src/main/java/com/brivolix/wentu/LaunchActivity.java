/*
 * Shows a splash screen and then moves on to MainActivity, either after a two-second delay or at
 * once when the inNow view is tapped. Both paths go through one shared runnable, so a tap can
 * cancel the timed launch before it starts MainActivity itself.
 */
package com.brivolix.wentu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/*
 * 闪屏
 */

public class LaunchActivity extends Activity{

	public final String key = "isFirstIn";

	SharedPreferences sharedPreferences;
	TextView inNow;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_launch);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(LaunchActivity.this,
						MainActivity.class));
				// Finishing after starting MainActivity removes the splash from the back stack.
				finish();
			}
		};
		handler = new Handler();
		sharedPreferences = this.getSharedPreferences("info", MODE_PRIVATE);
		inNow = (TextView) findViewById(R.id.inNow);
		inNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(mRunnable);
				startActivity(new Intent(LaunchActivity.this,MainActivity.class));
				finish();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The handler was created in onCreate on the main thread, so the runnable still
				// runs there even though it is posted from this thread.
				handler.postDelayed(mRunnable, 2000);
			}
		});
		thread.start();
	}

	// Leaving the splash, by Back or the launch itself, cancels a timed launch still pending.
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	Runnable mRunnable;
}
