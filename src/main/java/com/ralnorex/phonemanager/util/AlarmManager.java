/*
 * Plays a looping alarm sound at full volume and stops it, through one shared instance. playAlarm
 * creates the player and a repeating timer task that keeps the music stream at its maximum.
 * stopAlarm releases the player and cancels that task, but keeps the Timer for later use. A null
 * thePlayer marks the idle state that both methods test.
 */
package com.ralnorex.phonemanager.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import com.ralnorex.phonemanager.logs.ConsoleDebugLogs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AlarmManager Class
 * 
 */
public class AlarmManager {
	private static AlarmManager m_sInstance = null;
	private MediaPlayer thePlayer;
	private Timer timer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Each construction replaces the shared instance, so getInstance() returns the most recently
	 * built one.
	 */
	public AlarmManager() {
		m_sInstance = this;

		timer = new Timer();
	}

	/**
	 * Get The AlarmManager Instance
	 * 
	 * @return
	 */
	public static AlarmManager getInstance() {
		if (m_sInstance == null)
			new AlarmManager();

		return m_sInstance;
	}
	
	/**
	 * Play Alarm
	 */
	public void playAlarm() {
		try {
			// A second call while the alarm plays does nothing, so players never stack.
			if(thePlayer == null){

				if (mTimerTask == null && timer != null) {
					mTimerTask = new TimerTask() {
						@Override
						public void run() {
							// The task runs on the Timer's own thread, which has no Looper until
							// prepared here, once; the thread is reused by every later tick.
							if (Looper.myLooper() == null) Looper.prepare();
							
							setMaxVolume();
						}
					};
					// The first tick runs at once and then every 500 ms, so a volume lowered by
					// hand is raised again within half a second.
					timer.scheduleAtFixedRate(mTimerTask, 0, 500);
				}

				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

				if (alert == null) {
					// alert is null, using backup
					alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					if (alert == null) { 
						// alert backup is null, using 2nd backup
						alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					}
				}

				thePlayer = MediaPlayer.create(Util.getContext(), alert);
				try {
					thePlayer.setLooping(true);
				} catch (Exception e) {
					ConsoleDebugLogs.Log_Debug("AlarmManager playAlarm setLooping have error: "+ e.getMessage());
				}
				
				try {
					thePlayer.setVolume(1, 1);	
				} catch (Exception e) {
					ConsoleDebugLogs.Log_Debug("AlarmManager playAlarm setVolume have error: "+ e.getMessage());
				}

				thePlayer.start();

			}
		} catch (Exception e) {
			ConsoleDebugLogs.Log_Debug("AlarmManager playAlarm have error: "+ e.getMessage());
		}

	}

	/**
	 * Set Max Volume
	 */
	@SuppressWarnings("deprecation")
	private void setMaxVolume() {
		try {
			AudioManager audioManager = PhoneManager.getAudioManager();

			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Reads the device's maximum for the music stream on every tick and sets the stream to
			// it.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE); 
		} catch (Exception e) {
			ConsoleDebugLogs.Log_Debug("AlarmManager setMaxVolume: "+ e.getMessage());
		}
	}

	/**
	 * Stop Alarm
	 */
	public void stopAlarm() {
		try {
			if(thePlayer != null){

				if(thePlayer.isPlaying())
					thePlayer.stop();
				
				thePlayer.release();
				
				// Cancel Timer
				if(mTimerTask != null) {
					mTimerTask.cancel();
					// A cancelled TimerTask cannot be scheduled again, so clearing it lets the
					// next playAlarm create a new task on the same Timer.
					mTimerTask = null;
				}
				
				thePlayer = null;
			}	
		} catch (Exception e) {
			ConsoleDebugLogs.Log_Debug("AlarmManager stopAlarm: "+ e.getMessage());
		}
		
	}
}
