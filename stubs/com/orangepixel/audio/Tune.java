/*
 * Stand-in for the com.orangepixel framework's Tune, which no registry serves: one sound from
 * res/raw, played once or looping through a SoundPool of its own, and stopped.
 */
package com.orangepixel.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Tune implements SoundPool.OnLoadCompleteListener {
	private final SoundPool pool;
	private final int sound;
	private int stream;
	private boolean waiting, looping;

	@SuppressWarnings("deprecation")
	public Tune(Context context, int rawId) {
		// The plain constructor, as the Builder needs API 21 and the game runs from API 9.
		pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		pool.setOnLoadCompleteListener(this);
		sound = pool.load(context, rawId, 1);
	}

	public synchronized void play(boolean loop) {
		stop();
		stream = pool.play(sound, 1f, 1f, 1, loop ? -1 : 0, 1f);
		// A sound that is still loading gives no stream: it starts when it has loaded.
		waiting = stream == 0;
		looping = loop;
	}

	public synchronized void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (waiting && status == 0) {
			play(looping);
		}
	}

	public synchronized void stop() {
		if (stream != 0) {
			pool.stop(stream);
		}
		stream = 0;
		waiting = false;
	}
}
