package com.priberex;

/**
 * Holds the coin balance that the portal reported.
 */
public class Payment {
	private static Payment instance;
	public int coins = 0;

	public static Payment getInstance() {
		if (instance == null) {
			instance = new Payment();
		}
		return instance;
	}

	public int getCoins() {
		return coins;
	}

	/**
	 * Takes the points from the balance; false when the coins don't cover them.
	 */
	public boolean subtractPoints(int points) {
		if (points > coins) {
			return false;
		}
		coins -= points;
		return true;
	}
}
