package com.ralnorex.phonemanager.util;

import android.content.Context;

/**
 * Holds the application context that MyActivity hands over on create.
 */
public class Util {
    private static Context mContext = null;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }
}
