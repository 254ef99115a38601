package com.ralnorex.phonemanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerTest {
    @Test
    public void playLoopsAtFullVolumeStopReleasesAndPlayWorksAgain() throws Exception {
        Util.setContext(RuntimeEnvironment.getApplication());
        // The host's default alarm sound, as Robolectric's media player expects it to be described.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Util.getContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AlarmManager alarm = new AlarmManager();
        assertTrue(alarm == AlarmManager.getInstance());

        for (int round = 0; round < 2; round++) {
            alarm.playAlarm();
            MediaPlayer player = ReflectionHelpers.getField(alarm, "thePlayer");
            assertTrue(player.isPlaying());
            assertTrue(player.isLooping());
            assertMusicVolumeReturnsToMax();

            alarm.stopAlarm();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            assertNull(ReflectionHelpers.getField(alarm, "mTimerTask"));
        }
    }

    private static void assertMusicVolumeReturnsToMax() throws InterruptedException {
        AudioManager audio = PhoneManager.getAudioManager();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        long deadline = System.currentTimeMillis() + 3000;
        while (audio.getStreamVolume(AudioManager.STREAM_MUSIC) != max && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
