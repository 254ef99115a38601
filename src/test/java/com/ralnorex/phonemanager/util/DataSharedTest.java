package com.ralnorex.phonemanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSharedTest {
    @Test
    public void valuesPersistInDefaultPreferencesAndMissingKeysGiveDefaults() {
        Util.setContext(RuntimeEnvironment.getApplication());
        new DataShared();
        DataShared data = DataShared.getInstance();

        assertEquals("none", data.getStringValue("phone", "none"));
        assertTrue(data.getBoolValue("locked", true));

        data.setStringValue("phone", "0123456789");
        data.setBoolValue("locked", false);
        assertEquals("0123456789", data.getStringValue("phone", "none"));
        assertFalse(data.getBoolValue("locked", true));
        assertEquals("0123456789", PreferenceManager.getDefaultSharedPreferences(Util.getContext())
                .getString("phone", null));
    }
}
