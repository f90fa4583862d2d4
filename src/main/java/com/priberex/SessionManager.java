package com.priberex;

import java.util.Hashtable;

/**
 * Holds the values that the states hand on to each other while the game runs.
 */
public class SessionManager {
	public static Hashtable session = new Hashtable();
}
