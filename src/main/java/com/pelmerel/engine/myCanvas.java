/*
 * Runs a game on an Android drawing surface. LogicLoop draws and drives every menu, loading,
 * result, story and profile screen by switching on the GameState field. GameLoop plays a level: it
 * renders the tile map, updates monsters, mechanics, bullets and effects, spawns mechanics and
 * decides win or failure. Screens are entered through init methods that load their bitmaps,
 * rebuild the shared myButtons and myFlingList, and set GameState last, so the next frame finds
 * everything ready. Level state lives in static lists and counters that loadMap fills, destroyMap
 * clears and the update methods change each frame. Progress is saved under PROFILEID through
 * activePlayer, and the Connect, HighScore and Achievement classes run uploads and downloads that
 * screens poll through Connect.getState().
 */
package com.pelmerel.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.orangepixel.audio.Tune;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.game.World;
import com.orangepixel.gui.FlingList;
import com.orangepixel.gui.GameDialog;
import com.orangepixel.gui.GameToast;
import com.orangepixel.gui.TouchButton;
import com.orangepixel.utils.Loader;
import com.rumblex.Achievement;
import com.rumblex.Connect;
import com.rumblex.HighScore;

import java.util.LinkedList;

/**
 * Main game surface. LogicLoop is a per-frame state machine on GameState: 1 menu, 3 loading, 50
 * splash, 51 banner, 52 level (re)build, 53 level result, 54 level select, 55 achievements, 60
 * pause, 61 info, 62 profile picker, 63 profile view, 64 story animation, 65 highscores.
 *
 * Game canvas that builds each screen. Each init method loads the title and panel bitmaps, places
 * its buttons, and only then sets GameState.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	// the array of all sprites
	static Bitmap [] sprites;


	/**
	 * Set by loadMap when the map holds tile 108, and cleared at the start of each map load, so it
	 * describes only the level loaded last.
	 */
	static boolean exitNeedKey;

	/**
	 * Indices into mySoundEffects. initSounds fills one Tune per constant and playSound plays by
	 * index, so a new effect needs a constant here, a larger array in initSounds and its Tune
	 * there.
	 */
	public static final int FX_MECHANIC_YEAH=0;
	public static final int FX_MECHANIC_ENTER=1;
	public static final int FX_MECHANIC_SPRING=2;
	public static final int FX_MECHANIC_DROPROCK=3;
	public static final int FX_MECHANIC_CHEST=4;
	public static final int FX_MECHANICS_BLUB=5;
	public static final int FX_MECHANICS_FALL=6;
	public static final int FX_MECHANICS_WELLDONE=7;
	public static final int FX_SPLASH=8;

	/**
	 * mySoundEffects holds nine effects indexed by the FX_ constants. myGameMusic holds four
	 * tunes, and level play picks one with getLevel() % 4, so levels 0, 4, 8 and 12 share the
	 * first tune.
	 */
	public static Tune []mySoundEffects;
	public static Tune []myGameMusic;

	/**
	 * imgDialog and imgDialogTitle are reloaded by each init method before it sets GameState, so
	 * they hold the images of whichever screen was entered last. The level select screen also
	 * takes its key size from imgDialogTitle.
	 */
	static Bitmap imgLogo;
	static Bitmap imgDialog;
	static Bitmap imgDialogTitle;
	// a bitmap to display the title word on the main menu
	static Bitmap imgTitle;
	/**
	 * Loaded in the INITMAP step. It is drawn beside the type-23 monster while that monster is in
	 * aiState 100, hopping by zoomBounceY.
	 */
	static Bitmap zoomTitle;
	/**
	 * A 512 by 512 prerender of the tile layer, since the World is 32 by 32 tiles of 16 pixels.
	 * loadMap builds it and GameLoop rebuilds it when myWorld.render is set. renderScene draws it
	 * shifted by the camera view.
	 */
	static Bitmap mapBackground;
	/**
	 * A strip of 16-pixel digit cells. Callers clip a 16 by 16 box and draw the strip shifted left
	 * by value << 4, so a count of 3 shifts it by 48 and only the fourth cell shows.
	 */
	static Bitmap imgUI;
	// scrolling background
	static Bitmap imgPanel;
	static Bitmap imgStatus;
	/**
	 * A vertical strip of world previews, 86 pixels per world. Level select clips an 86-pixel
	 * window and shifts the strip up by (world - 1) * 86, so world 3 shifts it by 172.
	 */
	static Bitmap imgLevelPreview;

	/**
	 * Replaced by initStats, initInfoScreen, initHighscore and initEditProfile. Each screen's case
	 * therefore paints the list its own init built.
	 */
	public static FlingList myFlingList;

	public static Achievement myAchievement;
	public static Connect myConnect;
	/**
	 * The level score as a plain number, kept in step with the score digit array by setScore and
	 * addScore. It is stored into the level stats when a level is won.
	 */
	static int finalScore;
	public static HighScore myHighScore;
	/**
	 * Vertical gradient painted by drawBackground and by the parallax for worlds 1 and 5. The
	 * splash, InitMenu, initLevelSelect and loadMap replace it, and loadMap does so only for
	 * worlds 1 and 5.
	 */
	public static Shader backgroundShader;
	// animation screen
	Shader animationBackground;

	// A list that contains every background object
	static LinkedList<scenery> sceneryList;
	// A list that contains all special effects objects that are currently live
	static LinkedList<FX> fxList;
	// a list that contains all monster objects
	static LinkedList<Monster>monsterList;
	// A list that contains all bullet objects in the game
	static LinkedList<Bullet>bulletList;
	// A list that contains every mechanic on the current map
	static LinkedList<Mechanic>mechanicList;
	
	/**
	 * Button slots are shared by every screen and mean different things on each. Init methods
	 * overwrite indices 0 to 7 before setting GameState, and gmsInit reuses index 4 for the hint
	 * dialog's OK button.
	 */
	static TouchButton [] myButtons;
	/**
	 * Indices 1 to 15 are the level keys and 21 and 22 are the world arrows, all built by
	 * initLevelSelect. The INITMAP step drops the keys, so level select has to be entered through
	 * initLevelSelect again.
	 */
	static TouchButton [] myKeyButtons;

	/**
	 * Painted last by both LogicLoop and GameLoop, so a toast appears over every screen.
	 */
	static GameToast myToast;
	static GameDialog myDialog;
	// An infodialog that is displayed when a tutorial stone is read
	static InfoDialog myInfoDialog;
	
	
	// When set, monsters and mechanics receive the touch position
	public static boolean MonsterTouch;
	// A counter for the current max count of mechanics
	static int maxMechanicCount;
	// A counter for the current count of mechanics on the screen
	static int liveMechanics;
	// A counter for the current count of saved mechanics
	static int savedMechanics;
	// A counter for the current count of dead mechanics
	static int diedMechanics;
	/**
	 * Number of mechanics the current level begins with. It is 4 for world 1 level 0; otherwise it
	 * is the end count stored for the level before (for a level 0, the last level of the previous
	 * world).
	 */
	static int startMechanics;
	/**
	 * Set to finalScore in the INITMAP step right after finalScore is zeroed, so it is 0 whenever
	 * a level starts. A failed level stores this value as its score.
	 */
	static int startScore;

	/**
	 * Spawner state. The delay counts frames down to the next spawn, the count is how many
	 * mechanics are still to come out, and X and Y are the pixel position of the map's tile 81.
	 */
	static int spawnMechanicDelay;
	static int spawnMechanicCount;
	static int spawnMechanicX;
	static int spawnMechanicY;
	/**
	 * Turns true when the spawner monster reaches aiState 102, and false while it sits in aiState
	 * 100. GameLoop passes taps to the level only while it is true.
	 */
	static boolean startSpawning;

	/**
	 * chestInGame counts tile 99 markers during loadMap. chestOpened is zeroed there and is worth
	 * 10 points per chest when the level is won.
	 */
	static int chestInGame;
	static int chestOpened;

	/**
	 * Five decimal digits, most significant first. setScore and addScore keep the units in index 4
	 * and rebuild finalScore from indices 1 to 4, so finalScore holds at most four digits.
	 */
	static int[] score;
	
	/**
	 * Animation values shared by several screens. bounceY and bounceYSpeed drive a title's drop
	 * and rebound, logoY eases a logo in from above, and the zoomBounce pair hops the spawner
	 * title. SplashLoop instead uses bounceY and bounceYSpeed as the x positions of the two
	 * sliding splash bands.
	 */
	static int bounceY;
	static int logoY;
	static int bounceYSpeed;
	static int zoomBounceY;
	static int zoomBounceYSpeed;
	
	/**
	 * Created on the thread that constructs the canvas. profileEdit is posted to it, so the dialog
	 * is shown from that thread's message queue and not from inside the frame loop.
	 */
	public final Handler dialogHandler = new Handler();
	
	/**
	 * Rebound speed for the title bounce. Each time bounceY reaches its floor the sign flips, and
	 * a negative value moves one step toward zero, so the rebounds shrink until the title rests.
	 */
	static int bounceYStartSpeed;
	static int zoomBounceYStartSpeed;
	static float zoomFactor;
	
	/**
	 * Decoded in the constructor for SplashLoop and INSPLASH2. The banner step replaces it with a
	 * banner image, which is recycled when the banner screen ends.
	 */
	static Bitmap splash;
	/**
	 * Overlay drawn on the sound button while music is off.
	 */
	static Bitmap btnNoSound;

	/**
	 * Current story animation. initAnimation recycles the previous one before building a new act.
	 */
	Animation myAnimation;
	// animation screens
	Animation.Actor myActor;
	/**
	 * Sprite sheet for the story animation's actors, decoded per act by initAnimation.
	 */
	Bitmap myAnimationSheet; 

	/**
	 * Applied to myPaint at the start of every LogicLoop and GameLoop frame. This undoes the SERIF
	 * face that initLevelSelect sets, and restoreState loads the font again.
	 */
	Typeface myFont;
	/**
	 * Reused by initProfile to read each slot's saved name.
	 */
	SharedPreferences prefs;

	/**
	 * Shared source and destination rectangles reused by monsterUpdate for each scaled draw, so no
	 * Rect is allocated per monster per frame.
	 */
	static Rect dest=new Rect();
	static Rect src=new Rect();
	public static StringBuffer myText;

	/**
	 * Created in init. The loading case of LogicLoop handles steps 1 to 7 and sets this to null
	 * once loading ends.
	 */
	public static Loader myLoader;
	
	
	/**
	 * GameState values for this class's screens. The same field also takes 1 (menu), 2 (level
	 * play, set by the INITMAP step and by Continue on the pause screen) and 3 (loading), which
	 * have no named constant.
	 */
	public static final byte INSPLASH2=50;
	public static final byte INSPLASH3=51;
	public static final byte INITMAP=52;
	public static final byte WELLDONE=53;
	public static final byte LEVELSELECT=54;
	public static final byte INSTATS=55;
	public static final byte INPUTSCORE=58;
	public static final byte INSCORES=59;
	public static final byte INPAUSE=60;
	public static final byte ININFO=61;
	public static final byte INPROFILE=62;
	public static final byte INEDITPROFILE=63;
	public static final byte INANIMATION=64;
	public static final byte INHIGHSCORE=65;
	
	
	/**
	 * Achievement titles, indexed by achievement ID minus one. checkAchievements shows them in the
	 * unlock toast, and initStats and initEditProfile list them in this order with the earned ones
	 * styled.
	 */
	public static StringBuffer []achievements={
		new StringBuffer("首个小小人拯救达成"),
		new StringBuffer("黄色砖块技能习得"),
		new StringBuffer("粉色砖块技能习得"),
		new StringBuffer("蓝色砖块技能习得"),
		new StringBuffer("红色砖块技能习得"),
		new StringBuffer("绿色砖块技能习得"),
		new StringBuffer("传送机器习得"),
		new StringBuffer("双向传送机器技能"),
		new StringBuffer("弹簧技能习得"),
		new StringBuffer("使用过压力板"),
		new StringBuffer("使用过出口钥匙"),
		new StringBuffer("杀死过怪物"),
		new StringBuffer("杀掉过木乃伊"),
		new StringBuffer("使用过红或蓝色钥匙"),
		new StringBuffer("100枚硬币收集达成"),
		new StringBuffer("八人军队"),
		new StringBuffer("关押小小人拯救达成"),
		new StringBuffer("175枚硬币收集达成"),
		new StringBuffer("25枚硬币收集达成"),
		new StringBuffer("世界1通关"),
		new StringBuffer("世界2通关"),
		new StringBuffer("世界3通关"),
		new StringBuffer("世界4通关")
	};
	
	/**
	 * Achievement IDs start at 1. checkAchievements subtracts one to reach the flag and title
	 * arrays, and the upload strings add one to the array index.
	 */
	public static final int rxa_MECHANICSPLAYER=1;
	public static final int rxa_YELLOWFEVER=2;
	public static final int rxa_PINKFEVER=3;
	public static final int rxa_BLUEFEVER=4;
	public static final int rxa_REDFEVER=5;
	public static final int rxa_GREENFEVER=6;
	public static final int rxa_ROOKIETELEPORTER=7;
	public static final int rxa_DOCTORWHO=8;
	public static final int rxa_BOUNCER=9;
	public static final int rxa_HEAVYWEIGHT=10;
	public static final int rxa_EYESONTHEBALL=11;
	public static final int rxa_BLOBBASHER=12;
	public static final int rxa_MUMMYTAPPER=13;
	public static final int rxa_KEYMASTER=14;
	public static final int rxa_MASTERSCAVENGER=15;
	public static final int rxa_MECHANICSCOLLECTOR=16;
	public static final int rxa_MECHANICSHERO=17;
	public static final int rxa_PIRATESCAVENGER=18;
	public static final int rxa_SCAVENGER=19;
	public static final int rxa_ROOKIEMECHANIC=20;
	public static final int rxa_AMATEURMECHANIC=21;
	public static final int rxa_MASTERMECHANIC=22;
	public static final int rxa_EXTREMEMECHANIC=23;
	
	/**
	 * Size passed to activePlayer.initAchievements in the constructor. It matches the number of
	 * titles and IDs above.
	 */
	public static final int achievementCount=23;
	
	
	public static String userName;
	
	
	// data caching!
	static int statsCompletePercentage=0;
	/**
	 * Sum of the stored level scores, recomputed by calculateCompletion. The menu compares it with
	 * the last uploaded total to decide whether the upload button blinks.
	 */
	static int statsTotalScore=0;
	// A counter for the current count of collected coins during the game
	static int totalCoins=0;

	/**
	 * Prefix of the three profile files. Appending slot 0, 1 or 2 gives the name used as PROFILEID
	 * and read by initProfile.
	 */
	private static final String PROFILEGAMENAME = "mtouch_profile";
	/**
	 * File name of the active slot. It is set when a slot is picked on the profile screen and kept
	 * across restarts through saveState and restoreState.
	 */
	private String PROFILEID;
	/**
	 * Slot whose ProfileNames entry the dialog's OK updates. It is -1 when the dialog is opened
	 * from the profile view, where no entry changes.
	 */
	public int currentProfileSlot;
	/**
	 * Saved names of the three slots, filled by initProfile. An empty string marks an empty slot.
	 */
	private String [] ProfileNames=new String[3];

	/**
	 * Inflated once in the constructor. Both the dialog's OK handler and profileEdit read its two
	 * text fields.
	 */
	View profileView;
	public AlertDialog dialogProfile;
	/**
	 * Fills the text fields from activePlayer and shows dialogProfile. The profile screens post it
	 * through dialogHandler rather than calling it directly.
	 */
	Runnable profileEdit;
	// A reference to the currently used playerprofile
	PlayerProfile activePlayer;

	// a reference to the world object
	public static World myWorld;
	/**
	 * Decodes the splash for SplashLoop, builds the profile dialog and the profileEdit runnable,
	 * sets the splash slide start positions and creates a blank PlayerProfile. Everything that
	 * needs the surface size waits for init.
	 */
	public myCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		splash = BitmapFactory.decodeResource(res, R.drawable.spl);
		
profileView=LayoutInflater.from(getContext()).inflate(R.layout.profile_new,null);
// OK copies the name and mail into activePlayer, records the name in the chosen slot, and saves
// only when the name is not empty. Cancel just dismisses.
dialogProfile=new AlertDialog.Builder(getContext())
.setIcon(R.drawable.icon).setView(profileView).setTitle(R.string.profiletitle).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {	

	activePlayer.setName(((EditText) profileView.findViewById(R.id.edProfileName)).getText().toString());
	activePlayer.setMail(((EditText) profileView.findViewById(R.id.edProfileMail)).getText().toString());
	
	dialog.dismiss();
	
	// -1 means the current profile is being edited, so the slot list is left as it is.
	if(currentProfileSlot!=-1){
		ProfileNames[currentProfileSlot]=activePlayer.name;	
	}
	// An empty name saves nothing, so a new slot stays empty both in the profile list and on disk.
	// When the name is present, both branches save under the PROFILEID chosen on the profile
	// screen.
	if(activePlayer.name!=null && activePlayer.name.length()>0){
		if(GameState==INPROFILE){
			activePlayer.saveSettings(getContext(), PROFILEID);
		}else{
			activePlayer.saveSettings(getContext(), PROFILEID);
		}
	}
	}
	}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
dialog.dismiss();
			}
			}).create();
profileEdit= new Runnable() {
	public void run() {
		// With no profile yet, the fields start blank.
		if(activePlayer!=null){
			((EditText) profileView.findViewById(R.id.edProfileName)).setText(activePlayer.name);		
			((EditText) profileView.findViewById(R.id.edProfileMail)).setText(activePlayer.rumbleXMail);	
		}else{
			((EditText) profileView.findViewById(R.id.edProfileName)).setText("");		
			((EditText) profileView.findViewById(R.id.edProfileMail)).setText("");
		}
		// From here on the dialog carries the edit title; the builder's title shows only until the
		// first run.
		dialogProfile.setTitle(R.string.profiletitle_edit);
		dialogProfile.show();
	}
};
// Start points for SplashLoop: the top band slides in from x 800 and the bottom band from x -400.
bounceYSpeed=800;
bounceY=-400;
// The profile exists from construction, with its achievement array sized, so menu and splash code
// can read its flags before any slot is loaded.
activePlayer=new PlayerProfile();
activePlayer.initAchievements(achievementCount);

}


	/**
	 * Runs once the surface exists, because the World and gradient are sized from theCanvas. It
	 * sets up the world, arrays, lists, start images, online classes and sounds, then plays the
	 * splash sound and enters INSPLASH2.
	 */
	@Override
	public void init() {
		myFont = Typeface.createFromAsset(this.getAssets(), "fonts/airstrip.ttf");
		sprites=new Bitmap[32];
		myLoader=new Loader(7, 64);
		myButtons=new TouchButton[9];
		myKeyButtons=new TouchButton[23];
		// 32 by 32 tiles. With 16-pixel tiles (loadMap places objects at n << 4) the map is 512
		// pixels square, which is the size of mapBackground and the scroll limit used in GameLoop.
		myWorld=new World(32, 32, theCanvas.getWidth(), theCanvas.getHeight());
		myWorld.LASTSOLID=16;
		myWorld.TOPSOLID=17;
		myWorld.MAPSHIFT=5;
		myWorld.FIRSTANIMATED=25;
		myWorld.LASTANIMATED=28;
		myWorld.LASTRENDERTILE=32;
		
		// The five score digits used by setScore and addScore.
		score=new int[5];
		imgTitle=BitmapFactory.decodeResource(res, R.drawable.title2);
		imgLogo=BitmapFactory.decodeResource(res, R.drawable.logo);
		imgUI=BitmapFactory.decodeResource(res, R.drawable.nrs);		
		btnNoSound=BitmapFactory.decodeResource(res, R.drawable.btn_sound);
		
		imgPanel=BitmapFactory.decodeResource(res,R.drawable.panel);
		
		imgLevelPreview=BitmapFactory.decodeResource(res, R.drawable.lvlselect);
		// The same orange gradient the menu and level select use.
		backgroundShader=new LinearGradient(0,0,0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206,98, 2), Shader.TileMode.MIRROR);
		// Created once. destroyMap only clears these lists, so the list objects stay the same for
		// the whole run.
		monsterList=new LinkedList<Monster>();
		sceneryList=new LinkedList<scenery>();
		bulletList=new LinkedList<Bullet>();
		fxList=new LinkedList<FX>();
		mechanicList=new LinkedList<Mechanic>();
		
		initRumbleX();
		// Must come before the splash sound below, which reads mySoundEffects.
		initSounds();
		
		// The toast and the dialog both use the panel image as background.
		myToast=new GameToast();
		myToast.setBitmap(res, R.drawable.panel);
		myDialog=new GameDialog();
		myDialog.setBitmap(res, R.drawable.panel);
		
		setWorldTicks(0);
		// World 0 makes the loading screen end at the profile picker (getWorld() < 1) instead of
		// at a level.
		setWorld(0);
		setLevel(0);
		
		// Created here because monsterUpdate, fxUpdate and GameLoop read its isVisible every
		// frame.
		myInfoDialog=new InfoDialog();
		mySoundEffects[FX_SPLASH].play(false);
		GameState=INSPLASH2;
		
		
	}

	/**
	 * Only sets the flag; the next GameLoop frame sees it and opens the pause screen.
	 */
	public void pause() {
paused=true;
	}

	/**
	 * One frame of every non-play screen. It sets the font, runs the case for GameState (each case
	 * draws its screen, then reacts to touches and back), and paints the toast on top. A screen
	 * change made by an init method shows from the next frame.
	 */
	@Override
	public final void LogicLoop() {

		myPaint.setTypeface(myFont);

		switch (GameState) {

		case 1: // menu

			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			// draw mechanics logo

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgLogo,
					(theCanvas.getWidth() >> 1) - (imgLogo.getWidth() >> 1),
					logoY, myPaint);

			// Eases logoY halfway toward 4 each frame. From -200 it goes -98, -47, -22, -9, -3, 0,
			// 2, 3 and stays at 3, where (4 - 3) >> 1 is 0.
			logoY = logoY + ((4 - logoY) >> 1);

			// maintain buttons
			myPaint.setARGB(255, 255, 255, 255);
			// Each round button gets a 52 by 52 backing cut from sprites[1]. The clip frames the
			// button with a 5-pixel margin, and the sheet is shifted 73 pixels left to bring the
			// backing cell under it.
			clipRect(myButtons[0].getX() - 5, myButtons[0].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[0].getX() - 73,
					myButtons[0].getY() - 5, myPaint);
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[1].getX() - 5, myButtons[1].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[1].getX() - 73,
					myButtons[1].getY() - 5, myPaint);
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[2].getX() - 5, myButtons[2].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[2].getX() - 73,
					myButtons[2].getY() - 5, myPaint);
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[5].getX() - 5, myButtons[5].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[5].getX() - 73,
					myButtons[5].getY() - 5, myPaint);
			myButtons[5].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[3].getX() - 5, myButtons[3].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[3].getX() - 73,
					myButtons[3].getY() - 5, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[6].getX() - 5, myButtons[6].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[6].getX() - 73,
					myButtons[6].getY() - 5, myPaint);
			myButtons[6].paint(theCanvas, touchX, touchY, myPaint);

			// more games button
			clipRect(myButtons[7].getX() - 5, myButtons[7].getY() - 5, 72, 32);
			myButtons[7].paint(theCanvas, touchX, touchY, myPaint);

			// upload score
			if ((statsTotalScore > activePlayer.statsTotalScoreLastUploaded)
					&& (activePlayer.hasValidMail())) {
				if (getWorldTicks() % 20 < 15) {
					myButtons[4].paint(theCanvas, touchX, touchY, myPaint);
				}
			}

			// With music off, btnNoSound is shifted 42 pixels left so that its second 42-pixel
			// cell covers the sound button.
			if (!activePlayer.useMusic) {
				clipRect(myButtons[2].getX(), myButtons[2].getY(), 42, 42);
				theCanvas.drawBitmap(btnNoSound, myButtons[2].getX() - 42,
						myButtons[2].getY(), myPaint);
			}

			// Tiles the bottom bar: (width - 112) >> 5 middle pieces of 32 pixels from x 56, then
			// a 24-pixel right cap and a 24-pixel left cap at x 32. For width 480 that is 11
			// pieces ending at x 408, so the bar spans 32 to 432.
			int i = ((theCanvas.getWidth() - 112) >> 5);
			int x = 56;
			while (--i >= 0) {
				clipRect(x, theCanvas.getHeight() - 32, 32, 32);
				theCanvas.drawBitmap(imgPanel, x - 24,
						theCanvas.getHeight() - 32, myPaint);
				x = x + 32;
			}
			clipRect(x, theCanvas.getHeight() - 32, 24, 32);
			// Shifts the panel so that its last 24 pixels fill the cap.
			theCanvas.drawBitmap(imgPanel, x - (imgPanel.getWidth() - 24),
					theCanvas.getHeight() - 32, myPaint);

			clipRect(32, theCanvas.getHeight() - 32, 24,
					32);
			theCanvas.drawBitmap(imgPanel, 32, theCanvas.getHeight() - 32,
					myPaint);

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			x = 40;
			i = theCanvas.getHeight() - 4;
			theCanvas.drawText(
					getResources().getString(R.string.stats_completed)
							+ statsCompletePercentage + " %", x, i, myPaint);

			// Right-aligns the score so it ends 156 pixels right of centre.
			x = (int) ((theCanvas.getWidth() >> 1)
					+ 156 - myPaint.measureText(getResources().getString(R.string.stats_score) + statsTotalScore));
			theCanvas.drawText(
					getResources().getString(R.string.stats_score)
							+ statsTotalScore, x, i, myPaint);

			// check interaction with the buttons
			if ((myButtons[0].isTouched()) && (touchReleased)) {
				myButtons[0].reset();
				touchReleased = false;
				startNewGame();
			}
			if ((myButtons[1].isTouched()) && (touchReleased)) {
				myButtons[1].reset();
				touchReleased = false;
				initInfoScreen();

			}
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				touchReleased = false;
				myButtons[2].reset();
				// Only flips the flag. It reaches the profile file with the next saveSettings
				// call, and playSound and the level music read it.
				activePlayer.useMusic = !activePlayer.useMusic;

				if (activePlayer.useMusic) {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_music_on),
							8, 1);
				} else {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_music_off),
							8, 1);
				}
			}

			if ((myButtons[3].isTouched()) && (touchReleased)) {
				myButtons[3].reset();
				touchReleased = false;
				initEditProfile();
			}

			// upload to rumblex website
			if ((myButtons[4].isTouched()) && (touchReleased)) {
				myButtons[4].reset();
				touchReleased = false;

				// update local player vars
				activePlayer.statsTotalScoreLastUploaded = statsTotalScore;
				activePlayer.saveSettings(this.getContext(), PROFILEID);

				// Sends the total with the profile mail. Completion shows later, when
				// Connect.getState() reaches 3.
				HighScore.addScore(activePlayer.rumbleXMail, statsTotalScore,
						Integer.toString(statsTotalScore));
			}

			// touchcontrol button
			if ((myButtons[5].isTouched()) && (touchReleased)) {
				myButtons[5].reset();
				touchReleased = false;

				// update local player vars
				activePlayer.useTouchControl = !activePlayer.useTouchControl;
				activePlayer.saveSettings(this.getContext(), PROFILEID);

				if (activePlayer.useTouchControl) {
					myButtons[5].setBitmap(res, R.drawable.btn_reset, 168, 0);
				} else {
					myButtons[5].setBitmap(res, R.drawable.btn_reset, 126, 0);
				}

				if (activePlayer.useTouchControl) {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_touch_on),
							8, 1);
				} else {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_touch_off),
							8, 1);
				}
			}

			// open the highscore screen
			if ((myButtons[6].isTouched()) && (touchReleased)) {
				myButtons[6].reset();
				touchReleased = false;

				initHighscore();
			}

			if ((myButtons[7].isTouched()) && (touchReleased)) {
				// open the publisher's page in the market
				myButtons[7].reset();
				touchReleased = false;
				// Opens a market search through the parent activity with ACTION_VIEW.
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:OrangePixel"));
				getParentActivity().startActivity(intent);

			}

			// check the Connect process and display toast messages on the
			// events
			if (Connect.getState() == 3) {
				myToast.makeText("RumbleX",
						getResources().getString(R.string.rx_uploaddone),
						8, 1);
				Connect.setIdle();
			}

			// Back from the menu opens the profile picker.
			if ((backPressed) && (!backLocked)) {
				backLocked = true;
				initProfile();
			}

			break;
		// Loading screen. Each frame it draws the bar and decodes the bitmaps for the loader's
		// current step, so images arrive a few per frame and the bar can redraw between them.
		case 3:
			drawBackground();

			x = (theCanvas.getWidth() >> 1) - 32;
			i = theCanvas.getHeight() - 18;

			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(24);
			drawStringF(getResources().getString(R.string.loading),
					-1, (theCanvas.getHeight() >> 1) + 20);

			// The bar is a white and a blue 3-pixel strip whose width is Loader.getPercentage(),
			// with a dark 64-pixel frame.
			if (Loader.loading()) {

				clipRect(x, i + 1, Loader.getPercentage(), 3);
				theCanvas.drawRGB(255, 255, 255);

				clipRect(x, i + 3, Loader.getPercentage(), 3);
				theCanvas.drawRGB(80, 180, 255);

				myPaint.setARGB(255, 64, 64, 64);

				clipRect(x, i, 64, 6);
				theCanvas.drawRect(x, i, 64, 6, myPaint);

				// Steps 1 to 7 fill the sprite slots used by play and the menus. Slot 9, and slot
				// 12 for worlds 3 to 5, are replaced per world by loadMap.
				switch (Loader.getStep()) {

				case 0:
					break;

				case 1:
					sprites[0] = BitmapFactory.decodeResource(res,
							R.drawable.mechanics);
					imgStatus = BitmapFactory.decodeResource(res,
							R.drawable.status);
					break;
				case 2:
					sprites[1] = BitmapFactory.decodeResource(res,
							R.drawable.btn_dpad);
					sprites[2] = BitmapFactory.decodeResource(res,
							R.drawable.fx);
					break;

				case 3:
					sprites[3] = BitmapFactory.decodeResource(res,
							R.drawable.po1);
					sprites[4] = BitmapFactory.decodeResource(res,
							R.drawable.po2);

					break;
				case 4:
					sprites[5] = BitmapFactory.decodeResource(res,
							R.drawable.a01);
					sprites[6] = BitmapFactory.decodeResource(res,
							R.drawable.a02);
					break;

				case 5:
					sprites[7] = BitmapFactory.decodeResource(res,
							R.drawable.po3);
					sprites[8] = BitmapFactory.decodeResource(res,
							R.drawable.exit01);
					break;

				case 6:
					sprites[10] = BitmapFactory.decodeResource(res,
							R.drawable.blob);
					sprites[11] = BitmapFactory.decodeResource(res,
							R.drawable.btn_x);

					break;

				case 7:
					sprites[12] = BitmapFactory.decodeResource(res,
							R.drawable.mummy);
					sprites[13] = BitmapFactory.decodeResource(res,
							R.drawable.fx2);

					break;

				}

			} else {

				// loading done
				myLoader = null;

				if (getWorld() < 1) {
					initProfile();

				} else {
					GameState = INITMAP;
				}
			}

			break;

		// Static splash, drawn in the same two bands SplashLoop uses, until the tick count passes
		// 72. Then one of two banners and a matching gradient are chosen.
		case INSPLASH2:
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			myPaint.setAlpha(255);
			theCanvas.drawRGB(255, 255, 255);
			clipRect(0, (theCanvas.getHeight() >> 1) - 100,
					theCanvas.getWidth(), 155);
			theCanvas.drawBitmap(splash,
					(theCanvas.getWidth() >> 1) - 126,
					(theCanvas.getHeight() >> 1) - 100, myPaint);
			clipRect(0, (theCanvas.getHeight() >> 1) + 55,
					theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(splash,
					(theCanvas.getWidth() >> 1) - 126,
					(theCanvas.getHeight() >> 1) - 100, myPaint);

			// pick one of two banners at random
			if (getWorldTicks() > 72) {

				// Setting ticks to -75 gives the banner screen's 98-tick timeout 174 frames.
				setWorldTicks(-75);

				if (getRandom(0, 50) < 25) {
					splash = BitmapFactory.decodeResource(res,
							R.drawable.ad01);

					backgroundShader = new LinearGradient(0, 0, 0,
							theCanvas.getHeight(),
							Color.argb(255, 18, 48, 92),
							Color.argb(255, 109, 199, 229),
							Shader.TileMode.MIRROR);
				} else {
					splash = BitmapFactory.decodeResource(res,
							R.drawable.ad02);

					backgroundShader = new LinearGradient(0, 0, 0,
							theCanvas.getHeight(),
							Color.argb(255, 0, 0, 0), Color.argb(255, 0, 0, 0),
							Shader.TileMode.MIRROR);

				}

				// Drops any touch made during the splash so it does not skip the banner at once.
				resetTouch();
				GameState = INSPLASH3;
			}
			break;

		case INSPLASH3: // banner screen
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			myPaint.setShader(backgroundShader);
			theCanvas.drawPaint(myPaint);
			myPaint.setShader(null);

			theCanvas.drawBitmap(splash, 0, 0, myPaint);
			// The banner ends after the timeout or on any touch. The banner bitmap is recycled,
			// the orange gradient is restored for the menus, and loading starts.
			if ((getWorldTicks() > 98) || (touched)) {

				backgroundShader = new LinearGradient(0, 0, 0,
						theCanvas.getHeight(), Color.argb(255, 249, 180, 32),
						Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
				GameState = 3;
				splash.recycle();

			}
			break;
		// Level rebuild step. It clears the previous level, resets the score, works out the
		// starting mechanic count, loads the map, restarts the level tune, enters play (state 2)
		// and saves the profile.
		case INITMAP:

			// restart the level
			destroyMap();
			// Drops the level key buttons; initLevelSelect builds new ones when level select is
			// entered again.
			for (i = 1; i < 16; i++) {
				myKeyButtons[i] = null;
			}
			System.gc();

			// Zeroes all five score digits, so finalScore and startScore both become 0.
			for (i = 5; --i >= 0;) {
				score[i] = 0;
			}
			finalScore = 0;
			startScore = finalScore;

			// Example: world 2 level 3 starts with whatever world 2 level 2 ended with, while
			// world 3 level 0 starts with the end count of world 2 level 14.
			if ((getWorld() == 1) && (getLevel() == 0)) {
				startMechanics = 4;
			} else if (getLevel() == 0) {
				startMechanics = activePlayer.myLevelStats[getWorld() - 2][14]
						.getEndMechanics();
			} else {
				startMechanics = activePlayer.myLevelStats[getWorld() - 1][getLevel() - 1]
						.getEndMechanics();
			}
			// Must be set before loadMap, which copies it into spawnMechanicCount and into the
			// level's start stats.
			maxMechanicCount = startMechanics;
			diedMechanics = 0;

			setWorldTicks(99);

			loadMap();

			zoomTitle = BitmapFactory.decodeResource(res, R.drawable.tit_tap);

			zoomBounceY = 0;
			zoomBounceYSpeed = -8;

			if (activePlayer.useMusic) {
				// level % 4 picks one of the four tunes.
				myGameMusic[(getLevel()) % 4].play(true);
			}
			paused = false;
			GameState = 2;

			activePlayer.saveSettings(this.getContext(), PROFILEID);

			break;

		// Result screen for a won level (maxMechanicCount > 0), a failed one (0), or a finished
		// level opened from level select (-1). For a level just played the map scene keeps drawing
		// behind a dim layer; with -1 no map is loaded, so the menu background is drawn instead.
		case WELLDONE:
			// level finished or failed
			if (maxMechanicCount >= 0) {
				renderScene();
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawARGB(128, 0, 0, 0);
			} else {
				drawBackground();
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawARGB(128, 0, 0, 0);
			}

			// message box
			int xstart = (theCanvas.getWidth() >> 1) - 124;
			int ystart = (theCanvas.getHeight() >> 1) - 124;
			myPaint.setARGB(255, 255, 255, 255);
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);

			// Stats are written only for a level just won. A count of 0 keeps the failure that
			// GameLoop stored, and -1 means the screen was opened from level select to view stored
			// results, and those must not be overwritten.
			if (maxMechanicCount > 0) {
				activePlayer.myLevelStats[getWorld() - 1][getLevel()]
						.setCompleted(true);
				activePlayer.myLevelStats[getWorld() - 1][getLevel()]
						.setScore(finalScore);

			}

			// we have different header depending if we finished or not
			if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
					.getEndMechanics() == 0) {
				// failed level
				theCanvas.drawBitmap(imgDialogTitle, xstart + 82, bounceY
						+ ystart, myPaint);
			} else {
				// completed level
				theCanvas.drawBitmap(imgDialogTitle, xstart + 49, bounceY
						+ ystart, myPaint);
			}
			// Title bounce: a rebound happens whenever bounceY is at 32 or more, and the speed
			// grows by one per frame up to 12. From the start values set by initWelldone (32 and
			// -4) the rebound speeds run 4, -3, 3, -2, 2, -1, 1, 0, and the title settles.
			if (bounceY >= 32) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// continue button
			if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
					.getEndMechanics() > 0) {
				// Continue is offered only when the stored result kept at least one mechanic;
				// retry is always drawn.
				myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
			}
			// retry button
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			// text line with score and coins
			myPaint.setTextSize(22);

			// when died, then we do not show score and stuff
			if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
					.getEndMechanics() == 0) {
				// mechanics title
				ystart = (theCanvas.getHeight()) >> 1;
				xstart = (theCanvas.getWidth() >> 1) - 30;
				clipRect(xstart, ystart, 16, 21);
				theCanvas.drawBitmap(sprites[0], xstart, ystart, myPaint);
				xstart += 20;
				clipRect(xstart, ystart, 14, 20);
				theCanvas.drawBitmap(sprites[11], xstart, ystart, myPaint);
				xstart += 16;
				clipRect(xstart, ystart, 16, 16);
				theCanvas.drawBitmap(imgUI, xstart, ystart, myPaint);

			} else {

				// score bar
				xstart = (theCanvas.getWidth() >> 1) - 124 + 32;
				ystart = (theCanvas.getHeight() >> 1) - 124 + 86;

				// mechanics title
				clipRect(xstart, ystart, 16, 21);
				theCanvas.drawBitmap(sprites[0], xstart, ystart, myPaint);
				xstart += 20;

				clipRect(xstart, ystart, 14, 20);
				theCanvas.drawBitmap(sprites[11], xstart, ystart, myPaint);
				xstart += 16;
				clipRect(xstart, ystart, 16, 16);
				// Digit cell for the saved count: 5 mechanics shift imgUI by 80.
				theCanvas.drawBitmap(
						imgUI,
						xstart
								- (activePlayer
										.myLevelStats[getWorld() - 1][getLevel()]
										.getEndMechanics() << 4), ystart,
						myPaint);

				xstart = (theCanvas.getWidth() >> 1);
				clipRect(xstart, ystart, 23, 20);
				theCanvas.drawBitmap(sprites[11], xstart - 14, ystart, myPaint);

				// The points column appends "00" to the count, matching 100 points per saved
				// mechanic, so 5 saved shows 500. The text is right-aligned to end 100 pixels
				// right of centre.
				xstart = (theCanvas.getWidth() >> 1) + 100
						- ((int) myPaint.measureText(Integer
								.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
										.getEndMechanics()) + "00"));
				ystart = ystart + 19;

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawText(
						Integer.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
								.getEndMechanics()) + "00", xstart, ystart,
						myPaint);
				ystart = ystart - 19;

				// do we have chests on this map
				if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
						.getChestsInMap() > 0) {
					// score bar
					ystart = ystart + 22;
					xstart = (theCanvas.getWidth() >> 1) - 124 + 32;

					clipRect(xstart, ystart, 26, 26);
					theCanvas.drawBitmap(sprites[6], xstart, ystart, myPaint);
					xstart += 30;
					ystart += 4;
					clipRect(xstart, ystart, 14, 20);
					theCanvas.drawBitmap(sprites[11], xstart, ystart, myPaint);
					xstart += 14;
					clipRect(xstart, ystart, 16, 16);
					theCanvas.drawBitmap(
							imgUI,
							xstart
									- (activePlayer
											.myLevelStats[getWorld() - 1][getLevel()]
											.getChestsCollected() << 4),
							ystart, myPaint);
					ystart -= 4;
					xstart = (theCanvas.getWidth() >> 1);
					clipRect(xstart, ystart, 23, 20);
					theCanvas.drawBitmap(sprites[11], xstart - 14, ystart,
							myPaint);
					myPaint.setTextSize(22);
					xstart = (theCanvas.getWidth() >> 1)
							+ 100
							- ((int) myPaint.measureText(Integer
									.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
											.getChestsCollected()) + "0"));
					ystart = ystart + 19;

					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					theCanvas.drawText(
							Integer.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
									.getChestsCollected()) + "0", xstart,
							ystart, myPaint);
					ystart = ystart - 19;
				}

				ystart += 30;
				// level score
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());

				xstart = (theCanvas.getWidth() >> 1) - 124 + 32;
				ystart += 19;
				theCanvas.drawText(
						getResources().getString(R.string.stats_levelscore),
						xstart, ystart, myPaint);
				ystart = ystart - 19;

				// Right-aligns the stored level score like the other columns.
				xstart = (theCanvas.getWidth() >> 1)
						+ 100
						- (int) myPaint.measureText(Integer
								.toString((activePlayer.myLevelStats[getWorld() - 1][getLevel()]
										.getScore())));
				ystart += 19;
				theCanvas.drawText(Integer
						.toString((activePlayer.myLevelStats[getWorld() - 1][getLevel()]
								.getScore())), xstart, ystart, myPaint);
				ystart = ystart - 19;
			}

			// Continue clears the map, refreshes the totals and opens level select for this world.
			// For a level just played, finishing level 14 of worlds 1 to 3 also grants the world
			// achievement and starts a story act. The act's init runs after initLevelSelect, so it
			// replaces the level select state. A result opened from level select (-1) never
			// replays a story.
			if ((maxMechanicCount != 0) && (myButtons[2].isTouched())
					&& (touchReleased)) {
				touchReleased = false;
				myButtons[2].reset();

				destroyMap();
				calculateCompletion();
				initLevelSelect(getWorld());

				if (maxMechanicCount >= 0) {
					// world finished?
					if ((getWorld() == 1) && (getLevel() == 14)) {
						checkAchievements(rxa_ROOKIEMECHANIC);
						initAnimation(2);
						if (activePlayer.useMusic) {
							myGameMusic[2].play(true);
						}
					}

					if ((getWorld() == 2) && (getLevel() == 14)) {
						checkAchievements(rxa_AMATEURMECHANIC);
						initAnimation(3);
						if (activePlayer.useMusic) {
							myGameMusic[3].play(true);
						}
					}

					if ((getWorld() == 3) && (getLevel() == 14)) {
						checkAchievements(rxa_MASTERMECHANIC);
						initAnimation(4);
						if (activePlayer.useMusic) {
							myGameMusic[1].play(true);
						}
					}

					if ((getWorld() == 4) && (getLevel() == 14)) {
						checkAchievements(rxa_EXTREMEMECHANIC);
					}
					// A world's achievement is set after the result screen saved the profile.
					activePlayer.saveSettings(this.getContext(), PROFILEID);

				}
			}

			// Retry: after a failure the score and mechanic count go back to the level's start
			// values. The INITMAP step then works out the start count again itself.
			if ((myButtons[3].isTouched()) && (touchReleased)) {
				touchReleased = false;
				myButtons[3].reset();

				if (maxMechanicCount == 0) {
					setScore(0);
					maxMechanicCount = startMechanics;
				}
				destroyMap();
				GameState = INITMAP;
			}
			break;

		// Level select for the current world. It draws the world preview and the 15 keys with
		// status marks, starts or reviews a level on touch, and switches worlds with the arrows.
		case LEVELSELECT: // level select and switching worlds
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			// draw the world preview strip
			clipRect((theCanvas.getWidth() >> 1)
					- (imgLevelPreview.getWidth() >> 1), logoY,
					theCanvas.getWidth(), 86);
			// Shows world N's 86-pixel row of the preview strip by shifting the strip up (N - 1) *
			// 86.
			theCanvas.drawBitmap(imgLevelPreview, (theCanvas.getWidth() >> 1)
					- (imgLevelPreview.getWidth() >> 1), logoY - (getWorld() - 1)
					* 86, myPaint);

			// Eases the strip down from -128 through -62, -29, -13, -5, -1, 1, 2 to 3.
			logoY = logoY + ((4 - logoY) >> 1);

			// A small repeating hop for the status marks. From 0 with speed -4, bounceY runs -4,
			// -7, -9, -10, -10, -9, -7, -4, 0 and then resets, a ten-frame cycle between -10 and
			// 0.
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 6) {
				bounceYSpeed++;
			}
			if (bounceY > 0) {
				bounceY = 0;
				bounceYSpeed = -4;
			}

			myPaint.setARGB(255, 255, 255, 255);
			// Key i stands for level i - 1.
			for (i = 1; i < 16; i++) {
				myKeyButtons[i].paint(theCanvas, touchX, touchY, myPaint);
				boolean canPlay = true;

				if (activePlayer.myLevelStats[getWorld() - 1][i - 1]
						.getCompleted()) {
					canPlay = true;

					// difference in mechanics compared to the previous level
					int extraMechanics = 0;
					if ((getWorld() == 1) && (i == 1)) {
						// first level starts with 4 mechanics
						extraMechanics = activePlayer.myLevelStats[0][0]
								.getEndMechanics() - 4;
					} else if (i == 1) {
						// first level of a world compares to the last level of
						// the previous world
						extraMechanics = activePlayer.myLevelStats[getWorld() - 1][0]
								.getEndMechanics()
								- activePlayer.myLevelStats[getWorld() - 2][14]
										.getEndMechanics();
					} else {
						extraMechanics = activePlayer.myLevelStats[getWorld() - 1][i - 1]
								.getEndMechanics()
								- activePlayer.myLevelStats[getWorld() - 1][i - 2]
										.getEndMechanics();
					}

					// draw the status icon
					clipRect(myKeyButtons[i].getX() + imgDialogTitle.getWidth()
							- 24, myKeyButtons[i].getY() + 3 + bounceY, 24, 24);
					// A loss gets one status cell. Otherwise the end count is compared with
					// expectedMechanics to choose between two other cells.
					if (extraMechanics < 0) {
						// lost mechanics on this level
						theCanvas.drawBitmap(imgStatus, myKeyButtons[i].getX()
								+ (imgDialogTitle.getWidth() - 24) - 82,
								myKeyButtons[i].getY() + 3 + bounceY - 24,
								myPaint);
					} else {

						int expectedMechanics;

						// Expected counts by world and key. World 3 keys 9 to 15 expect 8, keys 2
						// to 8 expect 7 and key 1 expects 6; world 2 keys 12 to 15 expect 6 and
						// the rest 5; other worlds expect 4. The world 3 tests come first, so the
						// later world 3 branch only catches key 1.
						if ((getWorld() == 3) && (i > 8)) {
							expectedMechanics = 8;
						} else if ((getWorld() == 3) && (i > 1)) {
							expectedMechanics = 7;
						} else if ((getWorld() == 2) && (i > 11)) {
							expectedMechanics = 6;
						} else if ((getWorld() == 3)) {
							expectedMechanics = 6;
						} else if (getWorld() == 2) {
							expectedMechanics = 5;
						} else {
							expectedMechanics = 4;
						}

						if (activePlayer.myLevelStats[getWorld() - 1][i - 1]
								.getEndMechanics() < expectedMechanics) {
							// completed with fewer mechanics than possible
							theCanvas.drawBitmap(imgStatus,
									myKeyButtons[i].getX()
											+ (imgDialogTitle.getWidth() - 24)
											- 82,
									myKeyButtons[i].getY() + 3 + bounceY,
									myPaint);
						} else {
							// completed with the expected mechanic count
							theCanvas.drawBitmap(imgStatus,
									myKeyButtons[i].getX()
											+ (imgDialogTitle.getWidth() - 24)
											- 58,
									myKeyButtons[i].getY() + 3 + bounceY,
									myPaint);
						}
					}

					// draw the mechanics gained or lost
					if (extraMechanics < 0) {
						clipRect(myKeyButtons[i].getX(), myKeyButtons[i].getY()
								+ (imgDialogTitle.getHeight() - 16), 16, 16);
						theCanvas.drawBitmap(imgStatus, myKeyButtons[i].getX(),
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 29, myPaint);
						clipRect(myKeyButtons[i].getX() + 17,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16), 12,
								12);
						theCanvas.drawBitmap(imgStatus,
								myKeyButtons[i].getX() + 17 - 32,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 28, myPaint);

					} else if (extraMechanics > 0) {
						clipRect(myKeyButtons[i].getX(), myKeyButtons[i].getY()
								+ (imgDialogTitle.getHeight() - 16), 16, 16);
						theCanvas.drawBitmap(imgStatus, myKeyButtons[i].getX(),
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 29, myPaint);
						clipRect(myKeyButtons[i].getX() + 17,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16), 12,
								12);
						theCanvas.drawBitmap(imgStatus,
								myKeyButtons[i].getX() + 17 - 44,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 28, myPaint);

					}

				} else {
					// An unfinished level is open if it is the game's first level, if it is a
					// world's first level and the previous world's last level is completed, or if
					// the level before it in this world is completed. Otherwise a lock is drawn.
					canPlay = false;
					if ((getWorld() == 1) && (i == 1)) {
						// first level of first world is open
						canPlay = true;
					} else if ((i == 1)
							&& (activePlayer.myLevelStats[getWorld() - 2][14]
									.getCompleted())) {
						// first level of next world only if previous world is
						// completely done
						canPlay = true;
					} else if (i > 1) {
						if (activePlayer.myLevelStats[getWorld() - 1][i - 2]
								.getCompleted()) {
							canPlay = true;
						}
					}

					if (!canPlay) {
						clipRect(myKeyButtons[i].getX()
								+ (imgDialogTitle.getWidth() - 32),
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 32), 24,
								24);
						theCanvas
								.drawBitmap(
										imgStatus,
										myKeyButtons[i].getX()
												+ (imgDialogTitle.getWidth() - 32)
												- 58,
										myKeyButtons[i].getY()
												+ (imgDialogTitle.getHeight() - 32)
												- 24, myPaint);
					}
				}

				// check for user interaction with level selection
				if ((myKeyButtons[i].isTouched()) && (touchReleased)) {
					touchReleased = false;
					myKeyButtons[i].reset();

					setLevel(i - 1);

					if (activePlayer.myLevelStats[getWorld() - 1][i - 1]
							.getCompleted()) {
						// completed levels show their results
						maxMechanicCount = -1;

						initWelldone();
					} else if (canPlay) {
						// determine the amount of startMechanics for this level

						if ((getWorld() == 1) && (getLevel() == 0)) {
							startMechanics = 4;
						} else if (getLevel() == 0) {
							startMechanics = activePlayer.myLevelStats[getWorld() - 2][14]
									.getEndMechanics();
						} else {

							startMechanics = activePlayer.myLevelStats[getWorld() - 1][getLevel() - 1]
									.getEndMechanics();
						}

						// world 3 needs at least 2 mechanics to start
						if ((getWorld() == 3) && (startMechanics < 2)) {
							myToast.makeText(getResources().getString(
									R.string.stats_notenough), 16, 1);
						} else {

							GameState = INITMAP;

							if ((getLevel() == 0) && (getWorld() == 1)) {
								initAnimation(0);
								if (activePlayer.useMusic) {
									myGameMusic[2].play(true);
								}
							}

						}
					}

				}
			}

			// Arrow 21 is drawn from world 2 up and arrow 22 up to world 3. Each sits on a backing
			// cut from sprites[1], shifted 68 pixels into the sheet.
			if (getWorld() > 1) {
				clipRect(myKeyButtons[21].getX(),
						myKeyButtons[21].getY() - 2, 42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myKeyButtons[21].getX() - 68,
						myKeyButtons[21].getY() - 2, myPaint);
				myKeyButtons[21].paint(theCanvas, touchX, touchY, myPaint);
			}
			if (getWorld() < 4) {
				clipRect(myKeyButtons[22].getX(),
						myKeyButtons[22].getY() - 2, 42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myKeyButtons[22].getX() - 68,
						myKeyButtons[22].getY() - 2, myPaint);
				myKeyButtons[22].paint(theCanvas, touchX, touchY, myPaint);
			}

			// check for back to menu
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			// switch world using buttons
			if ((touchReleased)) {
				if ((myKeyButtons[21].isTouched()) && (getWorld() > 1)) {
					myKeyButtons[21].reset();
					setWorld(getWorld() - 1);
				}
				if ((myKeyButtons[22].isTouched()) && (getWorld() < 5)) {
					myKeyButtons[22].reset();
					setWorld(getWorld() + 1);
				}

			}

			break;

		// achievements screen
		case INSTATS:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 138, bounceY - 16, myPaint);

			// The same bounce as the result screen, with a floor of 16. From the start values 24
			// and -4 set by initStats, the rebound speeds run 4, -3, 3, -2, 2, -1, 1, 0.
			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 64 height to screen
			xstart = (theCanvas.getWidth() >> 1) - 185;
			ystart = 64;

			boolean first = true;
			// Panel column from y 64: (height - 128) >> 5 strips of 32 pixels. The first shows the
			// top of imgDialog, the middle ones rows 16 to 47, and the last rows 32 to 63. A
			// 320-pixel screen gets 6 strips, down to y 256.
			i = ((theCanvas.getHeight() - 128) >> 5);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 32);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 32,
								myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 32;
				first = false;
			}

			// draw the list
			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setAntiAlias(true);

			myFlingList.paint(theCanvas, myPaint);

			myPaint.setARGB(255, 255, 255, 255);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// draw the upload button if you have a valid profile
			if (activePlayer.hasValidMail()) {
				clipRect(myButtons[3].getX() - 5, myButtons[3].getY() - 5,
						42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myButtons[3].getX() - 73,
						myButtons[3].getY() - 5, myPaint);
				myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawText(getResources().getString(
						R.string.stats_upload), myButtons[3].getX() + 48,
						(int) (myButtons[3].getY() + 16 + myPaint.getTextSize()),
						myPaint);
			}

			// check for button presses
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				myButtons[2].reset();
				touchReleased = false;
				initEditProfile();
			}

			if ((myButtons[3].isTouched()) && (touchReleased)) {

				// upload achievements to the RumbleX website
				myButtons[3].reset();

				// this string should be something like "1;2;3;4;5" for
				// achievement 1, 2, 3, 4 and 5
				StringBuffer myText = new StringBuffer();

				// loop through to check your achievements
				for (i = activePlayer.yourAchievements.length; --i >= 0;) {
					if (activePlayer.yourAchievements[i]) {
						myText.append(i + 1);
						myText.append(";");
					}
				}

				Achievement.addAchievement(activePlayer.rumbleXMail, myText.toString());
			}

			// check the Connect process to finish and display toast messages on
			// the events
			if (Connect.getState() == 3) {
				myToast.makeText("RumbleX", "Upload done",
						8, 1);
				Connect.setIdle();
			}

			// go back to main menu
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}
			break;

		// pause screen
		case INPAUSE:
			renderScene();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawARGB(128, 0, 0, 0);

			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 60, bounceY + 64, myPaint);

			if (bounceY >= 32) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// The five buttons sit at half screen height, where initPauseMenu placed them, and
			// their backings are drawn at that same y.
			clipRect(myButtons[0].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[0].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[1].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[1].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[2].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[2].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[5].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[5].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[5].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[3].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[3].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			if (!activePlayer.useMusic) {
				clipRect(myButtons[2].getX(), myButtons[2].getY(), 42, 42);
				theCanvas.drawBitmap(btnNoSound, myButtons[2].getX() - 42,
						myButtons[2].getY(), myPaint);
			}

			// All pause buttons except touch control act only while no confirmation is open
			// (myDialog.isDone()).
			if (touchReleased) {

				if ((myButtons[0].isTouched()) && (myDialog.isDone())) {
					// continue
					myButtons[0].reset();
					touchReleased = false;

					paused = false;

					// Continue restarts the level tune that initPauseMenu stopped.
					if (activePlayer.useMusic) {
						myGameMusic[(getLevel()) % 4].play(true);
					}
					GameState = 2;
				}

				if ((myButtons[1].isTouched()) && (myDialog.isDone())) {
					// restart the level
					myButtons[1].reset();
					touchReleased = false;

					// Restart asks first: the dialog gets a confirm button and a cancel button cut
					// from the btn_reset cells at 42 and 84.
					myDialog.makeText(
							getResources().getString(R.string.ask_restartlevel),
							getResources().getString(R.string.ask_areyousure),
							16, 3);
					myDialog.myButtons[0] = new TouchButton(0, 0, 42, 42);
					myDialog.myButtons[0].setBitmap(res, R.drawable.btn_reset,
							42, 0);
					myDialog.myButtons[1] = new TouchButton(0, 0, 42, 42);
					myDialog.myButtons[1].setBitmap(res, R.drawable.btn_reset,
							42 << 1, 0);

				} else {
					// While the confirmation is open, its first button restarts through the
					// INITMAP step and its second closes it.
					if (!myDialog.isDone()) {
						if ((myDialog.myButtons[0].isTouched())
								&& (touchReleased)) {
							paused = false;
							GameState = INITMAP;

						} else if ((myDialog.myButtons[1].isTouched())
								&& (touchReleased)) {

							myDialog.reset();

						}
					}
				}

				if ((myButtons[2].isTouched()) && (myDialog.isDone())) {
					myButtons[2].reset();
					touchReleased = false;
					activePlayer.useMusic = !activePlayer.useMusic;

					if (activePlayer.useMusic) {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_music_on),
								8, 1);
					} else {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_music_off),
								8, 1);
					}

				}

				if ((myButtons[3].isTouched()) && (myDialog.isDone())) {
					// go to menu
					myButtons[3].reset();
					touchReleased = false;
					paused = false;
					// Quitting hides any open hint so it does not stay visible after leaving the
					// level.
					myInfoDialog.hide();
					InitMenu();
				}

				// touchcontrol
				if ((myButtons[5].isTouched()) && (touchReleased)) {
					// toggle touch control
					myButtons[5].reset();
					touchReleased = false;

					activePlayer.useTouchControl = !activePlayer.useTouchControl;
					activePlayer.saveSettings(this.getContext(), PROFILEID);

					if (activePlayer.useTouchControl) {
						myButtons[5].setBitmap(res, R.drawable.btn_reset, 168, 0);
					} else {
						myButtons[5].setBitmap(res, R.drawable.btn_reset, 126, 0);
					}

					if (activePlayer.useTouchControl) {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_touch_on),
								8, 1);
					} else {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_touch_off),
								8, 1);
					}
				}

			}

			myPaint.setARGB(255, 255, 255, 255);
			// Painted last so the confirmation sits above the pause buttons.
			myDialog.paint(theCanvas, touchX, touchY, myPaint);
			break;

		// info screen is opened from the main menu
		case ININFO:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 50, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 64 height to screen
			xstart = (theCanvas.getWidth() >> 1)
					- (imgDialog.getWidth() >> 1);
			ystart = 64;

			first = true;
			// (height - 128) >> 4 strips of 16 pixels from y 64. The last strip shows the bottom
			// 16 rows of imgDialog and the others show rows 16 to 31.
			i = ((theCanvas.getHeight() - 128) >> 4);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 16);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart
								- (imgDialog.getHeight() - 16), myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 16;
				first = false;
			}

			// Screens narrower than 480 pixels get 16-point text.
			if (theCanvas.getWidth() < 480) {
				myPaint.setTextSize(16);
			} else {
				myPaint.setTextSize(20);
			}

			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setAntiAlias(true);

			myFlingList.paint(theCanvas, myPaint);

			myPaint.setARGB(255, 255, 255, 255);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// check if we press the back button
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				myButtons[2].reset();
				touchReleased = false;
				InitMenu();
			}

			// check if escape was pressed
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			break;

		// profile screen
		case INPROFILE:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 70, bounceY - 16, myPaint);

			drawStringF(getResources().getString(R.string.info13), -1,
					theCanvas.getHeight() - 4);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// one panel per profile slot
			ystart = 55;
			xstart = (theCanvas.getWidth() >> 1)
					- (imgPanel.getWidth() >> 1);

			for (i = 0; i < 3; i++) {

				theCanvas.drawBitmap(imgPanel, xstart, ystart, myPaint);

				if (!ProfileNames[i].equals("")) {
					theCanvas.drawText(ProfileNames[i], xstart + 16, ystart
							+ 44, myPaint);
				} else {
					myPaint.setAlpha(128);
					theCanvas.drawText(getResources().getString(
							R.string.profileempty), xstart + 16,
							ystart + (imgPanel.getHeight() >> 1) + 10, myPaint);
					myPaint.setAlpha(255);
				}

				// check interaction with this panel
				if (touchReleased && touchY > ystart && touchY < ystart + 64
						&& touchX > xstart && touchX < xstart + 370) {

					// The slot's file name becomes PROFILEID for every later load and save.
					PROFILEID = PROFILEGAMENAME + Integer.toString(i);

					// An empty slot stays on this screen and opens the name dialog. Its OK fills
					// ProfileNames, so the panel then shows the name and the next tap loads it.
					if (ProfileNames[i].equals("")) {

						currentProfileSlot = i;
						// A new profile starts from the empty slot's blank settings, not from the
						// profile played before.
						activePlayer.loadSettings(this.getContext(), PROFILEID);
						dialogHandler.post(profileEdit);

					} else {

						// A named slot is loaded and the menu opens.
						activePlayer.loadSettings(this.getContext(), PROFILEID);

						InitMenu();

					}

				}

				ystart = ystart + imgPanel.getHeight() + 4;

			}

			break;

		// Profile view: totals, the profile mail, the achievement list, and buttons for back,
		// editing the profile and uploading achievements.
		case INEDITPROFILE:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 70, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 80 height to screen
			xstart = (theCanvas.getWidth() >> 1) - 185;
			ystart = 80;

			first = true;
			// Panel column from y 80 in 32-pixel strips, (height - 160) >> 5 of them, drawn the
			// same way as on the achievements screen.
			i = ((theCanvas.getHeight() - 160) >> 5);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 32);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 32,
								myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 32;
				first = false;
			}

			// A 22-pixel band of imgDialog at y 110, taken 42 rows into the image, backs the mail
			// line.
			ystart = 110;

			clipRect(0, ystart, theCanvas.getWidth(), 22);
			theCanvas.drawBitmap(imgDialog,
					xstart, ystart - 42, myPaint);

			myPaint.setTextSize(16);

			// With 16-point text the mail baseline is at y 106.
			ystart = (int) myPaint.getTextSize() + 90;
			if (activePlayer.hasValidMail()) {
				drawStringF(activePlayer.rumbleXMail, -1, ystart);
			} else {
				drawStringF(
						getResources().getString(R.string.profile_nomail),
						-1, ystart);
			}
			// Completion is written on the left and the score right-aligned to end 170 pixels
			// right of centre, both at y 70.
			ystart = 70;

			// show total score and total completion
			theCanvas.drawText(
					getResources().getString(R.string.stats_completed)
							+ statsCompletePercentage + " %",
					(theCanvas.getWidth() >> 1) - 170, ystart, myPaint);
			theCanvas.drawText(getResources().getString(R.string.stats_score)
					+ statsTotalScore,

					(theCanvas.getWidth() >> 1)
							+ 170
							- ((int) myPaint.measureText(getResources()
									.getString(R.string.stats_score)
									+ statsTotalScore)), ystart, myPaint);

			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setTextSize(20);

			myFlingList.paint(theCanvas, myPaint);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// draw the change profile button
			clipRect(myButtons[3].getX() - 5, myButtons[3].getY() - 5,
					42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[3].getX() - 73,
					myButtons[3].getY() - 5, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			// draw the upload btn
			if (activePlayer.hasValidMail()) {
				clipRect(myButtons[4].getX() - 5, myButtons[4].getY() - 5,
						42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myButtons[4].getX() - 73,
						myButtons[4].getY() - 5, myPaint);

				myButtons[4].paint(theCanvas, touchX, touchY, myPaint);
			}

			if ((myButtons[2].isTouched()) && (touchReleased)) { // back
				myButtons[2].reset();
				touchReleased = false;
				InitMenu();
			}
			if ((myButtons[3].isTouched()) && (touchReleased)) { // edit
																	// profile

				myButtons[3].reset();
				touchReleased = false;
				// -1 tells the dialog's OK handler not to rename any slot entry.
				currentProfileSlot = -1;
				dialogHandler.post(profileEdit);
			}
			// Builds the same achievement upload text as the achievements screen.
			if ((myButtons[4].isTouched()) && (touchReleased)) { // upload
																	// achievements

				myButtons[4].reset();
				touchReleased = false;

				// this string should be something like "1;2;3;4;5" for
				// achievement 1, 2, 3, 4 and 5
				StringBuffer myText = new StringBuffer();

				// loop through to check your achievements
				for (i = activePlayer.yourAchievements.length; --i >= 0;) {
					if (activePlayer.yourAchievements[i]) {
						myText.append(i + 1);
						myText.append(";");
					}
				}

				Achievement.addAchievement(activePlayer.rumbleXMail,
						myText.toString());
			}

			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			// check the Connect process to finish and display toast messages on
			// the events
			if (Connect.getState() == 3) {
				myToast.makeText("RumbleX",
						getResources().getString(R.string.rx_uploaddone),
						8, 1);
				Connect.setIdle();
			}

			break;

		// animation screen
		case INANIMATION:

			switch (myAnimation.getAct()) {
			case 0:
				// In act 0 the sixth actor from the end is the one added just before the four 16
				// by 21 actors. It drifts until it is 56 pixels above the bottom, then stops
				// falling and slows down, and while airborne it leaves an effect every 8 ticks.
				// Scene 1 makes it fall faster.
				myActor = myAnimation.getActor(myAnimation.Actors.size() - 6);
				myActor.update();
				if (myAnimation.getScene() == 1) {
					// dive
					myActor.ySpeed = 1.2f;

				}
				if (myActor.y > theCanvas.getHeight() - 56) {
					// stop above the ground
					myActor.ySpeed = 0;
					if (myActor.xSpeed > 0) {
						myActor.xSpeed -= 0.2f;
					}
				} else if (getWorldTicks() % 8 == 0) {
					// add fx every 8 ticks
					fxList.add(new FX((int) myActor.x - 12, (int) myActor.y - 2,
							11, 0));
				}

				if (myAnimation.getScene() == 0) {

					// The loop visits the four actors from size - 2 down to size - 5. Each steps
					// its frame 16 pixels per update and wraps after 80 (a six-frame cycle), and
					// hides once past centre + 48. When size - 5, the first added and the one that
					// starts furthest left, hides, scene 1 begins.
					for (i = myAnimation.Actors.size() - 1; --i >= myAnimation.Actors
							.size() - 5;) {
						myActor = myAnimation.getActor(i);
						myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
						if (myActor.getFrameLeft() > 80) {
							myActor.setSpriteOffset(0, 0);
						}

						myActor.update();
						if (myActor.x > (theCanvas.getWidth() >> 1) + 48) {
							myActor.hide();
							if (i == myAnimation.Actors.size() - 5) {
								myAnimation.setScene(1);
								myActor = myAnimation.getActor(myAnimation.Actors
										.size() - 1);
							}
						}
					}
				}

				// Scene 1 accelerates the last actor right to about 4.4 and upward to -4 per
				// update. Once it is off the right edge, scene 2 starts a fade-out, and the end of
				// that fade chains to act 1 further down.
				if (myAnimation.getScene() == 1) {
					// zoom up!
					myActor = myAnimation.getActor(myAnimation.Actors.size() - 1);
					if (myActor.xSpeed < 4.40f) {
						myActor.xSpeed += 0.4f;
					}

					if (myActor.ySpeed > -4f) {
						myActor.ySpeed -= 0.40f;
					}

					myActor.update();
					if (myActor.x > theCanvas.getWidth()) {
						myAnimation.setScene(2);
						myAnimation.fadeOut();
						myActor.hide();
					}
				}

				break;
			// Act 1: the last actor bobs by flipping its vertical acceleration whenever its speed
			// passes 2 in either direction, and stops moving right past centre - 70. The second
			// from last stops once it is left of centre and moves the act to scene 1.
			case 1:
				myActor = myAnimation.getActor(myAnimation.Actors.size() - 1);

				// bob up/down
				if (myActor.ySpeedIncrease > 0) {
					if (myActor.ySpeed > 2) {
						myActor.ySpeedIncrease = -0.2f;
					}
				} else {
					if (myActor.ySpeed < -2) {
						myActor.ySpeedIncrease = 0.2f;
					}
				}

				myActor.ySpeed += myActor.ySpeedIncrease;

				if (myActor.x > (theCanvas.getWidth() >> 1) - 70) {
					myActor.xSpeed = 0;
				}

				myActor.update();

				if (getWorldTicks() % 8 == 0) {
					// add fx every 8 ticks
					fxList.add(new FX((int) myActor.x, (int) myActor.y, 0, 0));
				}

				myActor = myAnimation.getActor(myAnimation.Actors.size() - 2);
				myActor.update();
				if (myActor.x < (theCanvas.getWidth() >> 1)) {
					myActor.xSpeed = 0;
					if (myAnimation.getScene() == 0) {
						myAnimation.setScene(1);
					}
				}

				// wrap the scrolling actors around the screen
				for (i = 6; --i >= 0;) {
					myActor = myAnimation.getActor(i + 2);
					myActor.update();
					if (myActor.x < -64) {
						myActor.x = theCanvas.getWidth();
					}
				}

				break;

			// Acts 2 and 3: the last four actors added walk right with the six-frame cycle. When
			// the first of them added passes the right edge the animation stops, and the
			// natural-end handling below turns that into level select.
			case 2:
				for (i = myAnimation.Actors.size(); --i >= myAnimation.Actors
						.size() - 4;) {
					myActor = myAnimation.getActor(i);
					myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
					if (myActor.getFrameLeft() > 80) {
						myActor.setSpriteOffset(0, 0);
					}

					if ((myActor.x > theCanvas.getWidth())
							&& (i == myAnimation.Actors.size() - 4)) {
						// dont hide it, just stop!
						myAnimation.stop();
					}

					myActor.update();
				}
				break;

			case 3:
				for (i = myAnimation.Actors.size(); --i >= myAnimation.Actors
						.size() - 4;) {
					myActor = myAnimation.getActor(i);
					myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
					if (myActor.getFrameLeft() > 80) {
						myActor.setSpriteOffset(0, 0);
					}

					if ((myActor.x > theCanvas.getWidth())
							&& (i == myAnimation.Actors.size() - 4)) {
						// dont hide it, just stop!
						myAnimation.stop();
					}

					myActor.update();
				}
				break;

			// Act 4: the four actors before the last walk right. Each stops at secondx - 2i + 16k,
			// where k = i - (size - 5), because the shift binds after the subtraction. For width
			// 480 there are 18 actors, secondx is 288, and they stop at 262, 276, 290 and 304.
			// Stopped actors blink between two frames and switch the act to scene 1.
			case 4:
				// actors stop in a row once they reach their spot
				int secondx = (theCanvas.getWidth() >> 1) + 48;
				for (i = myAnimation.Actors.size() - 1; --i >= myAnimation.Actors
						.size() - 5;) {
					myActor = myAnimation.getActor(i);
					myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
					if (myActor.getFrameLeft() > 80) {
						myActor.setSpriteOffset(0, 0);
					}

					myActor.update();
					if (myActor.x > secondx - (i << 1) + (i - (myAnimation.Actors
							.size() - 5) << 4)) {
						myActor.xSpeed = 0;

						if (getWorldTicks() % 8 < 4) {
							myActor.setSpriteOffset(96, 0);
						} else {
							myActor.setSpriteOffset(96, 21);
						}
						myAnimation.setScene(1);
					}
				}

				// Scene 1 scatters effects along the bottom on every second tick.
				if ((myAnimation.getScene() == 1)
						&& (getWorldTicks() % 2 == 0)) {
					// spawn fx along the bottom of the screen
					fxList.add(new FX(getRandom(0, theCanvas.getWidth()),
							theCanvas.getHeight() - 48, 12, 0));
				}

				break;

			}

			// Effects here use screen coordinates, because fxUpdate adds the camera view only in
			// play and on the result screen.
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			myPaint.setAlpha(255);

			myPaint.setShader(animationBackground);
			theCanvas.drawPaint(myPaint);
			myPaint.setShader(null);

			myPaint.setTextSize(22);

			fxUpdate();
			myAnimation.paint(theCanvas, myPaint);

			// texts fade in one after the other
			switch (myAnimation.getAct()) {
			case 0:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				// Each line fades in over 128 ticks with alpha = ticks << 1 (64 ticks gives 128),
				// and later lines start 64 ticks apart.
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);
				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene1a),
						-1, (int) myPaint.getTextSize());
				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					drawStringF(
							getResources()
									.getString(R.string.animation_scene1b),
							-1, (int) myPaint.getTextSize() << 1);
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					// The shift binds after the addition, so this y is (size + size) << 1, four
					// text heights: 88 at 22 points. The fourth line's (size + size) << 2 is eight
					// heights, 176.
					drawStringF(
							getResources()
									.getString(R.string.animation_scene1c),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize()) << 1);
				}

				// The fourth line appears from scene 1. When scene 2's fade finishes, act 1
				// replaces this animation, so the rest of this frame uses the new act.
				if (myAnimation.getScene() > 0) {
					if (myAnimation.getTicks() < 432) {
						myPaint.setAlpha((myAnimation.getTicks() - 304) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					drawStringF(
							getResources()
									.getString(R.string.animation_scene1d),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize()) << 2);

					if (myAnimation.fadeDone()) {
						if (myAnimation.getScene() == 2) {
							initAnimation(1);
						}
					}
				}

				myPaint.setAlpha(255);
				break;

			case 1:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene2a),
						-1, (int) myPaint.getTextSize());

				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					// Act 1's lines sit at 22, 88 and 110 for 22-point text. The second shifts the
					// sum, while the third adds the size to size << 2.
					drawStringF(
							getResources()
									.getString(R.string.animation_scene2b),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize()) << 1);
				}

				// From scene 1 the third line fades in from tick 191. At tick 319 a fade-out
				// starts and scene 2 marks it. Once the fade is done the animation stops, and the
				// natural-end handling turns that into the INITMAP step.
				if (myAnimation.getScene() > 0) {
					if (myAnimation.getTicks() < 319) {
						myPaint.setAlpha((myAnimation.getTicks() - 191) << 1);

					} else {
						if (myAnimation.getScene() == 1) {
							myAnimation.fadeOut();
							myAnimation.setScene(2);
						}
						myPaint.setAlpha(255);
					}
					drawStringF(
							getResources()
									.getString(R.string.animation_scene2c),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize() << 2));

					if (myAnimation.fadeDone()) {
						if (myAnimation.getScene() == 2) {
							myAnimation.stop();
						}
					}
				}

				myPaint.setAlpha(255);

				break;

			case 2:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				// Acts 2 to 4 place their lines below a 72-pixel margin: 94, 116 and 138 for
				// 22-point text.
				drawStringF(
						getResources().getString(R.string.animation_scene3a),
						-1, 72 + (int) myPaint.getTextSize());
				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene3b),
							-1, 72 + (((int) myPaint.getTextSize()) << 1));
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene3c),
							-1, 72 + ((int) myPaint.getTextSize())
									+ (((int) myPaint.getTextSize()) << 1));
				}

				myPaint.setAlpha(255);
				break;

			case 3:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene4a),
						-1, 72 + (int) myPaint.getTextSize());

				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene4b),
							-1, 72 + (((int) myPaint.getTextSize()) << 1));
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);
					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene4c),
							-1, 72 + ((int) myPaint.getTextSize())
									+ (((int) myPaint.getTextSize()) << 1));
				}

				myPaint.setAlpha(255);
				break;

			case 4:

				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene5a),
						-1, 72 + (int) myPaint.getTextSize());
				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene5b),
							-1, 72 + (((int) myPaint.getTextSize()) << 1));
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene5c),
							-1, 72 + ((int) myPaint.getTextSize())
									+ (((int) myPaint.getTextSize()) << 1));
				}

				// Act 4's fourth line starts at tick 200 and sits at 90 + 4 × size, which is 178.
				if (myAnimation.getTicks() > 200) {
					if (myAnimation.getTicks() < 328) {
						myPaint.setAlpha((myAnimation.getTicks() - 200) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					drawStringF(
							getResources()
									.getString(R.string.animation_scene5d),
							-1, 90 + (((int) myPaint.getTextSize()) << 2));
				}

				myPaint.setAlpha(255);
				break;

			}

			// draw the continue button
			clipRect(myButtons[0].getX() - 5, myButtons[0].getY() - 5,
					42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[0].getX() - 73,
					myButtons[0].getY() - 5, myPaint);

			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			if ((myButtons[0].isTouched()) && (touchReleased)) {
				touchReleased = false;

				myAnimation.stop();
				// Skipping: acts 0 and 1 start the level, act 4 stops its tune, which no natural end
				// stops, and opens the profile view, and acts 2 and 3 open the next world's level
				// select.
				if (myAnimation.getAct() < 2) {
					GameState = INITMAP;

				} else {
					if (myAnimation.getAct() == 4) {
						if (activePlayer.useMusic) {
							myGameMusic[1].stop();
						}
						initEditProfile();
					} else {
						initLevelSelect(getWorld() + 1);
					}
				}
			}

			// Natural end: acts 0 and 1 stop tune 2 and start the level, act 2 stops tune 2 and
			// opens world 2, and act 3 stops tune 3 and opens world 3.
			if (myAnimation.hasStopped()) {

				if ((myAnimation.getAct() == 1) || (myAnimation.getAct() == 0)) {
					// done with the world 1 intro
					if (activePlayer.useMusic) {
						myGameMusic[2].stop();
					}
					GameState = INITMAP;
				}

				if (myAnimation.getAct() == 2) {
					if (activePlayer.useMusic) {
						myGameMusic[2].stop();
					}
					initLevelSelect(2);
				}

				if (myAnimation.getAct() == 3) {
					if (activePlayer.useMusic) {
						myGameMusic[3].stop();
					}
					initLevelSelect(3);
				}
			}

			break;

		// online highscore screen
		case INHIGHSCORE:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 74, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 64 height to screen
			xstart = (theCanvas.getWidth() >> 1)
					- (imgDialog.getWidth() >> 1);
			ystart = 64;

			first = true;
			i = ((theCanvas.getHeight() - 128) >> 4);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 16);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart
								- (imgDialog.getHeight() - 16), myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 16;
				first = false;
			}

			if (theCanvas.getWidth() < 480) {
				myPaint.setTextSize(16);
			} else {
				myPaint.setTextSize(20);
			}

			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setAntiAlias(true);

			myFlingList.paint(theCanvas, myPaint);

			myPaint.setARGB(255, 255, 255, 255);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// fill the list once the highscores are downloaded
			if (Connect.getState() == 3) {

				StringBuffer t;
				myFlingList.clear();

				myFlingList
						.addItem(
								new StringBuffer(getResources().getString(
										R.string.rx_highscore)
										+ " - "
										+ getResources().getString(
												R.string.rx_highname)), 0, false);
				myFlingList.addItem(new StringBuffer("----------------"), 0,
						false);

				// Rank 1 is added with style 1 and the other ranks with style 0.
				for (i = 0; i < 10; i++) {
					t = new StringBuffer();

					if (i == 0) {
						t.append(HighScore.getRankScore(i));
						t.append(" - ");
						t.append(HighScore.getRankName(i));
						myFlingList.addItem(t, 1, true);

					} else {
						t.append(HighScore.getRankScore(i));
						t.append(" - ");
						t.append(HighScore.getRankName(i));
						myFlingList.addItem(t, 0, true);
					}

				}

				// Going idle stops the list being rebuilt on every frame.
				Connect.setIdle();

			}
			// check if we press the back button
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				myButtons[2].reset();
				touchReleased = false;
				InitMenu();
			}

			// check if escape was pressed
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			break;

		}// end switch

		myPaint.setARGB(255, 255, 255, 255);

		myToast.paint(theCanvas, myPaint);

	}

	/**
	 * Splash slide. The top band's copy starts at x bounceYSpeed and the bottom band's at x
	 * bounceY, and each closes half its remaining distance to the centred x per frame. If the
	 * centred x is 100, the top goes 450, 275, … and the bottom -150, -25, … until both are within
	 * a pixel of it.
	 */
	@Override
	public void SplashLoop() {
		clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		myPaint.setAlpha(255);
		theCanvas.drawRGB(255, 255, 255);
		myPaint.setAlpha(getSplashAlpha());
		if (bounceYSpeed > (theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1)) {
			bounceYSpeed -= (bounceYSpeed - ((theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1))) >> 1;
		}
		if (bounceY < (theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1)) {
			bounceY += (((theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1)) - bounceY) >> 1;
		}
		// Two clip bands: 155 pixels starting 100 above centre, and everything from 55 below
		// centre. Both copies put the image top 100 above centre, so each band shows a different
		// part of the same image.
		clipRect(0, (theCanvas.getHeight() >> 1) - 100, theCanvas.getWidth(), 155);
		theCanvas.drawBitmap(splash, bounceYSpeed, (theCanvas.getHeight() >> 1) - 100, myPaint);

		clipRect(0, (theCanvas.getHeight() >> 1) + 55, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawBitmap(splash, bounceY, (theCanvas.getHeight() >> 1) - 100, myPaint);

	}

	/**
	 * One frame of level play. It refreshes the map prerender if needed, routes touch to scrolling
	 * or to the level, renders the scene, draws the HUD, spawns mechanics and decides win or
	 * failure, then handles the hint dialog and the toast.
	 */
	@Override
	public final void GameLoop() {
		myPaint.setTypeface(myFont);

		// The prerender is redrawn with the camera at 0,0 so the whole 512-pixel map lands in the
		// bitmap. The camera is then restored from the saved cameraX and cameraY through
		// setCamera.
		if (myWorld.render) {
			mapBackground.recycle();
			mapBackground = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			Canvas tmpCanvas = new Canvas(mapBackground);
			int tx = myWorld.cameraX;
			int ty = myWorld.cameraY;
			myWorld.setAbsoluteCamera(0, 0);
			myWorld.paint(tmpCanvas);
			myWorld.displayW = theCanvas.getWidth();
			myWorld.displayH = theCanvas.getHeight();
			myWorld.setCamera(tx, ty);
		}

		// Taps reach monsters and mechanics only after the spawner has released them
		// (startSpawning).
		if (startSpawning) {
			MonsterTouch = touched;
		} else {
			MonsterTouch = false;
		}
		// Back pauses. The pause screen is opened in this same frame, and the rest of the frame
		// still draws.
		if (backPressed) {
			backLocked = true;
			paused = true;

		}
		if (paused) {
			initPauseMenu();
		}

		// Drag mode: the camera moves by twice the drag distance, negated, and the touch is reset
		// after it is applied.
		if (activePlayer.useTouchControl && touchScrolled && !myInfoDialog.isVisible) {
			myWorld.setCamera((int) -touchDistanceX * 2, (int) -touchDistanceY * 2);
			resetTouch();
		}
		if (touched && !myInfoDialog.isVisible) {
			if (MonsterTouch && activePlayer.useTouchControl) {
				fxList.add(new FX((int) touchX + myWorld.getViewX(), (int) touchY + myWorld.getViewY(), 3, 0));
			}
		}
		// Arrow mode: each screen edge has a hot zone 48 pixels wide and 36 deep at its middle.
		// Holding it scrolls 8 pixels per frame while the view stays within 0 to 512 minus the
		// screen size; on a 320-pixel-tall screen the view can move down until its y reaches 192.
		// Scrolling clears MonsterTouch and touchReleased, so the same touch does not also act on
		// the level or count as a button release.
		if (!activePlayer.useTouchControl) {
			// scroll the map with the on-screen arrows at the screen edges
			int tx = (theCanvas.getWidth() >> 1) - 24;
			if (touchX > tx && touchX < tx + 48) {
				if (touchY < 36 && touchY >= 0) {
					if (myWorld.getViewY() > 0) {
						myWorld.setCamera(0, -8);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
				if (touchY > theCanvas.getHeight() - 36) {
					if (myWorld.getViewY() < 512 - theCanvas.getHeight()) {
						myWorld.setCamera(0, 8);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
			}
			int ty = (theCanvas.getHeight() >> 1) - 24;
			if (touchY > ty && touchY < ty + 48) {
				if (touchX < 36 && touchX >= 0) {
					if (myWorld.getViewX() > 0) {
						myWorld.setCamera(-8, 0);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
				if (touchX > theCanvas.getWidth() - 36) {
					if (myWorld.getViewX() < 512 - theCanvas.getWidth()) {
						myWorld.setCamera(8, 0);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
			}

			// The touch marker appears wherever a tap reaches the level.
			if (MonsterTouch) {
				fxList.add(new FX((int) touchX + myWorld.getViewX(), (int) touchY + myWorld.getViewY(), 3, 0));
			}
		}

		renderScene();

		if (!myInfoDialog.isVisible) {
			myPaint.setAlpha(255);
			// Arrows are drawn only on the sides where scrolling is still possible.
			if (!activePlayer.useTouchControl) {
				if (myWorld.getViewY() > 0) {
					int tx, ty;
					tx = (theCanvas.getWidth() >> 1) - 17;
					ty = 4;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx, ty - 34, myPaint);
				}
				if (myWorld.getViewY() < 512 - theCanvas.getHeight()) {
					int tx, ty;
					tx = (theCanvas.getWidth() >> 1) - 17;
					ty = theCanvas.getHeight() - 38;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx - 34, ty - 34, myPaint);
				}
				if (myWorld.getViewX() > 0) {
					int tx, ty;
					tx = 4;
					ty = (theCanvas.getHeight() >> 1) - 17;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx, ty, myPaint);
				}
				if (myWorld.getViewX() < 512 - theCanvas.getWidth()) {
					int tx, ty;
					tx = theCanvas.getWidth() - 38;
					ty = (theCanvas.getHeight() >> 1) - 17;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx - 34, ty, myPaint);
				}
			}

			// HUD: a translucent 108 by 22 strip with three icon and digit pairs for
			// maxMechanicCount (start count plus freed mechanics minus deaths), saved and died.
			// Each digit is an imgUI cell chosen by value << 4.
			myPaint.setARGB(64, 0, 0, 0);
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawRect(0, 0, 108, 22, myPaint);
			int tx, ty;
			tx = 4;
			ty = 4;
			myPaint.setAlpha(255);
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgStatus, tx, ty - 28, myPaint);
			tx += 16;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgUI, tx - (maxMechanicCount << 4), ty, myPaint);
			tx += 18;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgStatus, tx - 16, ty - 28, myPaint);
			tx += 16;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgUI, tx - (savedMechanics << 4), ty, myPaint);
			tx += 18;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgStatus, tx - 106, ty - 24, myPaint);
			tx += 16;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgUI, tx - (diedMechanics << 4), ty, myPaint);

			// Spawner: a mechanic comes out every 28 frames until the count is used up. The first
			// waits 16 frames from loadMap, and the type-23 monster holds the delay at 16 while it
			// is in aiState 100. The enter sound plays when the count has just dropped to
			// maxMechanicCount - 1, which is the first spawn.
			if (spawnMechanicDelay > 0) {
				spawnMechanicDelay--;
			} else {
				spawnMechanicDelay = 28;
				if (spawnMechanicCount > 0) {
					spawnMechanicCount--;
					mechanicList.add(new Mechanic(spawnMechanicX, spawnMechanicY, 16, 21, myWorld));
					fxList.add(new FX(spawnMechanicX, spawnMechanicY, 1, 0));
					if (spawnMechanicCount == maxMechanicCount - 1) {
						playSound(FX_MECHANIC_ENTER, false);
					}
				} else {
					// no more mechanics to spawn in spawner, check if all mechanics saved or dead
					if (liveMechanics == 0 && savedMechanics > 0) {
						// no more live mechanics, and some mechanics saved. we 'beat' the level
						if (savedMechanics > 0) {
							// add all score for this level
							addScore(savedMechanics * 100); // 100 points per saved mechanic
							addScore(chestOpened * 10); // 10 points per collected chest
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setCompleted(true);
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setScore(finalScore);
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setEndMechanics(savedMechanics);
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setChestsCollected(chestOpened);
							initWelldone();
							// Returning skips the hint dialog and toast painting for this frame.
							return;
						}
					}
				}
			}

			// The level fails only when no mechanics remain to count and none were saved. The
			// score stored is the one the level started with; a level won before keeps its record.
			if (maxMechanicCount == 0 && savedMechanics == 0) {
				// no mechanics left and none saved, the level is failed
				if (!activePlayer.myLevelStats[getWorld() - 1][getLevel()].getCompleted()) {
					activePlayer.myLevelStats[getWorld() - 1][getLevel()].setCompleted(false);
					activePlayer.myLevelStats[getWorld() - 1][getLevel()].setScore(startScore);
					activePlayer.myLevelStats[getWorld() - 1][getLevel()].setEndMechanics(savedMechanics);
				}
				// With maxMechanicCount at 0, initWelldone picks the failure title.
				initWelldone();

			}
		}
		// Hint dialog, drawn over a dim layer. Its OK button first scrolls the text, then moves to
		// the next script line, then hides the dialog. While it is visible, object updates and
		// touch scrolling are held off.
		if (myInfoDialog.isVisible) {
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawARGB(128, 0, 0, 0);

			myPaint.setTextSize(18);
			myPaint.setAntiAlias(true);
			myInfoDialog.paint(theCanvas, touchX, touchY, myPaint);

			myPaint.setARGB(255, 255, 255, 255);
			if (myButtons[4].isTouched() && touchReleased) {
				myButtons[4].reset();
				touchReleased = false;
				if (myInfoDialog.myWrap.hasNext()) {
					myInfoDialog.myWrap.scrollDown();
				} else {
					if (myInfoDialog.hasMore) {
						myInfoDialog.nextScriptLine(getResources());
					} else {
						myInfoDialog.hide();
						// Leaves the release available to the level on the next frame.
						touchReleased = true;
					}
				}
			}
		}
		myPaint.setARGB(255, 255, 255, 255);
		myToast.paint(theCanvas, myPaint);
	}

	/**
	 * Clears the level lists and stops the level tune.
	 */
	public void destroy() {
		destroyMap();
	}

	/**
	 * Stores the screen, profile file, touch flag and title bounce, stops all sound and saves the
	 * profile. restoreState reads the same keys back.
	 */
	@Override
	public Bundle saveState(Bundle saveState) {
		saveState.putInt("GameState", GameState);
		saveState.putString("PROFILEID", PROFILEID);
		saveState.putBoolean("touchreleased", touchReleased);
		saveState.putInt("titleBounce", bounceY);
		stopAllSounds();
		if (myInfoDialog != null) {
			saveState.putBoolean("ShowInfoDialog", myInfoDialog.isVisible);
		}
		if (activePlayer != null) {
			activePlayer.saveSettings(getContext(), PROFILEID);
		}
		return saveState;
	}

	@Override
	public synchronized void restoreState(Bundle savedState) {
		GameState = savedState.getInt("GameState");
		touchReleased = savedState.getBoolean("touchreleased");
		bounceY = savedState.getInt("titleBounce");
		touchX = -1;
		touchY = -1;
		PROFILEID = savedState.getString("PROFILEID");
		if (savedState.getBoolean("ShowInfoDialog") && myInfoDialog != null) {
			myInfoDialog.show();
		}
		if (activePlayer != null) {
			activePlayer.loadSettings(getContext(), PROFILEID);
		}
		myFont = Typeface.createFromAsset(getAssets(), "fonts/airstrip.ttf");
		// Only the pause menu, main menu and profile screen need their buttons rebuilt after
		// restore. The story's scene is not kept by a new canvas, so it goes on at the main menu.
		if (GameState == INPAUSE) {
			initPauseMenu();
		}
		if (GameState == 1 || GameState == INANIMATION) {
			InitMenu();
		}
		if (GameState == INPROFILE) {
			initProfile();
		}
	}

	/**
	 * Resumes the tune for level % 4 when music is on; onPause and onStop stop the same index.
	 */
	public final void onResume() {
		if (activePlayer.useMusic) {
			myGameMusic[getLevel() % 4].play(true);
		}
	}

	public final void onPause() {
		if (activePlayer.useMusic) {
			myGameMusic[getLevel() % 4].stop();
		}
	}

	public final void onStop() {
		if (activePlayer.useMusic) {
			myGameMusic[getLevel() % 4].stop();
		}
	}

	/**
	 * Empties every level list and stops the level tune. It is called before each rebuild and when
	 * leaving a level.
	 */
	public static final void destroyMap() {
		monsterList.clear();
		sceneryList.clear();
		bulletList.clear();
		fxList.clear();
		mechanicList.clear();
		myGameMusic[getLevel() % 4].stop();
		System.gc();

	}

	public static final void drawStringF(String txt, int x, int y) {
		int myLength = (int) myPaint.measureText(txt);
		// x == -1 centers the text horizontally
		if (x == -1) {
			x = (theCanvas.getWidth() >> 1) - (myLength >> 1);
		}

		// Resets the clip first, because earlier draws leave narrow clips.
		clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawText(txt, x, y, myPaint);

	}

	/**
	 * Main menu: lays out the buttons, reloads the logo and gradient, refreshes the totals and
	 * starts the logo slide from y -200.
	 */
	public final void InitMenu() {
		setWorldTicks(300);
		paused = false;
		setWorldTicks(0);

		// Top row: four 42-pixel buttons 64 apart, starting 128 left of centre, in the order play,
		// sound, touch control and info. For width 480 they start at 112, 176, 240 and 304.
		final int buttonOptions = 256;
		int width = (theCanvas.getWidth() >> 1);
		int startX = width - (buttonOptions >> 1);
		myButtons[0] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		myButtons[0].setBitmap(res, R.drawable.btn_play);
		startX += 64;
		myButtons[2] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		myButtons[2].setBitmap(res, R.drawable.btn_sound);
		startX += 64;
		myButtons[5] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		if (activePlayer.useTouchControl) {
			myButtons[5].setBitmap(res, R.drawable.btn_reset, 168, 0);
		} else {
			myButtons[5].setBitmap(res, R.drawable.btn_reset, 126, 0);
		}
		startX += 64;
		myButtons[1] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		myButtons[1].setBitmap(res, R.drawable.btn_info);
		startX += 64;

		// Second row, 64 left of centre and 52 pixels lower: profile in slot 3 and the highscore
		// opener in slot 6.
		final int buttonOptions2 = 128;
		width = (theCanvas.getWidth() >> 1);
		startX = width - (buttonOptions2 >> 1);
		myButtons[3] = new TouchButton(startX, (theCanvas.getHeight() >> 1) + 42, 42, 42);
		myButtons[3].setBitmap(res, R.drawable.btn_profile);
		startX += 64;
		myButtons[6] = new TouchButton(startX, (theCanvas.getHeight() >> 1) + 42, 42, 42);
		myButtons[6].setBitmap(res, R.drawable.btn_stats);
		startX += 64;

		// Slot 4 is the blinking upload button in the bottom-right corner, and slot 7 is the
		// market button above it.
		myButtons[4] = new TouchButton(theCanvas.getWidth() - 44, theCanvas.getHeight() - 44, 42, 42);
		myButtons[4].setBitmap(res, R.drawable.btn_upload);

		myButtons[7] = new TouchButton(theCanvas.getWidth() - 76, theCanvas.getHeight() - 128, 71, 26);
		myButtons[7].setBitmap(res, R.drawable.moregames);

		imgLogo = BitmapFactory.decodeResource(res, R.drawable.logo);

		backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);

		// Recomputes the completion and score shown at the bottom of the menu.
		calculateCompletion();

		logoY = -200;

		GameState = 1; // main menu
		paused = false;
		System.gc();

	}

    /**
     * Draws each scenery object at its map position minus the camera view, clipped to its size,
     * with animFrame and mirrorFrame shifting the sheet to its cell. renderScene calls this last,
     * so scenery covers everything else.
     */
    public void sceneryUpdate() {
        int toDraw = sceneryList.size();
        while (--toDraw >= 0) {
            scenery tmpObj = sceneryList.get(toDraw);

            if (tmpObj != null) {
                int tx = tmpObj.x - myWorld.getViewX();
                int ty = tmpObj.y - myWorld.getViewY();
                myPaint.setAlpha(tmpObj.alpha);
                clipRect(tx, ty, tmpObj.w, tmpObj.h);

                theCanvas.drawBitmap(sprites[tmpObj.SpriteSet], tx - tmpObj.animFrame, ty - tmpObj.mirrorFrame, myPaint);
            }
        }
    }

    /**
     * Runs twice per frame from renderScene, before and after mechanics. Updates and update-driven
     * sounds happen only in the first pass; drawing and mechanic interaction happen in the pass
     * that matches each monster's firstPass flag. A dead monster is handled and removed by
     * whichever pass meets it first. The list is walked from the end so removals do not skip
     * entries.
     */
    public void monsterUpdate(boolean firstPass) {
        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());

        int toDraw = monsterList.size();
        while (--toDraw >= 0) {
            Monster tmpMonster = monsterList.get(toDraw);
            if (tmpMonster != null) {
                if (!myInfoDialog.isVisible) {
                    if (!paused) {
                        if (firstPass) {
                            // The type-23 monster receives the touch position even when taps are
                            // not passed to the level.
                            if (MonsterTouch) {
                                tmpMonster.update(touchX, touchY , myWorld, fxList, bulletList);
                            } else {
                                if(tmpMonster.myType == 23){
                                    tmpMonster.update(touchX, touchY, myWorld, fxList, bulletList);
                                }else {
                                    tmpMonster.update(-1, -1, myWorld, fxList, bulletList);
                                }
                            }
                            // These sounds and achievements are keyed to a type, a state and a
                            // countdown of 1, so each fires on one frame of the action.
                            if (tmpMonster.myType == 2 && tmpMonster.aiState == 1 && tmpMonster.aiCountDown == 1) {
                                playSound(FX_MECHANIC_DROPROCK, false);
                                if (tmpMonster.energy == 2) {
                                    checkAchievements(rxa_YELLOWFEVER);
                                } else if (tmpMonster.energy == 100) {
                                    checkAchievements(rxa_PINKFEVER);
                                }
                            }
                            if (tmpMonster.myType == 24 && tmpMonster.aiState == 2 && tmpMonster.aiCountDown == 1) {
                                playSound(FX_MECHANIC_SPRING, false);
                                checkAchievements(rxa_BOUNCER);
                            }
                        }
                    }
                }

                // Death handling: tutorial stones (type 20) open the hint for their world, level
                // and subtype; the other types add score, coins, achievements or sounds. The
                // monster is then removed and not drawn.
                if (tmpMonster.died) {
                    // tutorial stones open the hint for the current world and level
                    if (tmpMonster.myType == 20) {
                        // Hint IDs run from 0 to 17 across three worlds; a world and level with no
                        // case opens nothing.
                        switch (getWorld()) {
                            case 1:
                                switch (getLevel()) {
                                    case 0:
                                        gmsInit(R.string.tut_yellow, 0);
                                        break;
                                    case 1:
                                        switch (tmpMonster.subType) {
                                            case 1:
                                                gmsInit(R.string.tut_yellow2, 1);
                                                break;
                                            case 2:
                                                gmsInit(R.string.tut_chest, 2);
                                                break;
                                        }
                                        break;
                                    case 2:
                                        gmsInit(R.string.tut_springs, 3);
                                        break;
                                    case 3:
                                        switch (tmpMonster.subType) {
                                            case 1:
                                                gmsInit(R.string.tut_creatures, 4);
                                                break;
                                            case 2:
                                                gmsInit(R.string.tut_teleport, 5);
                                                break;
                                        }
                                        break;
                                    case 4:
                                        gmsInit(R.string.tut_door, 6);
                                        break;
                                    case 5:
                                        gmsInit(R.string.tut_pinkstone, 7);
                                        break;
                                    case 8:
                                        gmsInit(R.string.tut_quickteleport, 8);
                                        break;
                                    case 10:
                                        gmsInit(R.string.tut_pinkteleport, 9);
                                        break;
                                    case 11:
                                        gmsInit(R.string.tut_bluestones, 10);
                                        break;
                                }
                                break;
                            case 2:
                                switch (getLevel()) {
                                    case 0:
                                        gmsInit(R.string.tut_cagedmechanics, 11);
                                        break;
                                    case 6:
                                        gmsInit(R.string.tut_stoppers, 12);
                                        break;
                                    case 11:
                                        gmsInit(R.string.tut_exitorb, 13);
                                        break;
                                }
                                break;
                            case 3:
                                switch (getLevel()) {
                                    case 0:
                                        gmsInit(R.string.tut_redbluekey, 14);
                                        break;
                                    case 2:
                                        gmsInit(R.string.tut_redstones, 15);
                                        break;
                                    case 4:
                                        gmsInit(R.string.tut_greenstones, 16);
                                        break;
                                    case 10:
                                        gmsInit(R.string.tut_pressureplate, 17);
                                        break;
                                }
                                break;
                        }
                    }

                    // Only a death in aiState 1000 counts as a collected coin. The coin goes into
                    // the level stats and the running total, with achievements once the total
                    // passes 25, 100 and 175.
                    if (tmpMonster.myType == 34 && tmpMonster.aiState == 1000) {
                        addScore(1);
                        activePlayer.myLevelStats[getWorld() - 1][getLevel()].setCoinsCollected(activePlayer.myLevelStats[getWorld() - 1][getLevel()].getCoinsCollected() + 1);
                        totalCoins++;
                        if (totalCoins > 25) {
                            checkAchievements(rxa_SCAVENGER);
                        }
                        if (totalCoins > 100) {

                            checkAchievements(rxa_MASTERSCAVENGER);
                        }
                        if (totalCoins > 175) {

                            checkAchievements(rxa_PIRATESCAVENGER);
                        }
                    }
                    // The type-5 and type-26 deaths in aiState 1000 are each worth 4 points and an
                    // achievement.
                    if (tmpMonster.myType == 5 && tmpMonster.aiState == 1000) {
                        addScore(4);
                        checkAchievements(rxa_BLOBBASHER);
                    }
                    if (tmpMonster.myType == 26 && tmpMonster.aiState == 1000) {
                        addScore(4);
                        checkAchievements(rxa_MUMMYTAPPER);
                    }
                    // A type-25 death frees a mechanic. The mechanic joins the level at the
                    // monster's position and raises maxMechanicCount, so the fail check and the
                    // HUD include it. More than 7 earns an achievement.
                    if (tmpMonster.myType == 25) {
                        checkAchievements(rxa_MECHANICSHERO);
                        maxMechanicCount++;
                        activePlayer.myLevelStats[getWorld() - 1][getLevel()].setLivesCollected(activePlayer.myLevelStats[getWorld() - 1][getLevel()].getLivesCollected() + 1);
                        mechanicList.add(new Mechanic(tmpMonster.x, tmpMonster.y, 16, 21, myWorld));

                        fxList.add(new FX(tmpMonster.x, tmpMonster.y, 1, 0));

                        if (maxMechanicCount > 7) {
                            checkAchievements(rxa_MECHANICSCOLLECTOR);
                        }
                    }
                    if (tmpMonster.myType == 2 && tmpMonster.aiState == 1000) {
                        playSound(FX_MECHANICS_BLUB, false);
                    }
                    if (tmpMonster.myType == 33) {
                        if (tmpMonster.subType == 3) {
                            checkAchievements(rxa_EYESONTHEBALL);
                        } else if (tmpMonster.subType == 2 || tmpMonster.subType == 4) {
                            checkAchievements(rxa_KEYMASTER);
                        }
                    }
                    monsterList.remove(toDraw);
                    continue;
                }

                // SpriteSet -1 takes its image from world tile set 3; other sets use their sprite
                // sheet, with mirrorFrame as the source row.
                if (tmpMonster.visible && tmpMonster.firstPass == firstPass) {
                    int tx = tmpMonster.x - myWorld.getViewX();
                    int ty = tmpMonster.y - myWorld.getViewY();
                    myPaint.setAlpha(tmpMonster.alpha);

                    dest.set(tx, ty, tmpMonster.w + tx, tmpMonster.h + ty);
                    if (tmpMonster.SpriteSet == -1) {
                        src.set(tmpMonster.animFrame, 0, tmpMonster.animFrame + tmpMonster.w, tmpMonster.h);
                        theCanvas.drawBitmap(myWorld.tiles[3], src, dest, myPaint);
                    } else {
                        src.set(tmpMonster.animFrame, tmpMonster.mirrorFrame, tmpMonster.animFrame + tmpMonster.w, tmpMonster.mirrorFrame + tmpMonster.h);
                        theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
                    }

                    // Type 6 gets an extra 16 by 16 overlay, 8 pixels right and 4 down, whose
                    // sheet cell moves 16 pixels per subtype.
                    if (tmpMonster.myType == 6) {
                        tx += 8;
                        ty += 4;
                        dest.set(tx, ty, tx + 16, ty + 16);
                        src.set(42 + (tmpMonster.subType << 4), 32, 58 + (tmpMonster.subType << 4), 48);
                        theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
                    }
                    if (tmpMonster.myType == 23) {
                        // While the spawner is in aiState 100, spawning is held and zoomTitle
                        // hops: zoomBounceY runs from 0 down to -36 and back, then resets with
                        // speed -8. The title sits 26 pixels above the monster; if that would put
                        // it closer than 48 to the top, it goes below the monster and the hop is
                        // mirrored downward.
                        if (tmpMonster.aiState == 100) {
                            spawnMechanicDelay = 16;
                            startSpawning = false;
                            zoomBounceY += zoomBounceYSpeed;
                            if (zoomBounceYSpeed < 13) {
                                zoomBounceYSpeed++;
                            }
                            if (zoomBounceY > 0) {
                                zoomBounceY = 0;
                                zoomBounceYSpeed = -8;
                            }
                            ty -= 26;
                            // too close to the top: draw the title below the monster instead
                            if (ty < 48) {
                                ty += tmpMonster.h + 26;
                                theCanvas.drawBitmap(zoomTitle, tx, ty - zoomBounceY, myPaint);
                            } else {
                                theCanvas.drawBitmap(zoomTitle, tx, ty + zoomBounceY, myPaint);
                            }
                        } else if (tmpMonster.aiState == 102) {
                            startSpawning = true;
                        }
                    }
                } else if (tmpMonster.myType == 4) {
                    if (tmpMonster.aiState == 2) {
                        playSound(FX_MECHANIC_DROPROCK, false);
                    }
                    int tx = tmpMonster.x - myWorld.getViewX() + 2;
                    int ty = tmpMonster.y - myWorld.getViewY();
                    myPaint.setAlpha(tmpMonster.alpha);

                    int segments = tmpMonster.h >> 3;
                    while (--segments >= 0) {
                        dest.set(tx, ty, tx + 12, ty + 8);
                        switch (tmpMonster.subType) {
                            case 0:
                                src.set(36, 50, 48, 58);
                                break;
                            case 1:
                                src.set(71, 50, 83, 58);
                                break;
                            case 2:
                                src.set(83, 50, 95, 58);
                                break;
                        }
                        theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
                        ty += 8;
                    }
                    ty -= 2;
                    dest.set(tx, ty, tx + 12, ty + 8);
                    switch (tmpMonster.subType) {
                        case 0:
                            src.set(36, 64, 48, 72);
                            break;
                        case 1:
                            src.set(71, 64, 83, 72);
                            break;
                        case 2:
                            src.set(83, 64, 95, 72);
                            break;
                    }
                    theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);

                    ty = tmpMonster.y - myWorld.getViewY();
                    dest.set(tx, ty, tx + 12, ty + 5);
                    switch (tmpMonster.subType) {
                        case 0:
                            src.set(36, 45, 48, 50);
                            break;
                        case 1:
                            src.set(71, 45, 83, 50);
                            break;
                        case 2:
                            src.set(83, 45, 95, 50);
                            break;
                    }
                    theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
                }

                // In its own pass each monster clears interActed and then tries every mechanic.
                // Successful interactions trigger the chest sound and several achievements.
                if (tmpMonster.firstPass == firstPass) {
                    tmpMonster.interActed = false;

                    int mMax = mechanicList.size();
                    while (--mMax >= 0) {
                        Mechanic tmpMechanic = mechanicList.get(mMax);
                        if (tmpMechanic != null) {
                            if (tmpMonster.interAct(tmpMechanic, myWorld, fxList)) {
                                if (tmpMonster.myType == 7) {
                                    playSound(FX_MECHANIC_CHEST, false);
                                }
                                if (tmpMonster.myType == 2 && tmpMonster.aiState == 12) {
                                    checkAchievements(rxa_GREENFEVER);
                                }
                                if (tmpMonster.myType == 3) {
                                    checkAchievements(rxa_REDFEVER);

                                }
                                if (tmpMonster.myType == 21 && tmpMonster.aiState == 1 && tmpMonster.xIncrease == 1) {
                                    if (tmpMonster.subType == 0) {
                                        checkAchievements(rxa_ROOKIETELEPORTER);
                                    } else if (tmpMonster.subType == 2) {
                                        checkAchievements(rxa_DOCTORWHO);
                                    }

                                }
                            }
                            if (tmpMonster.myType == 2) {
                                if (tmpMonster.energy == 200 && tmpMonster.aiState == 201) {
                                    checkAchievements(rxa_BLUEFEVER);
                                }
                                if (tmpMonster.energy == 400 && tmpMonster.aiState == 12) {
                                    checkAchievements(rxa_GREENFEVER);
                                }
                            }
                            if (tmpMonster.myType == 9 && tmpMonster.aiState == 2) {
                                checkAchievements(rxa_HEAVYWEIGHT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates each bullet unless play is held, tests it against every monster and mechanic (the
     * last collidesWith argument differs for the two), and marks it dead when a hit call returns
     * true. Dead bullets are removed; live ones within 24 pixels of the screen are drawn from
     * sprites[5].
     */
    public void bulletUpdate() {

        int loopValue = bulletList.size();
        while (--loopValue >= 0) {
            Bullet tmpBullet = bulletList.get(loopValue);

            if (tmpBullet != null) {
                if (!myInfoDialog.isVisible) {
                    if (!paused) {
                        tmpBullet.update(myWorld, fxList);
                    }
                }
                int mMax = monsterList.size();
                while (--mMax >= 0) {
                    Monster tmpMonster = monsterList.get(mMax);
                    if (tmpMonster != null) {
                        if (tmpBullet.collidesWith(tmpMonster.x, tmpMonster.y, tmpMonster.w, tmpMonster.h, 0)) {
                            if (tmpMonster.hit(tmpBullet.bType, fxList, tmpBullet.energy, myWorld)) {
                                tmpBullet.died = true;
                            }
                        }
                    }
                }
                mMax = mechanicList.size();
                while (--mMax >= 0) {
                    Mechanic tmpMechanic = mechanicList.get(mMax);
                    if (tmpMechanic != null) {
                        if (tmpBullet.collidesWith(tmpMechanic.x, tmpMechanic.y, tmpMechanic.w, tmpMechanic.h, 1)) {
                            if (tmpMechanic.hit(tmpBullet.bType, fxList, tmpBullet.energy, myWorld)) {
                                tmpBullet.died = true;
                            }
                        }
                    }
                }

                if (tmpBullet.died) {
                    bulletList.remove(loopValue);
                    continue;
                }

                int tx = tmpBullet.x - myWorld.getViewX();
                int ty = tmpBullet.y - myWorld.getViewY();

                if (ty < -24 || ty >= theCanvas.getHeight()) {
                    continue;
                }
                if (tx <= -24 || tx >= theCanvas.getWidth()) {
                    continue;
                }

                clipRect(tx, ty, tmpBullet.colW, tmpBullet.colH);
                theCanvas.drawBitmap(sprites[5], tx - tmpBullet.colX, ty - tmpBullet.colY, myPaint);
            }
        }
    }

    /**
     * Fills the screen with backgroundShader and draws imgTitle centred, faded to alpha 70 on
     * every screen except loading.
     */
    public void drawBackground() {
        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
        myPaint.setShader(backgroundShader);
        theCanvas.drawPaint(myPaint);
        myPaint.setShader(null);
        if (GameState != 3) {
            myPaint.setAlpha(70);
        }

        theCanvas.drawBitmap(imgTitle, (theCanvas.getWidth() >> 1) - (imgTitle.getWidth() >> 1), (theCanvas.getHeight() >> 1) - (imgTitle.getHeight() >> 1), myPaint);
        if (GameState != 3) {
            myPaint.setAlpha(255);
        }
    }

    public void checkHighScore() {
    }

    /**
     * Effects move unless play is held and are removed once dead. In play and on the result screen
     * they are drawn at world positions minus the camera; elsewhere, such as the story, they use
     * raw screen positions. Each effect sets its own alpha, so alpha is reset to 255 at the end.
     */
    public void fxUpdate() {

        int loopValue = fxList.size();

        while (--loopValue >= 0) {
            FX tmpFX = fxList.get(loopValue);

            if (tmpFX != null) {
                if (!myInfoDialog.isVisible) {
                    if (!paused) {
                        tmpFX.update();
                    }
                }
                int tx, ty;
                if (tmpFX.died == true) {
                    fxList.remove(loopValue);
                    continue;
                }
                if (GameState == 2 || GameState == WELLDONE) {
                    tx = tmpFX.x - myWorld.getViewX();
                    ty = tmpFX.y - myWorld.getViewY();
                } else {
                    tx = tmpFX.x;
                    ty = tmpFX.y;
                }
                myPaint.setAlpha(tmpFX.alpha);
                if (ty < -24 || ty >= theCanvas.getHeight()) {
                    continue;
                }
                if (tx <= -24 || tx >= theCanvas.getWidth()) {
                    continue;
                }
                clipRect(tx, ty, tmpFX.w, tmpFX.h);
                theCanvas.drawBitmap(sprites[tmpFX.spriteSet], tx - tmpFX.animFrame, ty - tmpFX.aOffset, myPaint);
            }
        }
        myPaint.setAlpha(255);
    }

    /**
     * Recounts liveMechanics each frame and updates each mechanic, passing the tap position when
     * taps reach the level. Dead ones are settled by aiState: 0 and 4 are deaths (maxMechanicCount
     * down, diedMechanics up) and 2 is saved. Live ones are drawn from sprites[0].
     */
    public void mechanicUpdate() {

        myPaint.setAlpha(255);
        liveMechanics = 0;

        int loopValue = mechanicList.size();

        while (--loopValue >= 0) {
            Mechanic tmpObject = mechanicList.get(loopValue);

            if (tmpObject != null) {
                if (!myInfoDialog.isVisible) {
                    if (!paused) {
                        if (MonsterTouch) {
                            tmpObject.update(touchX, touchY, myWorld, fxList, 24);
                        } else {
                            tmpObject.update(-1, -1, myWorld, fxList, 24);
                        }
                        // aiState 1 plays the cheer once and moves the mechanic on to 2.
                        if (tmpObject.aiState == 1) {
                            playSound(FX_MECHANIC_YEAH, false);
                            tmpObject.aiState = 2;
                        }

                    }
                }
                if (tmpObject.died == true) {
                    switch (tmpObject.aiState) {
                        case 0:
                            fxList.add(new FX(tmpObject.x, tmpObject.y, 0, 0));
                            maxMechanicCount--;
                            diedMechanics++;
                            playSound(FX_MECHANICS_FALL, false);
                            break;
                        case 2:

                            fxList.add(new FX(tmpObject.x, tmpObject.y, 1, 0));

                            savedMechanics++;
                            checkAchievements(rxa_MECHANICSPLAYER);
                            break;
                        case 4:

                            fxList.add(new FX(tmpObject.x, tmpObject.y - 8, 10, 0));
                            maxMechanicCount--;
                            diedMechanics++;
                            playSound(FX_MECHANICS_BLUB, false);
                            break;
                    }
                    mechanicList.remove(loopValue);
                    continue;
                }
                liveMechanics++;
                int tx = tmpObject.x - myWorld.getViewX();
                int ty = tmpObject.y - myWorld.getViewY() - 2;
                // onPlate lifts the drawing 4 pixels and is cleared after drawing, so a plate
                // interaction has to set it again each frame. In renderScene the first monster
                // pass runs before this.
                if (tmpObject.onPlate) {
                    ty -= 4;
                }
                tmpObject.onPlate = false; // turn the plate off again!

                clipRect(tx, ty, tmpObject.w, tmpObject.h);
                theCanvas.drawBitmap(sprites[0], tx - tmpObject.animFrame, ty - tmpObject.mirrorFrame, myPaint);
            }
        }
    }

    /**
     * New game: clears the level, starts at world 1 level 0 and opens level select.
     */
    public final void startNewGame() {
        destroyMap();
        setLevel(0);
        setWorld(1);
        paused = false;
        initLevelSelect(getWorld());
    }

	/**
	 * Builds level select for the given world (the parameter is a world number). Keys are sized
	 * from btn_key, numbered 1 to 15 and laid out in centred rows that wrap when the next key
	 * would pass the right edge, and the world arrows flank the preview strip. imgDialogTitle
	 * holds btn_key because the LEVELSELECT case takes the key size from it.
	 */
	public final void initLevelSelect(int firstLevel) {
		int x = 0, y = 0;
		int w = 0, h = 0;
		int buttonsPerRow = 0;

		imgDialogTitle = BitmapFactory.decodeResource(res, R.drawable.btn_key);
		w = imgDialogTitle.getWidth();
		h = imgDialogTitle.getHeight();
		setWorld(firstLevel);

		// Example: a 60-pixel key on a 480-pixel screen gives 480 / 62 = 7 keys per row, starting
		// at 240 - 217 = 23.
		buttonsPerRow = theCanvas.getWidth() / (w + 2);
		x = (theCanvas.getWidth() >> 1) - (buttonsPerRow * (w + 2) >> 1);
		int leftStart = x;
		y = 110;
		// This paint setup is only for numbering the keys; LogicLoop sets the game font again each
		// frame.
		myPaint.setTypeface(Typeface.SERIF);
		myPaint.setTextSize(28f);
		myPaint.setAntiAlias(true);
		myPaint.setARGB(255, 255, 255, 255);

		for (int i = 1; i < 16; i++) {
			myKeyButtons[i] = new TouchButton(x, y, w, h);
			myKeyButtons[i].setBitmap(res, R.drawable.btn_key);
			// Draws the level number centred on the button's own canvas, with its baseline 14
			// pixels below the middle.
			myKeyButtons[i].getCanvas().drawText(Integer.toString(i), (w >> 1) - (myPaint.measureText(Integer.toString(i))) / 2f, (h >> 1) + 14, myPaint);
			x += w + 2;
			if (x + w + 2 > theCanvas.getWidth()) {
				x = leftStart;
				y += h + 2;
			}
		}

		myKeyButtons[21] = new TouchButton((theCanvas.getWidth() >> 1) - (imgLevelPreview.getWidth() >> 1) - 50, 23, 50, 51);
		myKeyButtons[21].setBitmap(res, R.drawable.btn_left);

		myKeyButtons[22] = new TouchButton((theCanvas.getWidth() >> 1) + (imgLevelPreview.getWidth() >> 1), 23, 50, 51);
		myKeyButtons[22].setBitmap(res, R.drawable.btn_right);

		backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
		logoY = -128;
		bounceY = 0;
		bounceYSpeed = -2;
		GameState = LEVELSELECT;
	}

	/**
	 * Loads the current level. It reads map data from the world's raw resource at offset level <<
	 * 5 (level 3 starts at 96), loads the tile sets and the scenery and world-specific sprites,
	 * turns marker tiles into scenery and monsters, prerenders the map, and resets the spawner and
	 * counters.
	 */
	public final void loadMap() {
		switch (getWorld()) {
		case 1:
			myWorld.loadMap(res, R.raw.m1, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 2:
			myWorld.loadMap(res, R.raw.m2, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 3:
			myWorld.loadMap(res, R.raw.m3, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 4:
			myWorld.loadMap(res, R.raw.m4, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 5:
			myWorld.loadMap(res, R.raw.m5, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		}
		// Only worlds 1 and 5 set their own gradient; worlds 2 to 4 cover the screen with their
		// parallax tiles.
		switch (getWorld()) {
		case 1:
			backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 67, 117, 154), Color.argb(255, 166, 215, 238), Shader.TileMode.MIRROR);

			myWorld.loadTileSet(0, res, R.drawable.t1a);
			myWorld.loadTileSet(1, res, R.drawable.t1b);
			myWorld.loadTileSet(2, res, R.drawable.t1c);
			myWorld.loadTileSet(4, res, R.drawable.p1);
			myWorld.loadTileSet(5, res, R.drawable.p1b);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob1);
			break;
		case 2:

			myWorld.loadTileSet(0, res, R.drawable.t2a);
			myWorld.loadTileSet(1, res, R.drawable.t2b);
			myWorld.loadTileSet(2, res, R.drawable.t2c);
			myWorld.loadTileSet(4, res, R.drawable.p2);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob2);
			break;
		case 3:

			myWorld.loadTileSet(0, res, R.drawable.t3a);
			myWorld.loadTileSet(1, res, R.drawable.t3b);
			myWorld.loadTileSet(2, res, R.drawable.t3c);
			myWorld.loadTileSet(3, res, R.drawable.t3d);
			myWorld.loadTileSet(4, res, R.drawable.p3);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob3);
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.mummy);
			break;
		case 4:

			myWorld.loadTileSet(0, res, R.drawable.t4a);
			myWorld.loadTileSet(1, res, R.drawable.t4b);
			myWorld.loadTileSet(2, res, R.drawable.t4c);
			myWorld.loadTileSet(3, res, R.drawable.t4d);
			myWorld.loadTileSet(4, res, R.drawable.p4);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob4);
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.robot);
			break;
		case 5:

			backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 0, 146, 239), Color.argb(255, 219, 245, 251), Shader.TileMode.MIRROR);
			myWorld.loadTileSet(0, res, R.drawable.t5a);
			myWorld.loadTileSet(1, res, R.drawable.t5b);
			myWorld.loadTileSet(2, res, R.drawable.t5c);
			myWorld.loadTileSet(4, res, R.drawable.p5);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob5);
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.po4);
			break;
		}
		int i = 0, n = 0;

		// mark all empty tiles (0) as 255
		i = myWorld.height;
		while (--i >= 0) {
			n = myWorld.width;
			while (--n >= 0)
				if (myWorld.getTile(n, i) == 0)
					myWorld.setTile(n, i, 255);
		}

		exitNeedKey = false;
		chestInGame = 0;
		int livesInMap = 0;
		i = myWorld.height;
		// Columns are scanned from right to left. When a world 4 tile 35 copies its right
		// neighbour, that neighbour has already been converted.
		while (--i >= 0) {
			n = myWorld.width;
			while (--n >= 0) {
				switch (myWorld.getTile(n, i)) {
				case 33:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 2:
						sceneryList.add(new scenery(n << 4, i << 4, 48, 33, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 5:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					}
					break;
				case 34:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 48, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 2:
						sceneryList.add(new scenery(n << 4, i << 4, 31, 33, 48, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 5:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					}
					break;
				case 35:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 48, 43, 64, 0, 9));
						myWorld.setTile(n, i, 6);
						break;
					case 2:
						sceneryList.add(new scenery(n << 4, i << 4, 31, 33, 79, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 48, 32, 64, 0, 9));
						myWorld.setTile(n, i, 7);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 64, 0, 9));
						myWorld.setTile(n, i, myWorld.getTile(n + 1, i));
						break;
					}
					break;
				case 36:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 29, 28, 112, 0, 9));
						myWorld.setTile(n, i, 6);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 16, 32, 112, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 16, 96, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					}
					break;

				// Tile 81 is the spawn point: it stores the pixel position, centres the camera
				// there and adds the type-23 monster that gates spawning.
				case 81:
					spawnMechanicX = n << 4;
					spawnMechanicY = i << 4;
					myWorld.setTile(n, i, 255);
					myWorld.calcCamera(n << 4, i << 4);
					monsterList.add(new Monster(n << 4, i << 4, 23, 255, 8, myWorld));
					break;
				case 82:
					monsterList.add(new Monster(n << 4, i << 4, 23, 100, 8, myWorld));
					myWorld.setTile(n, i, 255);
					break;
				case 87:
					monsterList.add(new Monster(n << 4, i << 4, 24, 100, 4, myWorld));
					break;
				case 88:
					monsterList.add(new Monster(n << 4, i << 4, 1, 100, 3, myWorld, 1));
					break;
				case 89:
					monsterList.add(new Monster(n << 4, i << 4, 0, 100, 3, myWorld));
					break;
				case 90:
					monsterList.add(new Monster(n << 4, i << 4, 1, 100, 3, myWorld, 0));
					break;
				case 91:
					monsterList.add(new Monster(n << 4, i << 4, 21, 100, 3, myWorld, 0));
					break;
				case 92:
					monsterList.add(new Monster(n << 4, i << 4, 21, 100, 3, myWorld, 1));
					break;
				case 93:
					monsterList.add(new Monster(n << 4, i << 4, 3, 2, 4, myWorld, 1));
					break;
				case 94:
					monsterList.add(new Monster(n << 4, i << 4, 2, 2, 3, myWorld));
					break;
				case 95:
					monsterList.add(new Monster(n << 4, i << 4, 3, 2, 4, myWorld, 0));
					break;
				case 96:
					monsterList.add(new Monster(n << 4, i << 4, 4, 2, 3, myWorld, 0));
					break;
				case 97:
					monsterList.add(new Monster(n << 4, i << 4, 6, 2, 5, myWorld, 0));
					break;
				case 98:
					monsterList.add(new Monster(n << 4, i << 4, 21, 100, 3, myWorld, 2));
					break;
				case 99:
					// Each tile 99 is a chest and is counted for the result screen's chest row.
					monsterList.add(new Monster(n << 4, i << 4, 7, 2, 6, myWorld));
					chestInGame++;
					break;
				case 100:
					monsterList.add(new Monster(n << 4, i << 4, 4, 2, 3, myWorld, 1));
					break;
				case 101:
					monsterList.add(new Monster(n << 4, i << 4, 8, 2, 4, myWorld));
					break;
				case 102:
					monsterList.add(new Monster(n << 4, i << 4, 2, 100, 3, myWorld));
					break;
				case 103:
					monsterList.add(new Monster(n << 4, i << 4, 2, 200, 3, myWorld));
					break;
				case 104:
					monsterList.add(new Monster(n << 4, i << 4, 4, 2, 3, myWorld, 2));
					break;
				case 105:
					monsterList.add(new Monster(n << 4, i << 4, 5, 2, 10, myWorld));
					break;
				case 106:
					// Tile 106 markers are counted into the level's lives stats.
					monsterList.add(new Monster(n << 4, i << 4, 25, 2, 5, myWorld));
					livesInMap++;
					break;
				case 107:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 4, myWorld, 2));
					break;
				case 108:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 4, myWorld, 3));
					// Tile 108 also sets exitNeedKey.
					exitNeedKey = true;
					break;
				case 109:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 3, myWorld, 5));
					break;
				case 110:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 4, myWorld, 4));
					break;
				case 111:
					monsterList.add(new Monster(n << 4, i << 4, 26, 2, 12, myWorld));
					break;
				case 112:
					monsterList.add(new Monster(n << 4, i << 4, 2, 400, 3, myWorld));
					break;
				case 113:
					monsterList.add(new Monster(n << 4, i << 4, 9, 2, 4, myWorld));
					break;
				case 114:
					monsterList.add(new Monster(n << 4, i << 4, 27, 2, 6, myWorld));
					break;
				case 115:
					monsterList.add(new Monster(n << 4, i << 4, 10, 2, 7, myWorld));
					break;
				case 116:
					monsterList.add(new Monster(n << 4, i << 4, 11, 2, 7, myWorld));
					break;
				case 117:
					monsterList.add(new Monster(n << 4, i << 4, 28, 2, 4, myWorld, 0));
					break;
				case 118:
					monsterList.add(new Monster(n << 4, i << 4, 28, 2, 4, myWorld, 1));
					break;
				case 119:
					monsterList.add(new Monster(n << 4, i << 4, 30, 2, 12, myWorld));
					break;
				case 120:
					monsterList.add(new Monster(n << 4, i << 4, 31, 2, 4, myWorld));
					break;
				}
				// Tiles 25 to 32 become type-29 monsters with the tile minus 25 (0 to 7) as a
				// parameter, and are then cleared.
				if (myWorld.getTile(n, i) > 24 && myWorld.getTile(n, i) < 33) {
					monsterList.add(new Monster(n << 4, i << 4, 29, myWorld.getTile(n, i) - 25, 1, myWorld));
					myWorld.setTile(n, i, 255);
				}
				// Tiles 121 to 128 become tutorial stones (type 20) with the tile minus 120 (1 to
				// 8) as a parameter, and 1 or -1 depending on whether they are in the top row. The
				// pass below clears the tile.
				if (myWorld.getTile(n, i) > 120 && myWorld.getTile(n, i) < 129) {
					if (i == 0) {
						monsterList.add(new Monster(n << 4, i << 4, 20, 1, myWorld.getTile(n, i) - 120, myWorld));

					} else {
						monsterList.add(new Monster(n << 4, i << 4, 20, -1, myWorld.getTile(n, i) - 120, myWorld));
					}
				}
			}
		}

		// Clears every tile above 86, which covers the other monster markers handled above. This
		// must finish before the paint below, or the markers would be drawn into the background.
		i = myWorld.height;
		while (--i >= 0) {
			n = myWorld.width;
			while (--n >= 0) {
				if (myWorld.getTile(n, i) > 86)
					myWorld.setTile(n, i, 255);
			}
		}

		// Prerenders the cleaned map into the 512 by 512 background with the camera at 0,0, then
		// records the display size and centres the camera on the spawn point.
		mapBackground = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(mapBackground);
		myWorld.setAbsoluteCamera(0, 0);
		myWorld.paint(tmpCanvas);
		myWorld.displayW = theCanvas.getWidth();
		myWorld.displayH = theCanvas.getHeight();
		myWorld.calcCamera(spawnMechanicX, spawnMechanicY);
		// The first spawn comes after 16 frames, and the spawn, live, saved and chest counters
		// restart for the new level.
		spawnMechanicDelay = 8 << 1;
		spawnMechanicCount = maxMechanicCount;
		liveMechanics = savedMechanics = chestOpened = 0;
		// With -1 (a result opened from level select) the stored map stats are left alone.
		if (maxMechanicCount >= 0) {
			activePlayer.myLevelStats[getWorld() - 1][getLevel()].setChestsInMap(chestInGame);
			activePlayer.myLevelStats[getWorld() - 1][getLevel()].setLivesInMap(livesInMap);
			activePlayer.myLevelStats[getWorld() - 1][getLevel()].setStartMechanics(maxMechanicCount);
		}
	}

	/**
	 * Draws the backdrop behind the map for the current world. Worlds 2 to 4 tile the whole screen
	 * with 64-pixel tiles from set 4, starting at parallaxX1 + width and parallaxY1 + height and
	 * stepping back. Worlds 1 and 5 fill the gradient and add tile rows.
	 */
	public final void myParallax() {
		switch(getWorld()) {
	     	case 5:
		    	myPaint.setShader( backgroundShader);
		    	theCanvas.drawPaint( myPaint);
		    	myPaint.setShader( null);
		    	
		    	int rx=myWorld.parallaxX1+ theCanvas.getWidth();
		    	int ry=theCanvas.getHeight()-64;
		    	
		    	// (width >> 6) + 2 tiles of 64 pixels: 9 tiles for width 480, reaching back from
		    	// parallaxX1 + 480 to parallaxX1 - 32.
		    	int tileCount=(theCanvas.getWidth()>>6)+2;
		    	while (--tileCount>=0) {
		    		theCanvas.drawBitmap( myWorld.tiles[4],  rx, ry, myPaint);
		    		rx-=64;
		    	}
	    		
	    	break;
	     	case 4:
	     		ry=myWorld.parallaxY1+theCanvas.getHeight();
	        	int rowCount=(theCanvas.getHeight()>>6)+2;
	        	while (--rowCount>=0) {
	        		rx=myWorld.parallaxX1+theCanvas.getWidth();
	        		int colCount=(theCanvas.getWidth()>>6)+2;
	        		while (--colCount>=0) {
	        			theCanvas.drawBitmap( myWorld.tiles[4],  rx, ry, myPaint);
	        			
	        			rx-=64;
	        		}
	        		ry-=64;
	        	}
	    	
	    	break;
	    	case 3:
	        	ry=myWorld.parallaxY1+theCanvas.getHeight();
	        	rowCount=(theCanvas.getHeight()>>6)+2;
	        	while (--rowCount>=0) {
	        		rx=myWorld.parallaxX1+theCanvas.getWidth();
	        		int colCount=(theCanvas.getWidth()>>6)+2;
	        		while (--colCount>=0) {
	        			theCanvas.drawBitmap( myWorld.tiles[4],  rx, ry, myPaint);
	        			
	        			rx-=64;
	        		}
	        		ry-=64;
	        	}
	    	break;
	    	case 2:
	        	ry=myWorld.parallaxY1+theCanvas.getHeight();
	        	rowCount=(theCanvas.getHeight()>>6)+2;
	        	while (--rowCount>=0) {
	        		rx=myWorld.parallaxX1+theCanvas.getWidth();
	        		int colCount=(theCanvas.getWidth()>>6)+2;
	        		while (--colCount>=0) {
	        			theCanvas.drawBitmap( myWorld.tiles[4],  rx, ry, myPaint);
	        			
	        			rx-=64;
	        		}
	        		ry-=64;
	        	}
	    	break;
	    	case 1:
	    		// World 1 ties the strip to the camera at half rate. With height 320 the strip
	    		// sits at 240 when the view is at the top, and at 144 when the view y is 192.
	    		ry=(theCanvas.getHeight()>>1)+ ((128-myWorld.getViewY())>>1) +16;
	    		
	    		myPaint.setShader( backgroundShader);
		    	theCanvas.drawPaint( myPaint);
		    	myPaint.setShader( null);

	    		rx=myWorld.parallaxX1+ theCanvas.getWidth();
		    	
		    	tileCount=(theCanvas.getWidth()>>6)+2;
		    	while (--tileCount>=0) {
		    		theCanvas.drawBitmap( myWorld.tiles[5],  rx, ry-64, myPaint);

		    		theCanvas.drawBitmap( myWorld.tiles[4],  rx, ry, myPaint);
		    		rx-=64;
		    	}
		    	// Below the strip (112 pixels under its row) the rest of the screen is filled with
		    	// a flat colour.
		    	ry=ry+112;
		    	// fill the area below the parallax strip with ground colour
		    	if (ry<theCanvas.getHeight()) {
		    		clipRect( 0,ry,theCanvas.getWidth(),(theCanvas.getHeight()-ry));
		    		theCanvas.drawRGB(126, 161, 89);
		    	}
		    	 
	    	break;
		}
	}

	/**
	 * Opens a tutorial hint. A completed level first marks the hint done, and the dialog is built
	 * and shown only when activePlayer.getHint returns true, after which setHint records it. The
	 * dialog's OK button takes myButtons[4], which GameLoop watches while the dialog is visible.
	 */
	public final void gmsInit(int scriptLine,int hintID) {
		
		if (activePlayer.myLevelStats[ getWorld()-1][ getLevel()].getCompleted() ) {
			activePlayer.setHintDone( hintID);
		}
		
		
		if ( activePlayer.getHint( hintID) ) {
			
			activePlayer.setHint(hintID);
			
			imgDialog=BitmapFactory.decodeResource(res, R.drawable.dlg_02);
			
			myInfoDialog.initDialog( getResources(),scriptLine);
			myInfoDialog.setBackground( imgDialog);
			
			// The text wraps inside a 185 by 166 box, and the dialog itself is placed 125 pixels
			// up and left of centre.
			myInfoDialog.initWrap(  (theCanvas.getWidth()>>1)-93,
	        		(theCanvas.getHeight()>>1)-83,
	        		185, 166);
	        
			myInfoDialog.setX( (theCanvas.getWidth()>>1)-125);
			myInfoDialog.setY( (theCanvas.getHeight()>>1)-125);
	        
			myButtons[4]=new TouchButton( ((theCanvas.getWidth()>>1)-124)+170,
					((theCanvas.getHeight()>>1)-124)+182,
	        				63,47);
			myButtons[4].setBitmap( res, R.drawable.btn_ok);
			
			myInfoDialog.addButton( myButtons[4]);
			
			myInfoDialog.show();

			
		}
	
	
	}

	/**
	 * Prepares the result screen. It picks the failed or completed title from maxMechanicCount
	 * (or, for -1, from the stored end count), sets the title bounce start, saves the profile and
	 * places OK and retry. For a level just played it also stops the tune and plays the finish
	 * sound.
	 */
	public final void initWelldone() {
		
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.dlg_01);
		
		if (maxMechanicCount == 0)  {
			imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_oops);
		} else if (maxMechanicCount > 0) {
			imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_wd);
		} else {
			if (activePlayer.myLevelStats[getWorld()-1][getLevel()].getEndMechanics()==0) {
				imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_oops);
			} else {
				imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_wd);
			}
		}
		
		
		bounceY=32;
		bounceYStartSpeed=-4;
		
		
		myPaint.setAntiAlias(true);	
        
        activePlayer.saveSettings( getContext(),PROFILEID);

        myButtons[2]=new TouchButton( ((theCanvas.getWidth()>>1)-124)+170,
				((theCanvas.getHeight()>>1)-124)+182,
        				63,47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		myButtons[3]=new TouchButton( ((theCanvas.getWidth()>>1)-124)+11,
				((theCanvas.getHeight()>>1)-124)+182,
        				103,52);
		myButtons[3].setBitmap( res, R.drawable.btn_retry);
		
		
		GameState=WELLDONE;

		
		if (maxMechanicCount >= 0) {
			if (activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
			playSound( FX_MECHANICS_WELLDONE, false);
		}
		
	}

	/**
	 * Draws one play frame in layers: parallax, the prerendered map shifted by the camera view,
	 * bullets, first-pass monsters, mechanics, second-pass monsters, effects and scenery. A
	 * monster's firstPass flag therefore puts it behind or in front of the mechanics. The clip is
	 * reset to the full screen with REPLACE before the map is drawn.
	 */
	public final void renderScene() {
		clipRect(0,0,theCanvas.getWidth(),theCanvas.getHeight());
        myPaint.setAlpha(255);
        
        myParallax();
        
        theCanvas.clipRect( 0,0, theCanvas.getWidth(), theCanvas.getHeight(), Region.Op.REPLACE);
        
		theCanvas.drawBitmap( mapBackground, -myWorld.getViewX(), - myWorld.getViewY(),myPaint);


        bulletUpdate();
		monsterUpdate( true);
		mechanicUpdate();
		monsterUpdate( false);
		fxUpdate();

		sceneryUpdate();
	}

	/**
	 * Sets finalScore and rewrites the digits: all five are zeroed, then the units go into index 4
	 * and at most three more digits to its left. 1234 becomes 0,1,2,3,4; for 12345 the digits keep
	 * only 2345, while finalScore stays 12345 until the next addScore.
	 */
	public static void setScore( int points) {
		finalScore=points;
		
		int dec=5;
		while (--dec>=0) score[dec]=0;
		
		// split the points into decimal digits, lowest digit in score[4]
		dec=4;
		int r=points;
		while ((dec>0) && (r!=0)) {
			score[dec]=(r%10);
			r/=10;
			--dec;
		}  
		
		
	}

	/**
	 * Adds digit by digit from index 4 leftward, stopping once the remaining points are 0 (at most
	 * four digits). It then carries from index 4 down to 0, with index 0 wrapping to 0, and
	 * rebuilds finalScore from indices 1 to 4. Example: 95 plus 27 makes index 4 into 12 and index
	 * 3 into 11; the carries give 0,0,1,2,2, so finalScore is 122.
	 */
	public static void addScore( int points) {
		int add=points;
		
		
		int dec=4;
		while (dec>0) {
			score[dec]+=(add%10);
			add/=10;
			if (add==0) dec=0;
				else dec--;
		} 

		// carry overflowing digits
		dec=5;
		while (--dec>=0) {
			while (score[dec]>9) {
				score[dec]-=10;
				if (dec>0) {
					score[dec-1]++;
				}
					else {
					score[dec]=0;
				}
			}
		}
		
		finalScore=0;
		dec=4;
		int pow=1;
		while (dec>0) {
			finalScore+=(score[dec]*pow);
			pow*=10;
			--dec;
		}
	}

	/**
	 * Achievements screen setup: title, panel image, OK and upload buttons, and the list with
	 * earned entries in style 1. Connect is set idle unless it is busy (state 1), so a transfer
	 * finished earlier shows no toast here.
	 */
	public void initStats() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_achieve);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		myButtons[2]=new TouchButton( theCanvas.getWidth()-68, theCanvas.getHeight()-64, 63, 47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		myButtons[3]=new TouchButton( 5,theCanvas.getHeight()-64, 42,42);
		myButtons[3].setBitmap( res, R.drawable.btn_upload);

		
        myFlingList=new FlingList();
        myFlingList.setBitmap( res, R.drawable.glyphs);
        
        for (int i=0; i<activePlayer.yourAchievements.length; ++i) {
        	if (activePlayer.yourAchievements[i]) {
        		myFlingList.addItem( achievements[i],1, activePlayer.yourAchievements[i]);
        	} else {
        		myFlingList.addItem( achievements[i],0, activePlayer.yourAchievements[i]);
        	}
        	
        }
        
        
        myFlingList.setX( (theCanvas.getWidth()>>1)-175);
        myFlingList.setY(74);
        myFlingList.setWidth( theCanvas.getWidth());
        myFlingList.setHeight( theCanvas.getHeight()-148);
        myFlingList.Init();
		
        if (Connect.getState()!=1) Connect.setIdle();
        
		GameState=INSTATS;
	}

	/**
	 * Info screen setup: a fixed list of text resources with blank lines between groups, all in
	 * style 0.
	 */
	public void initInfoScreen() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_info);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		myButtons[2]=new TouchButton( theCanvas.getWidth()-68,theCanvas.getHeight()-64, 63, 47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		
        myFlingList=new FlingList();
        myFlingList.setBitmap( res, R.drawable.glyphs);
        
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info1)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info2)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info3)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info4)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info5)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info10)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info3)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info11)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info12)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info7)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info8)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info9)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info6)),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info13)),0,true);
        
        
        myFlingList.setX( (theCanvas.getWidth()>>1)-(imgDialog.getWidth()>>1));
        myFlingList.setY(74);
        myFlingList.setWidth( theCanvas.getWidth());
        myFlingList.setHeight(theCanvas.getHeight()-148);
        myFlingList.Init();
		
		
		GameState=ININFO;
	}

	/**
	 * Highscore screen setup: starts the download of ten ranks from position 0 and shows a waiting
	 * line until LogicLoop sees the transfer finish.
	 */
	public void initHighscore() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_scores);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		HighScore.getScore(0, 10);
		
		myButtons[2]=new TouchButton( theCanvas.getWidth()-68,theCanvas.getHeight()-64, 63, 47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		
        myFlingList=new FlingList();
        myFlingList.setBitmap( res, R.drawable.glyphs);
        
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.rx_getscores)),0,true);
        
        myFlingList.setX( (theCanvas.getWidth()>>1)-(imgDialog.getWidth()>>1));
        myFlingList.setY(74);
        myFlingList.setWidth( theCanvas.getWidth());
        
        myFlingList.setHeight( theCanvas.getHeight()-148);
        myFlingList.Init();
		
		
		GameState=INHIGHSCORE;
	}

	/**
	 * Profile picker setup: reads the name saved in each slot's file into ProfileNames.
	 */
	public void initProfile() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_profiles);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		// A profile file with no saved name yields an empty string, so all three slots are always
		// filled.
		prefs = getContext().getSharedPreferences(PROFILEGAMENAME + "0", Context.MODE_PRIVATE);
		ProfileNames[0]=prefs.getString("profilename", "");
		
		prefs = getContext().getSharedPreferences(PROFILEGAMENAME + "1", Context.MODE_PRIVATE);
		ProfileNames[1]=prefs.getString("profilename", "");
		
		prefs = getContext().getSharedPreferences(PROFILEGAMENAME + "2", Context.MODE_PRIVATE);
		ProfileNames[2]=prefs.getString("profilename", "");
		
		
		GameState=INPROFILE;
	}

	/**
	 * Unlocks an achievement by its one-based ID and shows a toast with its title; an ID already
	 * earned returns at once. Nothing is saved here; the next saveSettings writes the flag.
	 */
	public void checkAchievements(int achievementID) {
		
		if ( activePlayer.yourAchievements[achievementID - 1 ] ) return;
		
		activePlayer.yourAchievements[achievementID - 1]=true;
		myToast.makeText("成就系统解锁", achievements[ achievementID -1 ].toString(), 16, 1);
	}

	/**
	 * Profile view setup: OK (back), edit and upload buttons, and the achievement list placed
	 * below the mail band. Connect is set idle unless it is busy.
	 */
	public void initEditProfile() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_profiles);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		
		
		myButtons[2]=new TouchButton( (theCanvas.getWidth()>>1)+139,theCanvas.getHeight()-64, 63, 47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		myButtons[3]=new TouchButton( (theCanvas.getWidth()>>1)+143,80, 42,42);
		myButtons[3].setBitmap( res, R.drawable.btn_edit);
		
		myButtons[4]=new TouchButton( (theCanvas.getWidth()>>1)-180,theCanvas.getHeight()-64, 42,42);
		myButtons[4].setBitmap( res, R.drawable.btn_upload);
		
		
		
		
		
        myFlingList=new FlingList();
        myFlingList.setBitmap( res, R.drawable.glyphs);
        
        for (int i=0; i<activePlayer.yourAchievements.length; ++i) {
        	if (activePlayer.yourAchievements[i]) {
        		myFlingList.addItem( achievements[i],1, activePlayer.yourAchievements[i]);
        	} else {
        		myFlingList.addItem( achievements[i],0, activePlayer.yourAchievements[i]);
        	}
        	
        }
        
        
        myFlingList.setX( (theCanvas.getWidth()>>1)-175);
        myFlingList.setY(135);
        myFlingList.setWidth( theCanvas.getWidth());
        myFlingList.setHeight( theCanvas.getHeight()-232);
        myFlingList.Init();

        
        if (Connect.getState()!=1) Connect.setIdle();
        
        if (Connect.getState()!=1) Connect.setIdle();
		
		GameState=INEDITPROFILE;
	}

	/**
	 * Pause screen setup. It saves the profile and lays out five 42-pixel buttons, 64 apart, in a
	 * 320-pixel row centred at half height: continue, restart, sound, touch control and quit. It
	 * also clears the confirmation and stops the level tune.
	 */
	public final void initPauseMenu() {
		
		imgDialogTitle=BitmapFactory.decodeResource(res, R.drawable.tit_pause);
		
		bounceY=32;
		bounceYStartSpeed=-4;
		
		
		myPaint.setAntiAlias(true);	
        
        activePlayer.saveSettings( getContext(),PROFILEID);

		
		final int buttonSpace=64;
		// centre a row of buttons 320 pixels wide
		int xshift=(320);
		xshift=(theCanvas.getWidth()>>1)-(xshift>>1);
		
		myButtons[0]=new TouchButton( xshift, (theCanvas.getHeight()>>1), 42,42);
		myButtons[0].setBitmap( res, R.drawable.btn_play);
		xshift+=buttonSpace;
		
		myButtons[1]=new TouchButton( xshift, (theCanvas.getHeight()>>1), 42,42);
		myButtons[1].setBitmap( res, R.drawable.btn_reset);
		xshift+=buttonSpace;

		myButtons[2]=new TouchButton( xshift, (theCanvas.getHeight()>>1), 42,42);
		myButtons[2].setBitmap( res, R.drawable.btn_sound);
		xshift+=buttonSpace;
		
		myButtons[5]=new TouchButton( xshift, (theCanvas.getHeight()>>1), 42,42);
		if (activePlayer.useTouchControl) {
			myButtons[5].setBitmap( res, R.drawable.btn_reset,168,0);
		} else {
			myButtons[5].setBitmap( res, R.drawable.btn_reset,126,0);
		}
		xshift+=buttonSpace;
		
		myButtons[3]=new TouchButton( xshift, (theCanvas.getHeight()>>1), 42,42);
		myButtons[3].setBitmap( res, R.drawable.btn_quit);
		xshift+=buttonSpace;
		
		
		myDialog.reset();
		if (activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
		
				GameState=INPAUSE;

	}

	/**
	 * Builds story act 0 to 4. It recycles the previous animation, loads the act's sheet, adds its
	 * actors and gradient, places Continue in slot 0, fades in and enters INANIMATION. LogicLoop
	 * finds actors by their position from the end of the list, so the addActor order here has to
	 * stay as it is.
	 */
	public void initAnimation(int newAct)
	{
		// allowed animation is 0 - 4
		if (myAnimation != null)
		{
			myAnimation.recycle();
			myAnimation = null;
		}

		myAnimation = new Animation();
		myAnimation.setAct(newAct);
		myAnimation.setScene(0);

		int t;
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
				// The four 16 by 21 actors use sprites[0], start 32 pixels apart to the left of
				// the screen, and get frame offsets 8 pixels apart. The one added first starts
				// furthest left.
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

		// Continue sits 64 pixels in from the bottom-right corner.
		myButtons[0] = new TouchButton(theCanvas.getWidth() - 64, theCanvas.getHeight() - 64, 42, 42);
		myButtons[0].setBitmap(res, R.drawable.btn_play);


		myAnimation.fadeIn();
		// animation playing state
		GameState = INANIMATION;
	}

	/**
	 * Counts completed levels and sums scores and coins over 4 worlds of 15 levels. The percentage
	 * is completed / (60 / 100), rounded, so 9 completed levels give 15 %. With none completed it
	 * stays 0.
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
				l = 15;
				while(--l >= 0)
				{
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
				statsCompletePercentage = Math.round(cnt/total);
			}
		}
	}

	/**
	 * Four level tunes, and nine effects, each effect at its FX_ index.
	 */
	private void initSounds()
	{
		myGameMusic = new Tune[4];
		myGameMusic[0] = new Tune(getContext(), R.raw.tune1);
		myGameMusic[1] = new Tune(getContext(), R.raw.tune2);
		myGameMusic[2] = new Tune(getContext(), R.raw.tune3);
		myGameMusic[3] = new Tune(getContext(), R.raw.tune4);

		mySoundEffects = new Tune[9];
		mySoundEffects[FX_MECHANIC_YEAH] = new Tune(getContext(), R.raw.fxyeah);
		mySoundEffects[FX_MECHANIC_ENTER] = new Tune(getContext(), R.raw.fxtwinkle);
		mySoundEffects[FX_MECHANIC_SPRING] = new Tune(getContext(), R.raw.fxspring);
		mySoundEffects[FX_MECHANIC_DROPROCK] = new Tune(getContext(), R.raw.fxdropstone);
		mySoundEffects[FX_MECHANIC_CHEST] = new Tune(getContext(), R.raw.fxchest);
		mySoundEffects[FX_MECHANICS_BLUB] = new Tune(getContext(), R.raw.fxblub);
		mySoundEffects[FX_MECHANICS_FALL] = new Tune(getContext(), R.raw.fxfall);
		mySoundEffects[FX_MECHANICS_WELLDONE] = new Tune(getContext(), R.raw.fxwelldone);
		mySoundEffects[FX_SPLASH] = new Tune(getContext(), R.raw.fxsplash);
	}

	/**
	 * Stops every tune and effect; saveState calls it.
	 */
	public void stopAllSounds()
	{
		int t;
		t = myGameMusic.length;
		while(--t >= 0)
			myGameMusic[t].stop();

		t = mySoundEffects.length;
		while(--t >= 0)
			mySoundEffects[t].stop();
	}

	/**
	 * Effects share the music flag: with music off, no effect plays.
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
		// Sets up the Connect, Achievement and HighScore objects once, before any screen reads
		// Connect.getState().
		myConnect = new Connect();
		Connect.init(110,1,"YOUR_RUMBLEX_SECRET");
		myAchievement = new Achievement();
		myHighScore = new HighScore();
	}
}
