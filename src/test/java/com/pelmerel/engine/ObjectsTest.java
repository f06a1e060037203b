/*
 * Tests each kind of map object against walking mechanics without drawing anything. Each test
 * starts on the profile screen with a fresh 32 by 32 tile world swapped in as the canvas's world,
 * adds objects with put and mechanics with walker, and advances time with frames or tap. myCanvas
 * keeps its world, lists and counters in static fields that outlive a test, so field resets them
 * before each one, and the counts the tests check build up only from walker and the updates.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.orangepixel.audio.Tune;
import com.orangepixel.game.World;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The objects' rules on small hand-built maps: a floor at row 20 between walls, the objects and
 * mechanics put on it, and frames run through the canvas's own bullet, monster and mechanic updates.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectsTest {
	static final int FLOOR = 20;
	Game game;
	World world;

	@Before
	public void field() {
		game = new Game();
		game.until(myCanvas.INPROFILE, 400);
		world = new World(32, 32, 480, 320);
		world.LASTSOLID = 16;
		world.TOPSOLID = 17;
		world.LASTRENDERTILE = 32;
		for (int i = 0; i < 32; i++) {
			world.setTile(i, FLOOR, 1);
			world.setTile(0, i, 1);
			world.setTile(31, i, 1);
		}
		myCanvas.myWorld = world;
		myCanvas.monsterList.clear();
		myCanvas.mechanicList.clear();
		myCanvas.exitNeedKey = false;
		myCanvas.maxMechanicCount = 0;
		myCanvas.savedMechanics = 0;
		myCanvas.diedMechanics = 0;
		myCanvas.chestOpened = 0;
		myCanvas.setWorld(1);
		myCanvas.setLevel(0);
		myCanvas.setScore(0);
	}

	/** An object whose marker is at tile column tx on the floor's row above. */
	Monster put(int tx, int type, int energy, int sheet, int sub) {
		// Tile coordinates become pixels by << 4, 16 pixels a tile: tx 12 puts the object at x
		// 192, y 304, one row above the floor.
		Monster m = new Monster(tx << 4, (FLOOR - 1) << 4, type, energy, sheet, world, sub);
		myCanvas.monsterList.add(m);
		return m;
	}

	Mechanic walker(int tx) {
		Mechanic m = new Mechanic(tx << 4, (FLOOR - 1) << 4, 16, 21, world);
		myCanvas.mechanicList.add(m);
		// Each walker raises maxMechanicCount because the updates lower it when a mechanic dies;
		// four walkers of which three die leave 1.
		myCanvas.maxMechanicCount++;
		return m;
	}

	void frames(int n) {
		while (--n >= 0) {
			game.canvas.bulletUpdate();
			game.canvas.monsterUpdate(true);
			game.canvas.mechanicUpdate();
			game.canvas.monsterUpdate(false);
		}
	}

	void tap(int px, int py) {
		// The touch is given in screen pixels, so the view is subtracted from world pixels; after
		// one frame it is cleared so later frames see no tap.
		myCanvas.MonsterTouch = true;
		game.canvas.touchX = px - world.getViewX();
		game.canvas.touchY = py - world.getViewY();
		frames(1);
		myCanvas.MonsterTouch = false;
		game.canvas.touchX = -1;
		game.canvas.touchY = -1;
	}

	void tap(Monster m) {
		// w >> 1 and h >> 1 aim the tap at the object's centre.
		tap(m.x + (m.w >> 1), m.y + (m.h >> 1));
	}

	@Test
	public void mechanicsWalkTurnFallAndDie() {
		Mechanic m = walker(28);
		frames(80);
		// Started at column 28 and walking right, it meets the wall at column 31, so after 80
		// frames it has to be left of where it began.
		assertTrue("turned at the wall", m.x < 28 << 4);
		int x = m.x;
		tap(m.x + 28, m.y + 10);
		frames(20);
		assertTrue("a tap within 24 pixels turned it round", m.x > x);

		put(8, 3, 2, 4, 0);
		Mechanic arrow = walker(4);
		frames(100);
		assertTrue("the left-pointing red stone turned it", arrow.dir < 0);
		myCanvas.monsterList.clear();

		// a 4-tile drop is survived, a 5-tile drop kills, water drowns
		for (int i = 1; i < 31; i++) {
			world.setTile(i, FLOOR, 0);
			world.setTile(i, 31, 1);
		}
		for (int i = 2; i < 9; i++) {
			world.setTile(i, 24, 1);
		}
		world.setTile(10, 25, 1);
		world.setTile(20, 28, 18);
		for (int i = 24; i < 27; i++) {
			world.setTile(i, 31, 0);
		}
		// safe falls from row 19 onto the ledge of row 24, four tiles; deep lands on tile (10,
		// 25), five tiles; wet starts at row 27 over tile 18 at (20, 28); gone drops through the
		// gap in columns 24 to 26 of row 31.
		Mechanic safe = new Mechanic(4 << 4, (FLOOR - 1) << 4, 16, 21, world);
		Mechanic deep = new Mechanic(10 << 4, (FLOOR - 1) << 4, 16, 21, world);
		Mechanic wet = new Mechanic(20 << 4, 27 << 4, 16, 21, world);
		Mechanic gone = new Mechanic(25 << 4, (FLOOR - 1) << 4, 16, 21, world);
		myCanvas.mechanicList.clear();
		myCanvas.mechanicList.add(safe);
		myCanvas.mechanicList.add(deep);
		myCanvas.mechanicList.add(wet);
		myCanvas.mechanicList.add(gone);
		myCanvas.maxMechanicCount = 4;
		frames(60);
		assertFalse(safe.died);
		assertTrue(deep.died);
		assertEquals(0, deep.aiState);
		assertEquals(4, wet.aiState);
		assertTrue("fell off the map", gone.died);
		assertEquals(3, myCanvas.diedMechanics);
		assertEquals(1, myCanvas.maxMechanicCount);
	}

	@Test
	public void theExitSavesOnceTheOrbIsTaken() {
		Monster exit = put(12, 23, 100, 8, 0);
		myCanvas.exitNeedKey = true;
		Mechanic passing = walker(10);
		frames(40);
		assertEquals("the shut exit lets it pass", 0, passing.aiState);
		assertTrue(passing.x > 12 << 4);
		myCanvas.mechanicList.clear();
		myCanvas.maxMechanicCount = 0;
		// Walking right from column 3, the mechanic takes this sub 3 object at column 8 before it
		// reaches the exit at column 12.
		put(8, 33, 2, 4, 3);
		Mechanic m = walker(3);
		frames(200);
		assertFalse(myCanvas.exitNeedKey);
		assertEquals(1, myCanvas.savedMechanics);
		// A saved mechanic is marked died as well, so it leaves the level while the exit stays.
		assertTrue(m.died);
		assertTrue(game.canvas.activePlayer.yourAchievements[0]);
		assertTrue(game.canvas.activePlayer.yourAchievements[10]);
		assertFalse(exit.died);
	}

	@Test
	public void stonesDropRiseAndArePushed() {
		world.setTile(10, FLOOR, 0);
		world.setTile(10, FLOOR + 1, 1);
		// This constructor takes no sub argument; the hole at column 10, with floor below at row
		// 21, lets the stone fall from row 14 to row 20, y 320.
		Monster yellow = new Monster(10 << 4, 14 << 4, 2, 2, 3, world);
		myCanvas.monsterList.add(yellow);
		tap(yellow);
		frames(40);
		assertEquals("the yellow stone fills the hole", FLOOR << 4, yellow.y);
		assertTrue(game.canvas.activePlayer.yourAchievements[1]);
		Monster onTop = new Monster(10 << 4, 10 << 4, 2, 2, 3, world);
		myCanvas.monsterList.add(onTop);
		tap(onTop);
		frames(60);
		assertEquals("and the next one lands on it", (FLOOR - 1) << 4, onTop.y);

		Monster pink = new Monster(6 << 4, 14 << 4, 2, 100, 3, world);
		myCanvas.monsterList.add(pink);
		tap(pink);
		frames(30);
		assertEquals((FLOOR - 1) << 4, pink.y);
		tap(pink);
		frames(60);
		// pink falls from row 14 to the floor at row 19, and the second tap brings it back to y
		// 224.
		assertEquals("a second tap lifts the pink stone home", 14 << 4, pink.y);

		world.setTile(20, 12, 1);
		Monster blue = put(20, 2, 200, 3, 0);
		tap(blue);
		frames(60);
		// The ceiling tile at (20, 12) stops the blue stone one row below, at 13 * 16 = 208.
		assertEquals("the blue stone rises to the ceiling", 13 << 4, blue.y);

		world.setTile(26, FLOOR, 0);
		world.setTile(26, FLOOR + 1, 1);
		Monster green = put(25, 2, 400, 3, 0);
		tap(green);
		// The green stone ignores taps, so its aiState stays 0; only the walker from column 22
		// moves it, into the hole at column 26.
		assertEquals(0, green.aiState);
		walker(22);
		frames(120);
		assertEquals("pushed into the hole", FLOOR << 4, green.y);
		assertEquals(26 << 4, green.x);
		assertTrue(game.canvas.activePlayer.yourAchievements[5]);
		Monster walled = put(30, 2, 400, 3, 0);
		walker(27);
		frames(60);
		assertEquals("not pushed into the wall", 30 << 4, walled.x);

		world.setTile(3, FLOOR, 18);
		Monster lost = new Monster(3 << 4, 14 << 4, 2, 2, 3, world);
		myCanvas.monsterList.add(lost);
		tap(lost);
		frames(40);
		assertTrue(lost.died);
		assertEquals(1000, lost.aiState);
		// Column 14 has no tile below row 20, so the stone falls past the map's last row.
		world.setTile(14, FLOOR, 0);
		Monster dropped = new Monster(14 << 4, 14 << 4, 2, 2, 3, world);
		myCanvas.monsterList.add(dropped);
		tap(dropped);
		frames(100);
		assertTrue("lost off the map", dropped.died);
	}

	@Test
	public void barriersOpenByTapPlateAndKeys() {
		Monster stopper = put(12, 4, 2, 3, 0);
		Mechanic m = walker(8);
		frames(80);
		assertTrue("the stopper turns it", m.x < 10 << 4);
		tap(stopper);
		frames(30);
		assertTrue(stopper.died);

		Monster door = put(20, 0, 100, 3, 0);
		Mechanic n = walker(16);
		frames(60);
		assertTrue("the door turns it", n.dir < 0);
		tap(door);
		Mechanic o = walker(17);
		frames(80);
		assertTrue("an open door lets it pass", o.x > 21 << 4);

		myCanvas.monsterList.clear();
		myCanvas.mechanicList.clear();
		myCanvas.maxMechanicCount = 0;
		// Walking right from column 3, the mechanic crosses the plate at 6, which opens the door
		// at 10, then takes the sub 2 key at 12, which opens the type 10 door at 16 but not the
		// type 11 door at 24.
		Monster plate = put(6, 9, 2, 4, 0);
		Monster plated = put(10, 0, 100, 3, 0);
		Monster red = put(16, 10, 2, 7, 0);
		Monster blue = put(24, 11, 2, 7, 0);
		put(12, 33, 2, 4, 2);
		walker(3);
		frames(200);
		assertEquals(1, plated.aiState);
		assertTrue(game.canvas.activePlayer.yourAchievements[9]);
		assertEquals("the red key opens red doors", 1, red.aiState);
		assertEquals(0, blue.aiState);
		assertTrue(game.canvas.activePlayer.yourAchievements[13]);
		assertEquals(0, plate.aiState);

		myCanvas.monsterList.clear();
		myCanvas.mechanicList.clear();
		// Here the sub 4 key at column 6 is met first, opening the type 11 door at 12 and leaving
		// the type 10 door at 16 shut.
		Monster blueDoor = put(12, 11, 2, 7, 0);
		Monster redDoor = put(16, 10, 2, 7, 0);
		put(6, 33, 2, 4, 4);
		walker(3);
		frames(60);
		assertEquals("the blue key opens blue doors", 1, blueDoor.aiState);
		assertEquals(0, redDoor.aiState);
	}

	/** A teleporter pad; its marker stands in the map while the pads look for their partners. */
	void pads(int left, int right, int marker, int sub) {
		// The marker tiles have to be in place while both Monsters are built, and are cleared
		// after both so only the pads remain on the floor row.
		world.setTile(left, FLOOR - 1, marker);
		world.setTile(right, FLOOR - 1, marker);
		put(left, 21, 100, 3, sub);
		put(right, 21, 100, 3, sub);
		world.setTile(left, FLOOR - 1, 0);
		world.setTile(right, FLOOR - 1, 0);
	}

	@Test
	public void teleportersAndSpringsCarryMechanics() {
		pads(4, 20, 91, 0);
		Mechanic held = walker(2);
		frames(80);
		assertTrue("the plain pad sent it on after a moment", held.x >= 20 << 4);

		myCanvas.monsterList.clear();
		myCanvas.mechanicList.clear();
		pads(4, 20, 92, 1);
		Mechanic m = walker(2);
		frames(40);
		assertTrue("the quick pad sent it on", m.x >= 20 << 4);
		// the right pad of a one-way pair sends nothing back
		boolean passed = false;
		for (int i = 0; i < 400; i++) {
			frames(1);
			// passed becomes true once any frame shows the mechanic walking left through the
			// middle of the floor, and it stays true after that.
			passed |= m.dir < 0 && m.x > 100 && m.x < 300;
		}
		assertTrue(passed);

		myCanvas.monsterList.clear();
		myCanvas.mechanicList.clear();
		pads(6, 24, 98, 2);
		Mechanic back = walker(27);
		// dir -1 sets it walking left from column 27 toward the right pad at 24.
		back.dir = -1;
		frames(80);
		assertTrue("the pink pair sends right to left", back.x < 10 << 4);
		assertTrue(game.canvas.activePlayer.yourAchievements[7]);

		myCanvas.monsterList.clear();
		myCanvas.mechanicList.clear();
		put(10, 24, 100, 4, 0);
		Mechanic thrown = walker(7);
		int lowest = thrown.y;
		for (int i = 0; i < 80; i++) {
			frames(1);
			// A smaller y is higher, so lowest records the peak of the throw, which must be more
			// than 30 pixels above the standing y of 304.
			lowest = Math.min(lowest, thrown.y);
		}
		assertTrue("thrown up", lowest < ((FLOOR - 1) << 4) - 30);
		assertTrue("and forward", thrown.x > 12 << 4);
		assertFalse("and landed safely", thrown.died);
		assertTrue(game.canvas.activePlayer.yourAchievements[8]);
	}

	@Test
	public void mechanicsTakeWhatTheyMeet() {
		put(6, 7, 2, 6, 0);
		Monster coin = new Monster(8 << 4, (FLOOR - 1) << 4, 29, 3, 1, world);
		myCanvas.monsterList.add(coin);
		put(12, 25, 2, 5, 0);
		walker(3);
		// With 25 coins already counted, the coin here is the 26th.
		myCanvas.totalCoins = 25;
		frames(200);
		assertEquals(1, myCanvas.chestOpened);
		assertEquals(1, game.canvas.activePlayer.myLevelStats[0][0].getCoinsCollected());
		assertEquals(1, myCanvas.finalScore);
		// The two mechanics are the walker and the one set free from the cage at column 12.
		assertEquals("the caged mechanic joins", 2, myCanvas.maxMechanicCount);
		assertEquals(2, myCanvas.mechanicList.size());
		assertTrue(game.canvas.activePlayer.yourAchievements[16]);
		assertTrue("the 26th coin", game.canvas.activePlayer.yourAchievements[18]);
	}

	@Test
	public void aChestSoundsOnlyWithTheSoundOn() throws Exception {
		// Tune's private int stream is read by reflection; it reads 0 while the chest sound has
		// not played.
		Field stream = Tune.class.getDeclaredField("stream");
		stream.setAccessible(true);
		Tune chest = myCanvas.mySoundEffects[myCanvas.FX_MECHANIC_CHEST];
		game.canvas.activePlayer.useMusic = false;
		put(6, 7, 2, 6, 0);
		walker(3);
		frames(100);
		assertEquals(1, myCanvas.chestOpened);
		assertEquals("silent with the sound off", 0, stream.getInt(chest));
		game.canvas.activePlayer.useMusic = true;
		// The same walker keeps going right and opens this second chest with the sound now on.
		put(12, 7, 2, 6, 0);
		frames(100);
		assertEquals(2, myCanvas.chestOpened);
		assertNotEquals(0, stream.getInt(chest));
	}

	@Test
	public void creaturesAndBulletsKill() {
		Monster blob = put(12, 5, 2, 10, 0);
		Mechanic m = walker(8);
		frames(120);
		assertTrue("the blob killed it", m.died);
		tap(blob);
		// The tap's own frame kills the blob; the score is checked one frame later.
		assertTrue(blob.died);
		frames(1);
		assertEquals(4, myCanvas.finalScore);
		assertTrue(game.canvas.activePlayer.yourAchievements[11]);

		put(3, 28, 2, 4, 1);
		Mechanic target = walker(20);
		target.dir = -1;
		Monster mummy = put(28, 26, 2, 12, 0);
		frames(200);
		assertTrue("a bullet hit it", target.died);
		frames(200);
		assertTrue("and the mummy", mummy.died);
		// The wall tile at (8, 19) stands between the type 28 object at column 3 and the rest of
		// the floor, so every remaining bullet must be left of x 128.
		world.setTile(8, FLOOR - 1, 1);
		frames(120);
		for (Bullet b : myCanvas.bulletList) {
			assertTrue("a wall stops bullets", b.x < 8 << 4);
		}
	}

	@Test
	public void aTutorialStoneOpensItsHintOnce() {
		myCanvas.setLevel(3);
		put(6, 20, -1, 2, 0);
		walker(3);
		frames(60);
		assertTrue(myCanvas.myInfoDialog.isVisible);
		assertFalse(game.canvas.activePlayer.getHint(5));
		myCanvas.myInfoDialog.nextScriptLine(game.canvas.getResources());
		assertTrue("the teleporter hint's second page leads to a third", myCanvas.myInfoDialog.hasMore);
		myCanvas.myInfoDialog.hide();
		put(10, 20, -1, 2, 0);
		frames(60);
		assertFalse("shown once a profile", myCanvas.myInfoDialog.isVisible);
	}
}
