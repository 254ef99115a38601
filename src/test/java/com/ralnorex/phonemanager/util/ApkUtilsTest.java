package com.ralnorex.phonemanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.ralnorex.phonemanager.logs.ConsoleDebugConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {
    private static final String APP = "com.ralnorex.phonemanager.locatemyphone";
    private Application app;
    private ApkUtils apk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Util.setContext(app);
        apk = new ApkUtils();
        ConsoleDebugConfig.setConsoleDebugPrint(true);
    }

    private static String commandLineLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneManager")) {
            sb.append(item.msg);
        }
        return sb.toString();
    }

    @Test
    public void installApkOpensInstallerOnExistingFileOnly() throws Exception {
        apk.installApk("/no/such/file.apk");
        assertNull(shadowOf(app).getNextStartedActivity());

        File file = File.createTempFile("app", ".apk");
        apk.installApk(file.getPath());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertNull(intent.getPackage());

        PackageInfo installer = new PackageInfo();
        installer.packageName = "com.android.packageinstaller";
        shadowOf(app.getPackageManager()).installPackage(installer);
        apk.installApk(file.getPath());
        assertEquals("com.android.packageinstaller", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void installApkCmdRunsPmInstall() {
        apk.installApkCmd("/sdcard/app.apk");
        assertTrue(commandLineLog().contains("pm install /sdcard/app.apk\nSuccess\n"));
    }

    @Test
    public void unInstallOpensDeleteAndCmdRunsPmUninstallKeepingData() {
        apk.unInstall("com.example.victim");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals(Uri.parse("package:com.example.victim"), intent.getData());

        apk.unInstallCmd("com.example.victim");
        assertTrue(commandLineLog().contains("pm uninstall -k com.example.victim\n"));
    }

    @Test
    public void packageInfoComesFromPackageManagerAndApkArchive() throws Exception {
        assertTrue(apk.isInstalled(APP));
        assertFalse(apk.isInstalled("com.example.missing"));
        assertEquals(APP, apk.getAppInfo(APP).packageName);

        PackageInfo archive = apk.getApkInfo(new File("target/locatemyphone.ap_").getAbsolutePath());
        assertEquals(APP, archive.packageName);
    }

    @Test
    public void unknownSourcesSettingReadsAndOpens() {
        assertFalse(apk.getUnknownSourcesSetting());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 1);
        assertTrue(apk.getUnknownSourcesSetting());

        apk.openUnknownSourcesSetting();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void execCommandEndsEachOutputLineWithNewline() throws Exception {
        assertEquals("one\ntwo\n", CommandLine.execCommand("printf one\\ntwo"));
    }
}
