package com.nhn.android.me2day.profile;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short effect sounds from res/raw, kept loaded in a SoundPool under a caller-chosen index and
 * played at the current music stream volume.
 */
public class SoundManager {

	private SoundPool soundPool;
	private SparseIntArray soundPoolMap;
	private AudioManager audioManager;
	private Context context;

	public void initSounds(Context context) {
		this.context = context;
		// Must run before addSound or playSound, which use these fields. At most 4 sounds play at
		// once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new SparseIntArray();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int soundId) {
		// SoundPool loads in the background, so playing right after adding may find the sound not
		// ready yet.
		soundPoolMap.put(index, soundPool.load(context, soundId, 1));
	}

	public void playSound(int index) {
		// This is the fraction of the music volume, for example 7 of 15 gives about 0.47, used for
		// both channels.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, 1f);
	}
}
