package com.ralnorex.phonemanager.util;

import android.content.Context;
import android.media.AudioManager;

public class PhoneManager {
    public static AudioManager getAudioManager() {
        return (AudioManager) Util.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
