package com.orangepixel.audio;
import android.content.Context;
public class Tune {
	public Tune(Context c, int id) {}
	public void play(boolean loop) {}
	public void stop() {}
}
