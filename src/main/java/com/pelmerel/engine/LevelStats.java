/*
 * A plain holder with a getter and setter for each field, read and written field by field when
 * PlayerProfile saves and loads.
 */
package com.pelmerel.engine;

/**
 * What a player did in one level: kept in PlayerProfile.myLevelStats[world - 1][level] and saved
 * with the profile. startMechanics and livesInMap are only stored with it.
 */
public class LevelStats {
	/**
	 * Everything starts at false and 0, which is also what a level missing from a stored world
	 * string gets.
	 */
	boolean completed;
	/**
	 * Saved after completed in this order as one comma-separated record, so changing the order or
	 * count breaks profiles already stored.
	 */
	int score, endMechanics, startMechanics, chestsInMap, chestsCollected, coinsCollected, livesInMap, livesCollected;

	public boolean getCompleted() { return completed; }
	public void setCompleted(boolean c) { completed = c; }
	public int getScore() { return score; }
	public void setScore(int s) { score = s; }
	public int getEndMechanics() { return endMechanics; }
	public void setEndMechanics(int m) { endMechanics = m; }
	public void setStartMechanics(int m) { startMechanics = m; }
	public int getChestsInMap() { return chestsInMap; }
	public void setChestsInMap(int c) { chestsInMap = c; }
	public int getChestsCollected() { return chestsCollected; }
	public void setChestsCollected(int c) { chestsCollected = c; }
	public int getCoinsCollected() { return coinsCollected; }
	public void setCoinsCollected(int c) { coinsCollected = c; }
	public void setLivesInMap(int l) { livesInMap = l; }
	public int getLivesCollected() { return livesCollected; }
	public void setLivesCollected(int l) { livesCollected = l; }
}
