package com.ralnorex.phonemanager.util.admob;

import android.content.Context;
import android.os.Build;

public class CheckSupport {
    public enum PhoneSupport {
        AdFragment,    // the platform's own fragments (API 11 and up)
        AdFragment_v4  // the support library's fragments, below API 11
    }

    public static PhoneSupport getPhoneSupport(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return PhoneSupport.AdFragment;
        }
        return PhoneSupport.AdFragment_v4;
    }
}
