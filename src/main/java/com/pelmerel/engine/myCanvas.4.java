package com.pelmerel.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.SurfaceHolder;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.game.World;

import java.util.LinkedList;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback
{
// the array of all sprites
    static Bitmap[] sprites;
// a list that contains all monster objects
    static LinkedList<Monster> monsterList;
// A list that contains every mechanic on the current map
    static LinkedList<Mechanic> mechanicList;
// A list that contains every background object
    static LinkedList<scenery> sceneryList;
// A list that contains all bullet objects in the game
    static LinkedList<Bullet> bulletList;
// A list that contains all special effects objects that are currently live
    static LinkedList<FX> fxList;
// A counter for the current count of mechanics on the screen
    static int liveMechanics;
// A counter for the current count of saved mechanics
    static int savedMechanics;
// A counter for the current count of dead mechanics
    static int diedMechanics;
// A counter for the current max count of mechanics
    static int maxMechanicCount;
// A counter for the current count of collected coins during the game
    static int totalCoins = 0;
// a bitmap to display the title word on the main menu
    static Bitmap imgTitle;
// An infodialog that is displayed when a tutorial stone is read
    static InfoDialog myInfoDialog;
// When set, monsters and mechanics receive the touch position
    public static boolean MonsterTouch;
    /**
     * Shared by every draw in this class. Each one sets them just before use.
     */
    static Rect dest = new Rect();
    static Rect src = new Rect();
    static Bitmap zoomTitle;
    static int zoomBounceY;
    static int zoomBounceYSpeed;
    static int spawnMechanicDelay;
    static boolean startSpawning;
    public static Shader backgroundShader;
// A reference to the currently used playerprofile
    PlayerProfile activePlayer;
// a reference to the world object
    public static World myWorld;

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

    public void monsterUpdate(boolean firstPass) {
        // Resets the clip to the whole canvas. The other draw methods leave it narrowed to a
        // single object.
        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());

        int toDraw = monsterList.size();
        // Walking backwards lets remove(index) drop the current entry without shifting the ones
        // not yet visited.
        while (--toDraw >= 0) {
            Monster tmpMonster = monsterList.get(toDraw);
            if (tmpMonster != null) {
                if (!myInfoDialog.isVisible) {
                    if (!paused) {
                        // The update runs only in the pass where firstPass is true. Removal and
                        // drawing still happen in both passes.
                        if (firstPass) {
                            if (MonsterTouch) {
                                tmpMonster.update(touchX, touchY , myWorld, fxList, bulletList);
                            } else {
                                // Type 23 always receives the touch position, even when
                                // MonsterTouch is off.
                                if(tmpMonster.myType == 23){
                                    tmpMonster.update(touchX, touchY, myWorld, fxList, bulletList);
                                }else {
                                    tmpMonster.update(-1, -1, myWorld, fxList, bulletList);
                                }
                            }
                            if (tmpMonster.myType == 2 && tmpMonster.aiState == 1 && tmpMonster.aiCountDown == 1) {
                                playSound(3, false);
                                if (tmpMonster.energy == 2) {
                                    checkAchievements(2);
                                } else if (tmpMonster.energy == 100) {
                                    checkAchievements(3);
                                }
                            }
                            if (tmpMonster.myType == 24 && tmpMonster.aiState == 2 && tmpMonster.aiCountDown == 1) {
                                playSound(2, false);
                                checkAchievements(9);
                            }
                        }
                    }
                }

                // Dead monsters are handled even while paused or while the dialog is shown. The
                // continue below skips their drawing and mechanic checks.
                if (tmpMonster.died) {
                    // tutorial stones open the hint for the current world and level
                    if (tmpMonster.myType == 20) {
                        // Worlds and levels start at 1 and 0 respectively. Any combination without
                        // a case opens no hint.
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

                    if (tmpMonster.myType == 34 && tmpMonster.aiState == 1000) {
                        addScore(1);
                        // World numbers start at 1, so the row is getWorld() - 1. For example,
                        // world 1 level 0 uses myLevelStats[0][0].
                        activePlayer.myLevelStats[getWorld() - 1][getLevel()].setCoinsCollected(activePlayer.myLevelStats[getWorld() - 1][getLevel()].getCoinsCollected() + 1);
                        totalCoins++;
                        // The thresholds are strict, so the 26th coin is the first to reach
                        // achievement 19. Every later coin calls checkAchievements(19) again.
                        if (totalCoins > 25) {
                            checkAchievements(19);
                        }
                        if (totalCoins > 100) {

                            checkAchievements(15);
                        }
                        if (totalCoins > 175) {

                            checkAchievements(18);
                        }
                    }
                    if (tmpMonster.myType == 5 && tmpMonster.aiState == 1000) {
                        addScore(4);
                        checkAchievements(12);
                    }
                    if (tmpMonster.myType == 26 && tmpMonster.aiState == 1000) {
                        addScore(4);
                        checkAchievements(13);
                    }
                    // Each of these becomes a new mechanic at the monster's position and raises
                    // the total. Achievement 16 needs 8 or more.
                    if (tmpMonster.myType == 25) {
                        checkAchievements(17);
                        maxMechanicCount++;
                        activePlayer.myLevelStats[getWorld() - 1][getLevel()].setLivesCollected(activePlayer.myLevelStats[getWorld() - 1][getLevel()].getLivesCollected() + 1);
                        mechanicList.add(new Mechanic(tmpMonster.x, tmpMonster.y, 16, 21, myWorld));

                        fxList.add(new FX(tmpMonster.x, tmpMonster.y, 1, 0));

                        if (maxMechanicCount > 7) {
                            checkAchievements(16);
                        }
                    }
                    if (tmpMonster.myType == 2 && tmpMonster.aiState == 1000) {
                        playSound(5, false);
                    }
                    if (tmpMonster.myType == 33) {
                        if (tmpMonster.subType == 3) {
                            checkAchievements(11);
                        } else if (tmpMonster.subType == 2 || tmpMonster.subType == 4) {
                            checkAchievements(14);
                        }
                    }
                    monsterList.remove(toDraw);
                    continue;
                }

                // A monster is drawn only in the pass that matches its own firstPass flag.
                if (tmpMonster.visible && tmpMonster.firstPass == firstPass) {
                    int tx = tmpMonster.x - myWorld.getViewX();
                    int ty = tmpMonster.y - myWorld.getViewY();
                    myPaint.setAlpha(tmpMonster.alpha);

                    dest.set(tx, ty, tmpMonster.w + tx, tmpMonster.h + ty);
                    // SpriteSet -1 takes the frame from row 0 of tile sheet 3, and mirrorFrame is
                    // ignored. Otherwise animFrame is the x offset and mirrorFrame the y offset in
                    // the sprite sheet.
                    if (tmpMonster.SpriteSet == -1) {
                        src.set(tmpMonster.animFrame, 0, tmpMonster.animFrame + tmpMonster.w, tmpMonster.h);
                        theCanvas.drawBitmap(myWorld.tiles[3], src, dest, myPaint);
                    } else {
                        src.set(tmpMonster.animFrame, tmpMonster.mirrorFrame, tmpMonster.animFrame + tmpMonster.w, tmpMonster.mirrorFrame + tmpMonster.h);
                        theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
                    }

                    if (tmpMonster.myType == 6) {
                        tx += 8;
                        ty += 4;
                        dest.set(tx, ty, tx + 16, ty + 16);
                        // Each subType picks a 16-pixel column. For example, subType 2 gives x 74
                        // to 90.
                        src.set(42 + (tmpMonster.subType << 4), 32, 58 + (tmpMonster.subType << 4), 48);
                        theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
                    }
                    if (tmpMonster.myType == 23) {
                        // While the monster is in aiState 100 its title bounces: zoomBounceY moves
                        // by the speed, and the speed grows by one per frame up to 13. Once
                        // zoomBounceY passes 0 it is pinned to 0 and the speed restarts at -8.
                        // That gives offsets of -8, -15, -21 and so on down to -36, then back up.
                        // The offset therefore stays at or below 0.
                        if (tmpMonster.aiState == 100) {
                            // These shared values are held while the title shows. Spawning is
                            // allowed again only once aiState reaches 102.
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
                        playSound(3, false);
                    }
                    int tx = tmpMonster.x - myWorld.getViewX() + 2;
                    int ty = tmpMonster.y - myWorld.getViewY();
                    myPaint.setAlpha(tmpMonster.alpha);

                    // The body is one 8-pixel segment per full 8 pixels of height. For example, h
                    // = 44 gives 5 segments, and the last 4 pixels get no segment of their own.
                    int dd = tmpMonster.h >> 3;
                    while (--dd >= 0) {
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
                    // The bottom cap is moved up 2 pixels so it overlaps the last segment. Both
                    // caps are drawn after the body so they cover it.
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

                    // The 5-pixel top cap goes back to the monster's own y and is drawn over the
                    // first segment.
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

                if (tmpMonster.firstPass == firstPass) {
                    // interActed is cleared before testing every mechanic again in this pass.
                    tmpMonster.interActed = false;

                    int mMax = mechanicList.size();
                    while (--mMax >= 0) {
                        Mechanic tmpMechanic = mechanicList.get(mMax);
                        if (tmpMechanic != null) {
                            if (tmpMonster.interAct(tmpMechanic, myWorld, fxList)) {
                                if (tmpMonster.myType == 2 && tmpMonster.aiState == 12) {
                                    checkAchievements(6);
                                }
                                if (tmpMonster.myType == 3) {
                                    checkAchievements(5);

                                }
                                if (tmpMonster.myType == 21 && tmpMonster.aiState == 1 && tmpMonster.xIncrease == 1) {
                                    if (tmpMonster.subType == 0) {
                                        checkAchievements(7);
                                    } else if (tmpMonster.subType == 2) {
                                        checkAchievements(8);
                                    }

                                }
                            }
                            // These checks run once per mechanic whatever interAct returns. With
                            // no mechanics on the map they never run.
                            if (tmpMonster.myType == 2) {
                                if (tmpMonster.energy == 200 && tmpMonster.aiState == 201) {
                                    checkAchievements(4);
                                }
                                if (tmpMonster.energy == 400 && tmpMonster.aiState == 12) {
                                    checkAchievements(6);
                                }
                            }
                            if (tmpMonster.myType == 9 && tmpMonster.aiState == 2) {
                                checkAchievements(10);
                            }
                        }
                    }
                }
            }
        }
    }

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
                // Collision is tested even while paused. The loop doesn't stop at the first hit,
                // so one bullet can hit several targets in the same frame.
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

                // A bullet is drawn only when -24 <= ty < height and -24 < tx < width. That leaves
                // up to 24 pixels of it hanging off the top or left edge.
                if (ty < -24 || ty >= theCanvas.getHeight()) {
                    continue;
                }
                if (tx <= -24 || tx >= theCanvas.getWidth()) {
                    continue;
                }

                // Clipping to the bullet's box and offsetting the whole sheet by colX/colY shows
                // just that frame. The scenery, FX and mechanic draws use the same method.
                clipRect(tx, ty, tmpBullet.colW, tmpBullet.colH);
                theCanvas.drawBitmap(sprites[5], tx - tmpBullet.colX, ty - tmpBullet.colY, myPaint);
            }
        }
    }

    public void drawBackground() {
        clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
        // The shader is removed straight after filling, so later draws with myPaint aren't shaded.
        myPaint.setShader(backgroundShader);
        theCanvas.drawPaint(myPaint);
        myPaint.setShader(null);
        // Outside GameState 3 the title is dimmed to alpha 70, and the alpha is put back to 255
        // afterwards.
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
                // Only in GameState 2 and 53 do effects sit in world coordinates. In every other
                // state x and y are already screen positions.
                if (GameState == 2 || GameState == 53) {
                    tx = tmpFX.x - myWorld.getViewX();
                    ty = tmpFX.y - myWorld.getViewY();
                } else {
                    tx = tmpFX.x;
                    ty = tmpFX.y;
                }
                // The alpha is set before culling, so the reset after the loop is what leaves
                // myPaint fully opaque.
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

    public void mechanicUpdate() {

        myPaint.setAlpha(255);
        // Recounted from zero on every call, so it holds only the mechanics drawn this time.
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
                        // aiState 1 plays the sound once and moves the mechanic straight to state
                        // 2.
                        if (tmpObject.aiState == 1) {
                            playSound(0, false);
                            tmpObject.aiState = 2;
                        }

                    }
                }
                if (tmpObject.died == true) {
                    // States 0 and 4 count as deaths and lower maxMechanicCount. State 2 counts as
                    // saved and leaves the total alone. Any other state is removed with no count.
                    switch (tmpObject.aiState) {
                        case 0:
                            fxList.add(new FX(tmpObject.x, tmpObject.y, 0, 0));
                            maxMechanicCount--;
                            diedMechanics++;
                            playSound(6, false);
                            break;
                        case 2:

                            fxList.add(new FX(tmpObject.x, tmpObject.y, 1, 0));

                            savedMechanics++;
                            checkAchievements(1);
                            break;
                        case 4:

                            fxList.add(new FX(tmpObject.x, tmpObject.y - 8, 10, 0));
                            maxMechanicCount--;
                            diedMechanics++;
                            playSound(5, false);
                            break;
                    }
                    mechanicList.remove(loopValue);
                    continue;
                }
                liveMechanics++;
                int tx = tmpObject.x - myWorld.getViewX();
                int ty = tmpObject.y - myWorld.getViewY() - 2;
                if (tmpObject.onPlate) {
                    ty -= 4;
                }
                // The 4-pixel lift lasts only while onPlate is set again before each call.
                tmpObject.onPlate = false; // turn the plate off again!

                clipRect(tx, ty, tmpObject.w, tmpObject.h);
                theCanvas.drawBitmap(sprites[0], tx - tmpObject.animFrame, ty - tmpObject.mirrorFrame, myPaint);
            }
        }
    }

    public final void startNewGame() {
        // The old map is cleared before the position is reset to world 1, level 0.
        destroyMap();
        setLevel(0);
        setWorld(1);
        paused = false;
        initLevelSelect(getWorld());
    }
}
