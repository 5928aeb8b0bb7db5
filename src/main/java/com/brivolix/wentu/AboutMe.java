/*
 * Shows a static about screen from the activity_aboutme layout, with no further logic.
 */
package com.brivolix.wentu;

import android.app.Activity;
import android.os.Bundle;

public class AboutMe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
	}
}
