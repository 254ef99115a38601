package com.ralnorex.phonemanager.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnorex.phonemanager.locatemyphone.R;

/**
 * Carries out the admin action named by the intent's Action_Cmd for the calling Activity, and
 * hands its result back to that Activity.
 */
public class ServiceIntermediary extends MyActivity {
    public static void requestAction(Activity mActivity, Intent mIntent, int requestCode) {
        mIntent.setClass(mActivity, ServiceIntermediary.class);
        mActivity.startActivityForResult(mIntent, requestCode);
    }

    public static void requestAction(Activity mActivity, Intent mIntent) {
        mIntent.setClass(mActivity, ServiceIntermediary.class);
        mActivity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String mCmd = getIntent().getStringExtra("Action_Cmd");

        if ("IsAdminPermission".equals(mCmd)) {
            setResult(AdminManager.isAdminActive() ? RESULT_OK : RESULT_CANCELED);
        } else if ("RequestAdminPermission".equals(mCmd)) {
            // Finishes in onActivityResult, once the system's add-admin screen answers.
            AdminManager.requestAdminPermission(this, getString(R.string.device_admin_explanation));
            return;
        } else if ("RequestRemoveAdminPermission".equals(mCmd)) {
            AdminManager.removeAdminPermission();
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
