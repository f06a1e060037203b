package com.pelmerel.engine;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import com.orangepixel.audio.Tune;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.gui.TouchButton;
import com.rumblex.Achievement;
import com.rumblex.Connect;
import com.rumblex.HighScore;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static int totalCoins								= 0;

	public static Tune[] myGameMusic;
	public static Tune[] mySoundEffects;

	static TouchButton[] myButtons;

	static Bitmap[] sprites;

	public static HighScore myHighScore;
	public static Achievement myAchievement;
	public static Connect myConnect;

	Animation myAnimation;
	Bitmap myAnimationSheet;

	// animation screen
	Shader animationBackground;

	// data caching!
	static int statsCompletePercentage = 0;
	static int statsTotalScore = 0;

	Animation.Actor myActor;

	PlayerProfile activePlayer;

	/**
	 * Builds the intro scene for one act from the current canvas size, so the canvas must already
	 * be measured.
	 */
	public void initAnimation(int newAct)
	{
		// allowed animation is 0 - 4
		if (myAnimation != null)
		{
			// An earlier animation is recycled and dropped before a new one is built, so repeated
			// calls replace the scene instead of adding to it.
			myAnimation.recycle();
			myAnimation = null;
		}

		myAnimation = new Animation();
		myAnimation.setAct(newAct);
		myAnimation.setScene(0);

		int t;
		// The switch reads the act back from the Animation, not from newAct. An act outside 0–4
		// matches no case, so no sheet or actors are added, but the button and fade-in below still
		// run.
		switch(myAnimation.getAct())
		{
			// mario, title
			case 0:
				myAnimationSheet = BitmapFactory.decodeResource(res, R.drawable.anim01);
				myAnimation.setAnimationSheet(myAnimationSheet);

				// player standing still on right
				myActor = myAnimation.addActor(theCanvas.getWidth() - 64 - 8, theCanvas.getHeight() - 64 - 32, 64, 64);
				myActor.setSpriteOffset(64, 0);

				// tilemap
				t = (theCanvas.getWidth() >> 6) + 1;
				// One more tile than fits whole, so the row always reaches the right edge. E.g.
				// width 800: t starts at 13, tiles sit at x 0..768 and the last ends at 832.
				while (--t >= 0)
				{
					myActor = myAnimation.addActor((t << 6), theCanvas.getHeight() - 64, 64, 64);
					myActor.setSpriteOffset(128, 0);
				}

				// blowing in pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) - 200, 64, 64, 64);
				myActor.setSpriteOffset(64, 0);

				// player falling through pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 100, 64, 64, 64);
				myActor.setSpriteOffset(64, 0);

				// chest above pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 80, 22, 48, 48);
				myActor.setSpriteOffset(80, 64);

				// flower shimmering
				myActor = myAnimation.addActor(-16, (theCanvas.getHeight()>>1) - 48, 16, 16);
				myActor.setSpriteOffset(128, 64);
				myActor.xSpeed = 0.6f;
				myActor.ySpeed = 0.3f;

				// bullets in air
				t = 4;
				// Four bullets spaced 32 px apart, starting off-screen to the left: x = 0, -32,
				// -64, -96. The sprite offset t << 3 picks frames 8 px apart in sprites[0].
				while(--t >= 0)
				{
					myActor = myAnimation.addActor(0 - (t << 5), theCanvas.getHeight() - 64, 16, 21, sprites[0]);
					myActor.setSpriteOffset((t << 3), 0);
					myActor.xSpeed = 1.f;
				}

				// question block above pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 48, theCanvas.getHeight() - 100, 64, 64);

				// background gradient
				animationBackground = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 113,67,85), Color.argb(255,249, 144,52), Shader.TileMode.MIRROR);

				break;

			// SMB3: World one frontpage
			case 1:
				myAnimationSheet = BitmapFactory.decodeResource(res, R.drawable.anim01);
				myAnimation.setAnimationSheet(myAnimationSheet);

				// clouds
				t = 6;
				while(--t >= 0)
				{
					// Clouds are spaced 64 px apart with up to 16 px of random horizontal jitter.
					myActor = myAnimation.addActor((t << 6) + getRandom(0, 16), getRandom(0, theCanvas.getHeight()), 64, 64);
					myActor.setSpriteOffset(64, 0);
					myActor.xSpeed = -0.5f;
				}

				// fire flower
				myActor = myAnimation.addActor(theCanvas.getWidth() + 64, theCanvas.getHeight() >> 1, 80, 80);
				myActor.setSpriteOffset(0, 64);
				myActor.xSpeed = -0.8f;

				// leaf fall and spin?
				myActor = myAnimation.addActor(-64, (theCanvas.getHeight() >> 2) + 48, 64, 64);
				myActor.xSpeed = 0.8f;
				myActor.ySpeed = 2.2f;
				myActor.ySpeedIncrease = -0.2f;

				// background gradient
				animationBackground = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 34, 29,89), Color.argb(255,91, 30,134), Shader.TileMode.MIRROR);

				break;


			// COD Blackops "specialist"
			case 2:
				myAnimationSheet = BitmapFactory.decodeResource(res, R.drawable.anim02);
				myAnimation.setAnimationSheet(myAnimationSheet);

				// grass
				t = 4;
				while(--t >= 0)
				{
					myActor = myAnimation.addActor(getRandom(0, theCanvas.getWidth()), getRandom(0, theCanvas.getHeight()>>1), 48, 48);
					myActor.setSpriteOffset(64, 0);
				}

				// hills
				t = (theCanvas.getWidth() >> 6) + 1;
				while(--t >= 0)
				{
					myAnimation.addActor((t << 6), (theCanvas.getHeight() >> 1) + 32, 64, 64);
				}

				// parachute
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) - 64, (theCanvas.getHeight() >> 1), 110, 33);
				myActor.setSpriteOffset(0, 64);

				// zombie just below
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 72, (theCanvas.getHeight() >> 1), 110, 33);
				myActor.setSpriteOffset(0, 64);

				// bullets in air
				t = 4;
				while(--t >= 0)
				{
					// Bullets end at y = mid + 32, the top of the hills row (21 px tall). x runs
					// -16, -48, -80, -112.
					myActor = myAnimation.addActor(0 - (16 + (t << 5)), (theCanvas.getHeight() >> 1) + 32 - 21, 16, 21, sprites[0]);
					myActor.setSpriteOffset((t << 3), 0);
					myActor.xSpeed = 1.f;
				}


				// background gradient
				animationBackground = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 74, 69, 98), Color.argb(255,000, 000, 000), Shader.TileMode.MIRROR);

				break;


			// Contra
			case 3:
				myAnimationSheet = BitmapFactory.decodeResource(res, R.drawable.anim03);
				myAnimation.setAnimationSheet(myAnimationSheet);

				// falling stones
				t = theCanvas.getHeight() >> 6;
				// One row of stones per whole 64 px of height, e.g. height 480 gives 7 rows at y =
				// 32..416. Columns sit at the left edge, straddle the centre, and hang half off
				// the right edge.
				while(--t >= 0)
				{
					myActor = myAnimation.addActor(0, (t << 6) + 32, 64, 64);
					myActor.setSpriteOffset(0, 64);

					myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) - 32, (t << 6) + 32, 64, 64);
					myActor.setSpriteOffset(0, 64);

					myActor = myAnimation.addActor((theCanvas.getWidth() >> 1), (t << 6) + 32, 64, 64);
					myActor.setSpriteOffset(0, 64);

					myActor = myAnimation.addActor(theCanvas.getWidth() - 32, (t << 6) + 32, 64, 64);
					myActor.setSpriteOffset(0, 64);

				}

				// ground
				t = (theCanvas.getWidth() >> 6) + 1;
				while(--t >= 0)
				{
					myAnimation.addActor((t << 6), theCanvas.getHeight() - 64, 64, 64);
				}

				// grass
				t = (theCanvas.getWidth() >> 6) + 1;
				while(--t >= 0)
				{
					myActor = myAnimation.addActor((t << 6), 0, 64, 64);
					myActor.setSpriteOffset(64, 0);
				}

				// player 1
				myActor = myAnimation.addActor(4, theCanvas.getHeight() - 64 - 32, 16, 32);
				// Players start at height - 96, so their 32-px sprites end at height - 64, on top
				// of the ground row.
				myActor.setSpriteOffset(64, 96);

				// player 2
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 32, theCanvas.getHeight() - 64 - 32, 32, 32);
				myActor.setSpriteOffset(64, 96);

				// player 3
				myActor = myAnimation.addActor(theCanvas.getWidth() - 24, theCanvas.getHeight() - 64 - 32, 16, 32);
				myActor.setSpriteOffset(64, 96);

				// blowers
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) - 48, theCanvas.getHeight() - 64 - 32, 64, 32);
				myActor.setSpriteOffset(64, 64);

				// bullets in air
				t = 4;
				while(--t >= 0)
				{
					// height - 64 - 53 + 32 + 21 = height - 64, so the 21-px bullets end on the
					// top of the ground row.
					myActor = myAnimation.addActor(0 - (16 + (t << 5)), theCanvas.getHeight() - 64 - 53 + 32, 16, 21, sprites[0]);
					myActor.setSpriteOffset((t << 3), 0);
					myActor.xSpeed = 1.f;
				}

				// background gradient
				animationBackground = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 124, 90, 127), Color.argb(255,215, 169, 184), Shader.TileMode.MIRROR);

				break;

			// Mario, in game
			case 4:
				myAnimationSheet = BitmapFactory.decodeResource(res, R.drawable.anim01);
				myAnimation.setAnimationSheet(myAnimationSheet);

				// player standing still on right
				myActor = myAnimation.addActor(theCanvas.getWidth() - 64 - 8, theCanvas.getHeight() - 64 - 32, 64, 64);
				myActor.setSpriteOffset(64, 0);

				// tilemap
				t = (theCanvas.getWidth() >> 6) + 1;
				while (--t >= 0)
				{
					myActor = myAnimation.addActor((t << 6), theCanvas.getHeight() - 64, 64, 64);
					myActor.setSpriteOffset(128, 0);
				}

				// blowing in pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) - 200, 64, 64, 64);
				myActor.setSpriteOffset(64, 0);

				// player falling through pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 100, 64, 64, 64);
				myActor.setSpriteOffset(64, 0);

				// chest above pipe
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1) + 80, 22, 48, 48);
				myActor.setSpriteOffset(80, 64);

				// plattform
				myActor = myAnimation.addActor((theCanvas.getWidth() >> 1), theCanvas.getHeight() - 64 + 5, 16, 16);
				myActor.setSpriteOffset(128, 64);

				// bullets in air
				t = 4;
				while(--t >= 0)
				{
					myActor = myAnimation.addActor(0 - (t << 5), theCanvas.getHeight() - 64, 16, 21, sprites[0]);
					myActor.setSpriteOffset((t << 3), 0);
					myActor.xSpeed = 1.f;
				}

				myActor = myAnimation.addActor(0 - 32, theCanvas.getHeight() - 100, 64, 64);

				// background gradient
				animationBackground = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 104, 178,228), Color.argb(255,247, 217,142), Shader.TileMode.MIRROR);

				break;
		}

		// myButtons must already hold at least one slot. The play button is rebuilt on every call,
		// 64 px in from the bottom-right corner.
		myButtons[0] = new TouchButton(theCanvas.getWidth() - 64, theCanvas.getHeight() - 64, 42, 42);
		myButtons[0].setBitmap(res, R.drawable.btn_play);


		// Fade in only after every actor has been added.
		myAnimation.fadeIn();
		// animation playing state
		GameState = 64;
	}


	/**
	 * Rebuilds the cached totals from the 4 × 15 level stats of the active player. With no active
	 * player, the previous cached values are kept.
	 */
	public void calculateCompletion()
	{
		if (activePlayer != null)
		{
			statsCompletePercentage = 0;
			statsTotalScore = 0;
			totalCoins = 0;
			float cnt = 0;
			float total = 0;

			int s = 4;
			int l = 15;

			while(--s >= 0)
			{
				// Reset per outer pass; without it only the first row would be counted.
				l = 15;
				while(--l >= 0)
				{
					// myLevelStats must be at least [4][15], with every entry non-null.
					if (activePlayer.myLevelStats[s][l].getCompleted())
						cnt++;

					statsTotalScore += activePlayer.myLevelStats[s][l].getScore();
					totalCoins += activePlayer.myLevelStats[s][l].getCoinsCollected();

					total++;
				}
			}

			if (cnt > 0)
			{
				total = total/100.f;
				// Percentage of all 60 levels completed, e.g. 30 completed: total 60 becomes 0.6,
				// and 30 / 0.6 rounds to 50. With nothing completed this is skipped and the value
				// stays 0.
				statsCompletePercentage = Math.round(cnt/total);
			}
		}
	}


	private void initSounds()
	{
		// Index positions here are the sound numbers that playSound takes.
		myGameMusic = new Tune[4];
		myGameMusic[0] = new Tune(getContext(), R.raw.tune1);
		myGameMusic[1] = new Tune(getContext(), R.raw.tune2);
		myGameMusic[2] = new Tune(getContext(), R.raw.tune3);
		myGameMusic[3] = new Tune(getContext(), R.raw.tune4);

		mySoundEffects = new Tune[9];
		mySoundEffects[0] = new Tune(getContext(), R.raw.fxyeah);
		mySoundEffects[1] = new Tune(getContext(), R.raw.fxtwinkle);
		mySoundEffects[2] = new Tune(getContext(), R.raw.fxspring);
		mySoundEffects[3] = new Tune(getContext(), R.raw.fxdropstone);
		mySoundEffects[4] = new Tune(getContext(), R.raw.fxchest);
		mySoundEffects[5] = new Tune(getContext(), R.raw.fxblub);
		mySoundEffects[6] = new Tune(getContext(), R.raw.fxfall);
		mySoundEffects[7] = new Tune(getContext(), R.raw.fxwelldone);
		mySoundEffects[8] = new Tune(getContext(), R.raw.fxsplash);
	}

	public void stopAllSounds()
	{
		int t;
		// Both arrays must have been filled by initSounds first.
		t = myGameMusic.length;
		while(--t >= 0)
			myGameMusic[t].stop();

		t = mySoundEffects.length;
		while(--t >= 0)
			mySoundEffects[t].stop();
	}

	/**
	 * snd indexes mySoundEffects (0–8), and activePlayer must be non-null.
	 */
	public void playSound(int snd, boolean loop)
	{
		// only checks for music toggle
		if (activePlayer.useMusic == true)
		{
			mySoundEffects[snd].play(loop);
		}
	}

	/**
	 * Initializes RumbleX statistics
	 */
	public final void initRumbleX() {
		myConnect = new Connect();
		Connect.init(110,1,"YOUR_RUMBLEX_SECRET");
		myAchievement = new Achievement();
		myHighScore = new HighScore();
	}
}
