package com.ralnorex.phonemanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.ralnorex.phonemanager.locatemyphone.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdminManagerTest {
    private ShadowDevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        Util.setContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(AdminManager.class, "mDPM", null);
        dpm = shadowOf(Util.getContext().getSystemService(DevicePolicyManager.class));
        admin = new ComponentName(Util.getContext(), DeviceAdmin.class);
    }

    @Test
    public void lockDeviceLocksOnlyWhenAdminActive() {
        KeyguardManager keyguard = Util.getContext().getSystemService(KeyguardManager.class);
        AdminManager.lockDevice();
        assertFalse(keyguard.isKeyguardLocked());

        dpm.setActiveAdmin(admin);
        AdminManager.lockDevice();
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void wipeDataWipesOnlyWhenAdminActive() {
        AdminManager.wipeData();
        assertEquals(0, dpm.getWipeCalledTimes());

        dpm.setActiveAdmin(admin);
        AdminManager.wipeData();
        assertEquals(1, dpm.getWipeCalledTimes());
    }

    @Test
    public void removalThroughServiceIntermediaryGivesUpAdmin() {
        AdminManager.removeAdminPermission();
        assertFalse(AdminManager.isAdminActive());

        dpm.setActiveAdmin(admin);
        HelpActivity caller = Robolectric.setupActivity(HelpActivity.class);
        AdminManager.requestRemoveAdminPermission(caller);
        Intent remove = shadowOf(caller).getNextStartedActivity();
        assertTrue(AdminManager.isAdminActive());

        ServiceIntermediary intermediary = Robolectric.buildActivity(ServiceIntermediary.class, remove).setup().get();
        assertTrue(intermediary.isFinishing());
        assertFalse(AdminManager.isAdminActive());
    }
}
