package com.ralnorex.phonemanager.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base Activity of the app: hands the application context to Util on create.
 */
public class MyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setContext(getApplicationContext());
    }
}
