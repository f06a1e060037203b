package com.pelmerel.engine;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import com.orangepixel.audio.Tune;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.game.World;
import com.orangepixel.gui.FlingList;
import com.orangepixel.gui.GameDialog;
import com.orangepixel.gui.GameToast;
import com.orangepixel.gui.TouchButton;
import com.rumblex.Connect;
import com.rumblex.HighScore;

/**
 * Game canvas that builds each screen. Each init method loads the title and panel bitmaps, places
 * its buttons, and only then sets GameState.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	private String PROFILEID;
	private String[] ProfileNames=new String[3];
	
	public static World myWorld;
	public static FlingList myFlingList;
	public static Shader backgroundShader;
	static Bitmap imgDialog;
	static Bitmap imgDialogTitle;
	static Bitmap mapBackground;
	SharedPreferences prefs;
	static TouchButton myButtons[];
	static GameDialog myDialog;
	public static Tune myGameMusic[];
	static InfoDialog myInfoDialog;
	static int maxMechanicCount;
	PlayerProfile activePlayer;
	static int[] score;
	static GameToast myToast;
	static int finalScore;
	static int bounceY;
	static int bounceYStartSpeed;

	
	public final void myParallax() {
		switch(getWorld()) {
	     	case 5:
		    	myPaint.setShader( backgroundShader);
		    	theCanvas.drawPaint( myPaint);
		    	myPaint.setShader( null);
		    	
		    	int rx=myWorld.parallaxX1+ theCanvas.getWidth();
		    	int ry=theCanvas.getHeight()-64;
		    	
		    	// One 64-pixel tile per screen column plus two, so partly scrolled tiles at both
		    	// edges stay covered: a 480-wide canvas draws 9.
		    	int tileCount=(theCanvas.getWidth()>>6)+2;
		    	while (--tileCount>=0) {
		    		theCanvas.drawBitmap( myWorld.tiles[4],  rx, ry, myPaint);
		    		rx-=256;
		    	}
	    		
	    	break;
	     	case 4:
	     		ry=myWorld.parallaxY1+theCanvas.getHeight();
	        	// Worlds 2 to 4 tile the whole screen on a 64-pixel grid, starting at the
	        	// bottom-right corner shifted by the parallax offsets and working left and up.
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
	    		// The strip moves at half the vertical scroll speed. With height 320 and viewY 0
	    		// this puts it at 160 + 64 + 16 = 240.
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
		    	ry=ry+112;
		    	// fill the area below the parallax strip with ground colour
		    	if (ry<theCanvas.getHeight()) {
		    		clipRect( 0,ry,theCanvas.getWidth(),(theCanvas.getHeight()-ry));
		    		theCanvas.drawRGB(126, 161, 89);
		    	}
		    	 
	    	break;
		}
	}
	
	public final void gmsInit(int scriptLine,int hintID) {
		
		// Worlds are numbered from 1 and levels from 0 when indexing myLevelStats. A completed
		// level has its hint marked done before the hint check below.
		if (activePlayer.myLevelStats[ getWorld()-1][ getLevel()].getCompleted() ) {
			activePlayer.setHintDone( hintID);
		}
		
		
		if ( activePlayer.getHint( hintID) ) {
			
			activePlayer.setHint(hintID);
			
			imgDialog=BitmapFactory.decodeResource(res, R.drawable.dlg_02);
			
			myInfoDialog.initDialog( getResources(),scriptLine);
			myInfoDialog.setBackground( imgDialog);
			
			myInfoDialog.initWrap(  (theCanvas.getWidth()>>1)-93,
	        		(theCanvas.getHeight()>>1)-83,
	        		185, 166);
	        
			myInfoDialog.setX( (theCanvas.getWidth()>>1)-125);
			myInfoDialog.setY( (theCanvas.getHeight()>>1)-125);
	        
			// Same placement as the OK button in initWelldone, relative to a 250-pixel panel
			// centred on the canvas.
			myButtons[4]=new TouchButton( ((theCanvas.getWidth()>>1)-124)+170,
					((theCanvas.getHeight()>>1)-124)+182,
	        				63,47);
			myButtons[4].setBitmap( res, R.drawable.btn_ok);
			
			myInfoDialog.addButton( myButtons[4]);
			
			myInfoDialog.show();

			
		}
	
	
	}

	public final void initWelldone() {
		
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.dlg_01);
		
		// Zero mechanics left shows the oops title and a positive count shows well done; a
		// negative count defers to the level's stored end-mechanics value.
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
		
		
		// In-game dialogs start their bounce at 32, while the panel screens use 24.
		bounceY=32;
		bounceYStartSpeed=-4;
		
		
		myPaint.setAntiAlias(true);	
        
        // Settings are saved before the result dialog appears.
        activePlayer.saveSettings( getContext(),PROFILEID);

        myButtons[2]=new TouchButton( ((theCanvas.getWidth()>>1)-124)+170,
				((theCanvas.getHeight()>>1)-124)+182,
        				63,47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		myButtons[3]=new TouchButton( ((theCanvas.getWidth()>>1)-124)+11,
				((theCanvas.getHeight()>>1)-124)+182,
        				103,52);
		myButtons[3].setBitmap( res, R.drawable.btn_retry);
		
		
		GameState=53;

		
		// Music is stopped and the sound played only when maxMechanicCount is zero or more.
		if (maxMechanicCount >= 0) {
			// Tunes cycle with the level, so myGameMusic needs at least four entries.
			if (activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
			playSound( 7, false);
		}
		
	}
	
	public final void renderScene() {
		clipRect(0,0,theCanvas.getWidth(),theCanvas.getHeight());
        myPaint.setAlpha(255);
        
        myParallax();
        
        // Replacing the clip restores the full canvas, so the ground-fill clip set by world 1's
        // parallax does not limit the map drawn next.
        theCanvas.clipRect( 0,0, theCanvas.getWidth(), theCanvas.getHeight(), Region.Op.REPLACE);
        
		theCanvas.drawBitmap( mapBackground, -myWorld.getViewX(), - myWorld.getViewY(),myPaint);


        bulletUpdate();
		monsterUpdate( true);
		mechanicUpdate();
		monsterUpdate( false);
		fxUpdate();

		sceneryUpdate();
	}
	
	public static void setScore( int points) {
		finalScore=points;
		
		int dec=5;
		while (--dec>=0) score[dec]=0;
		
		// split the points into decimal digits, lowest digit in score[4]
		dec=4;
		int r=points;
		// Only score[4] down to score[1] receive digits, so at most four are kept: 1234 gives
		// 1,2,3,4 in score[1..4], and 12345 gives 2,3,4,5 while finalScore still holds 12345.
		while ((dec>0) && (r!=0)) {
			score[dec]=(r%10);
			r/=10;
			--dec;
		}  
		
		
	}
	
	public static void addScore( int points) {
		int add=points;
		
		
		int dec=4;
		// At most four digits of points are added, lowest first, stopping early once the remaining
		// value reaches zero; digits may exceed 9 until the carry pass below.
		while (dec>0) {
			score[dec]+=(add%10);
			add/=10;
			if (add==0) dec=0;
				else dec--;
		} 

		// carry overflowing digits
		dec=5;
		// Running from the lowest digit upward lets a carry into score[dec-1] be settled on the
		// next pass of the same loop; an overflow at score[0] has nowhere to go and is zeroed.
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
		
		// finalScore is rebuilt from score[1]..score[4] only, so a carry that reaches score[0] is
		// not counted: 9999 plus 1 gives 0.
		finalScore=0;
		dec=4;
		int pow=1;
		while (dec>0) {
			finalScore+=(score[dec]*pow);
			pow*=10;
			--dec;
		}
	}
	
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
        
        // achievements must be at least as long as yourAchievements. Unlocked entries are added
        // with 1, locked ones with 0.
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
        
		GameState=55;
	}
		
	public void initInfoScreen() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_info);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		myButtons[2]=new TouchButton( theCanvas.getWidth()-68,theCanvas.getHeight()-64, 63, 47);
		myButtons[2].setBitmap( res, R.drawable.btn_ok);
		
		
        myFlingList=new FlingList();
        myFlingList.setBitmap( res, R.drawable.glyphs);
        
        // Items appear in this order, with infoblank entries as spacers; info3 is listed twice.
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info1).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info2).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info3).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info4).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info5).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info10).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info3).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info11).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info12).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info7).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info8).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info9).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.infoblank).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info6).toString()),0,true);
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.info13).toString()),0,true);
        
        
        // The list is centred on the panel width, so imgDialog must be decoded before this line.
        myFlingList.setX( (theCanvas.getWidth()>>1)-(imgDialog.getWidth()>>1));
        myFlingList.setY(74);
        myFlingList.setWidth( theCanvas.getWidth());
        myFlingList.setHeight(theCanvas.getHeight()-148);
        myFlingList.Init();
		
		
		GameState=61;
	}
	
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
        
        myFlingList.addItem( new StringBuffer( getResources().getString( R.string.rx_getscores).toString()),0,true);
        
        myFlingList.setX( (theCanvas.getWidth()>>1)-(imgDialog.getWidth()>>1));
        myFlingList.setY(74);
        myFlingList.setWidth( theCanvas.getWidth());
        
        myFlingList.setHeight( theCanvas.getHeight()-148);
        myFlingList.Init();
		
		
		GameState=65;
	}
	
	public void initProfile() {		
		bounceY=24;
		bounceYStartSpeed=-4;
		
		imgDialogTitle =BitmapFactory.decodeResource(res, R.drawable.tit_profiles);
		imgDialog=BitmapFactory.decodeResource(res, R.drawable.panel);
		
		// Mode 0 is private preferences. A profile file with no saved name yields an empty string,
		// so all three slots are always filled.
		prefs = getContext().getSharedPreferences("mtouch_profile0", 0);
		ProfileNames[0]=prefs.getString("profilename", "");
		
		prefs = getContext().getSharedPreferences("mtouch_profile1", 0);
		ProfileNames[1]=prefs.getString("profilename", "");
		
		prefs = getContext().getSharedPreferences("mtouch_profile2", 0);
		ProfileNames[2]=prefs.getString("profilename", "");
		
		
		GameState=62;
	}
	
	public void checkAchievements(int achievementID) {
		
		// achievementID is 1-based; an ID already unlocked returns here, so each toast shows only
		// once.
		if ( activePlayer.yourAchievements[achievementID - 1 ] ) return;
		
		activePlayer.yourAchievements[achievementID - 1]=true;
		myToast.makeText("成就系统解锁", achievements[ achievementID -1 ].toString(), 16, 1);
	}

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
        // The list starts lower and is shorter than on the stats screen, leaving room for the edit
        // button at y = 80.
        myFlingList.setY(135);
        myFlingList.setWidth( theCanvas.getWidth());
        myFlingList.setHeight( theCanvas.getHeight()-232);
        myFlingList.Init();

        
        if (Connect.getState()!=1) Connect.setIdle();
        
        if (Connect.getState()!=1) Connect.setIdle();
		
		GameState=63;
	}
	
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
		
		// Slot 5 sits fourth on screen, between sound and quit. Its source offset in btn_reset
		// depends on useTouchControl.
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
		// Level music is stopped while the pause menu is open.
		if (activePlayer.useMusic) myGameMusic[getLevel()%4].stop();
		
				GameState=60;

	}
}
