/*
 * Activity that, after super.onCreate, shows demo_layout and then a long toast reading "test".
 */
package com.jd.toplife.bottombar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class DemoActivity extends Activity
{
	private static String TAG = "DemoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		setContentView(R.layout.demo_layout);

		Toast.makeText(this, "test", Toast.LENGTH_LONG).show();
	}
}
