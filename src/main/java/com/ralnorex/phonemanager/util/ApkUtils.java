/*
 * Installs, uninstalls and inspects packages. It either runs shell pm commands or opens the
 * system's own install and uninstall screens. One shared instance holds a PackageManager taken
 * from Util.getContext() when the instance is built, so that context must exist before the first
 * getInstance(). The install, uninstall and settings methods catch and log their errors.
 * getAppInfo declares NameNotFoundException, and isInstalled turns that into false.
 */
package com.ralnorex.phonemanager.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ralnorex.phonemanager.logs.ConsoleDebugLogs;

import java.io.File;

public class ApkUtils {
    private static ApkUtils m_sInstance = null;

    private final PackageManager pm = Util.getContext().getPackageManager();

    public ApkUtils() {
        m_sInstance = this;
    }

    public static ApkUtils getInstance() {
        if (m_sInstance == null)
            new ApkUtils();

        return m_sInstance;
    }

    public void installApkCmd(String FileApk) {
        try {
            // Blocks until pm exits, since execCommand reads all of its output. pm's result text
            // is only logged, not checked.
            CommandLine.execCommand("pm install " + FileApk);
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("ApkUtils installApkCmd have error: " + e.getMessage());
        }
    }

    public void installApk(String FileApk) {
        try {
            File file = new File(FileApk);

            // Nothing happens for a missing path. The intent needs FLAG_ACTIVITY_NEW_TASK because
            // it is started from a context that need not be an activity.
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                // Sends the intent to the stock installer when that app is present, so no chooser
                // appears. Otherwise the system picks a handler.
                if (isInstalled("com.android.packageinstaller")) {
                    intent.setPackage("com.android.packageinstaller");
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Util.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("ApkUtils installApk have error: " + e.getMessage());
        }
    }

    public void unInstallCmd(String packageName) {
        try {
            // The -k option keeps the package's data and cache directories after removal.
            CommandLine.execCommand("pm uninstall -k " + packageName);
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("ApkUtils unInstallCmd have error: " + e.getMessage());
        }
    }

    public void unInstall(String packageName) {
        try {
            // Opens the system's confirmation prompt for the package rather than removing it
            // directly.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Util.getContext().startActivity(intent);
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("ApkUtils unInstall have error: " + e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public boolean getUnknownSourcesSetting() {
        boolean bResult = false;

        try {
            // Reads the same flag from the settings table that holds it in each platform range:
            // System below CUPCAKE, Secure below JELLY_BEAN_MR1, and Global from then on. A
            // missing value defaults to 0, so it yields false, as any error does.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.CUPCAKE) {
                bResult = (Settings.System.getInt(Util.getContext().getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                bResult = (Settings.Secure.getInt(Util.getContext().getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
            } else {
                bResult = (Settings.Global.getInt(Util.getContext().getContentResolver(),
                        Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1);
            }
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("ApkUtils getUnknownSourcesSetting have error: "
                    + e.getMessage());
        }

        return bResult;

    }

    public void openUnknownSourcesSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Util.getContext().startActivity(intent);

        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("ApkUtils openUnknownSourcesSetting have error: "
                    + e.getMessage());
        }
    }

    public boolean isInstalled(String packageName) {
        PackageInfo mInfo = null;
        try {
            mInfo = getAppInfo(packageName);
        } catch (Exception e) {

        }

        // getAppInfo throws for an absent package, and the catch leaves mInfo null, so the result
        // is false.
        return mInfo != null;
    }

    public PackageInfo getApkInfo(String sourcePath) {
        // Parses an archive file on disk, not an installed app, and returns null when the file
        // cannot be parsed.
        return pm.getPackageArchiveInfo(sourcePath, PackageManager.GET_ACTIVITIES);
    }

    public PackageInfo getAppInfo(String packageName) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    }
}
