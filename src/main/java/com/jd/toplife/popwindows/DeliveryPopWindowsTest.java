/*
 * An Activity that only runs the base onCreate and adds no layout or behavior.
 */
package com.jd.toplife.popwindows;

import android.app.Activity;
import android.os.Bundle;

public class DeliveryPopWindowsTest extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
