package com.ralnorex.phonemanager.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsoleDebugLogsTest {
    private static void logEachLevel() {
        ConsoleDebugLogs.Log_Debug("debug");
        ConsoleDebugLogs.Log_Fatal_Error("fatal");
        ConsoleDebugLogs.Log_Major_Error("major");
        ConsoleDebugLogs.Log_Minor_Error("minor");
        ConsoleDebugLogs.Log_Info("info");
        ConsoleDebugLogs.Log_Verbose("verbose");
    }

    @Test
    public void eachLevelLogsUnderPhoneManagerOnlyWhenPrintingIsOn() {
        ConsoleDebugConfig.setConsoleDebugPrint(false);
        logEachLevel();
        assertTrue(ShadowLog.getLogsForTag("PhoneManager").isEmpty());

        ConsoleDebugConfig.setConsoleDebugPrint(true);
        logEachLevel();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneManager");
        int[] levels = {Log.DEBUG, Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.VERBOSE};
        String[] messages = {"debug", "fatal", "major", "minor", "info", "verbose"};
        assertEquals(levels.length, logs.size());
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
    }
}
