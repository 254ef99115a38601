package com.ralnorex.phonemanager.locatemyphone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
