package com.pelmerel.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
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

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	static Bitmap [] sprites;


	static boolean exitNeedKey;

	/**
	 * These ids index into mySoundEffects.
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

	public static Tune []mySoundEffects;
	public static Tune []myGameMusic;

	static Bitmap imgLogo;
	static Bitmap imgDialog;
	static Bitmap imgDialogTitle;
	static Bitmap imgTitle;
	static Bitmap zoomTitle;
	static Bitmap mapBackground;
	static Bitmap imgUI;
	static Bitmap imgPanel;
	static Bitmap imgStatus;
	static Bitmap imgLevelPreview;

	public static FlingList myFlingList;

	public static Achievement myAchievement;
	public static Connect myConnect;
	static int finalScore;
	public static HighScore myHighScore;
	public static Shader backgroundShader;
	Shader animationBackground;

	static LinkedList<scenery> sceneryList;
	static LinkedList<FX> fxList;
	static LinkedList<Monster>monsterList;
	static LinkedList<Bullet>bulletList;
	static LinkedList<Mechanic>mechanicList;
	
	static TouchButton [] myButtons;
	static TouchButton [] myKeyButtons;

	static GameToast myToast;
	static GameDialog myDialog;
	static InfoDialog myInfoDialog;
	
	
	public static boolean MonsterTouch;
	static int maxMechanicCount;
	static int liveMechanics;
	static int savedMechanics;
	static int diedMechanics;
	static int startMechanics;
	static int startScore;

	static int spawnMechanicDelay;
	static int spawnMechanicCount;
	static int spawnMechanicX;
	static int spawnMechanicY;
	static boolean startSpawning;

	static int chestInGame;
	static int chestOpened;

	static int[] score;
	
	static int bounceY;
	static int logoY;
	static int bounceYSpeed;
	static int zoomBounceY;
	static int zoomBounceYSpeed;
	
	public final Handler dialogHandler = new Handler();
	
	static int bounceYStartSpeed;
	static int zoomBounceYStartSpeed;
	static float zoomFactor;
	
	static Bitmap splash;
	static Bitmap btnNoSound;

	Animation myAnimation;
	Animation.Actor myActor;
	Bitmap myAnimationSheet; 

	Typeface myFont;
	SharedPreferences prefs;

	static Rect dest=new Rect();
	static Rect src=new Rect();
	public static StringBuffer myText;

	public static Loader myLoader;
	
	
	/**
	 * These state values must stay distinct from any other GameState value. 56 and 57 are not used
	 * here.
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
	 * Must equal the number of entries in achievements (23). The rxa_ ids run from 1 to 23 while
	 * the array is indexed from 0, so keep all three in step when adding one.
	 */
	public static final int achievementCount=23;
	
	
	public static String userName;
	
	
	static int statsCompletePercentage=0;
	static int statsTotalScore=0;
	static int totalCoins=0;

	private static final String PROFILEGAMENAME = "mtouch_profile";
	private String PROFILEID;
	public int currentProfileSlot;
	private String [] ProfileNames=new String[3];

	View profileView;
	public AlertDialog dialogProfile;
	Runnable profileEdit;
	PlayerProfile activePlayer;

	public static World myWorld;
	public myCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Decoded here rather than in init, so the splash image exists before init runs.
		splash = BitmapFactory.decodeResource(res, R.drawable.spl);
		
profileView=LayoutInflater.from(getContext()).inflate(R.layout.profile_new,null);
dialogProfile=new AlertDialog.Builder(getContext())
.setIcon(R.drawable.icon).setView(profileView).setTitle(R.string.profiletitle).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {	

	// The text is read before the dialog is dismissed. It relies on activePlayer being non-null,
	// which the constructor ensures.
	activePlayer.setName(((EditText) profileView.findViewById(R.id.edProfileName)).getText().toString());
	activePlayer.setMail(((EditText) profileView.findViewById(R.id.edProfileMail)).getText().toString());
	
	dialog.dismiss();
	
	// A slot of -1 means no profile slot is chosen. Otherwise it must be 0 to 2, the size of
	// ProfileNames.
	if(currentProfileSlot!=-1){
		ProfileNames[currentProfileSlot]=activePlayer.name;	
	}
	// An empty or null name is never saved to settings, though the slot name above is still
	// updated.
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
// Fills the fields from the active player, or blanks them when there is none, so text from an
// earlier edit never shows. It touches views, so it must run on the UI thread.
profileEdit= new Runnable() {
	public void run() {
		if(activePlayer!=null){
			((EditText) profileView.findViewById(R.id.edProfileName)).setText(activePlayer.name);		
			((EditText) profileView.findViewById(R.id.edProfileMail)).setText(activePlayer.rumbleXMail);	
		}else{
			((EditText) profileView.findViewById(R.id.edProfileName)).setText("");		
			((EditText) profileView.findViewById(R.id.edProfileMail)).setText("");
		}
		dialogProfile.setTitle(R.string.profiletitle_edit);
		dialogProfile.show();
	}
};
bounceYSpeed=800;
bounceY=-400;
activePlayer=new PlayerProfile();
// Sized from achievementCount, so the profile holds one slot per entry in achievements.
activePlayer.initAchievements(achievementCount);

}


	@Override
	public void init() {
		myFont = Typeface.createFromAsset(this.getAssets(), "fonts/airstrip.ttf");
		sprites=new Bitmap[32];
		myLoader=new Loader(7, 64);
		myButtons=new TouchButton[9];
		myKeyButtons=new TouchButton[23];
		// Uses the canvas size, so theCanvas must already be measured when init is called.
		myWorld=new World(32, 32, theCanvas.getWidth(), theCanvas.getHeight());
		// Tile ranges are ordered: solid up to 16, top-solid at 17, animated 25 to 28, and nothing
		// past 32 is drawn.
		myWorld.LASTSOLID=16;
		myWorld.TOPSOLID=17;
		// 1<<5 is 32, the same size passed to World above.
		myWorld.MAPSHIFT=5;
		myWorld.FIRSTANIMATED=25;
		myWorld.LASTANIMATED=28;
		myWorld.LASTRENDERTILE=32;
		
		score=new int[5];
		imgTitle=BitmapFactory.decodeResource(res, R.drawable.title2);
		imgLogo=BitmapFactory.decodeResource(res, R.drawable.logo);
		imgUI=BitmapFactory.decodeResource(res, R.drawable.nrs);		
		btnNoSound=BitmapFactory.decodeResource(res, R.drawable.btn_sound);
		
		imgPanel=BitmapFactory.decodeResource(res,R.drawable.panel);
		
		imgLevelPreview=BitmapFactory.decodeResource(res, R.drawable.lvlselect);
		// The gradient runs from the top to the canvas height. MIRROR reflects it if drawn past
		// that height.
		backgroundShader=new LinearGradient(0,0,0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206,98, 2), Shader.TileMode.MIRROR);
		monsterList=new LinkedList<Monster>();
		sceneryList=new LinkedList<scenery>();
		bulletList=new LinkedList<Bullet>();
		fxList=new LinkedList<FX>();
		mechanicList=new LinkedList<Mechanic>();
		
		// Sounds must be loaded before the splash effect plays below. FX_SPLASH is 8, so
		// mySoundEffects needs at least 9 entries.
		initRumbleX();
		initSounds();
		
		myToast=new GameToast();
		myToast.setBitmap(res, R.drawable.panel);
		myDialog=new GameDialog();
		myDialog.setBitmap(res, R.drawable.panel);
		
		// Starts at world 0, level 0 with a zeroed tick count.
		setWorldTicks(0);
		setWorld(0);
		setLevel(0);
		
		myInfoDialog=new InfoDialog();
		mySoundEffects[FX_SPLASH].play(false);
		// Set last, so the splash state is entered only after every asset and list above exists.
		GameState=INSPLASH2;
		
		
	}

	public void pause() {
// Only sets the flag; nothing is released here.
paused=true;
	}

}
