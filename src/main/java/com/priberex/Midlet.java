package com.priberex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start of the game.
 */
public class Midlet extends MIDlet {
	/**
	 * How long an ad is shown before a new one is fetched (a week).
	 */
	public static final long PERIOD = 7L * 24 * 60 * 60 * 1000;

	private static Midlet instance;
	public Cvs cvs;

	public Midlet() {
		instance = this;
	}

	public static Midlet getInstance() {
		return instance;
	}

	public void startApp() {
		if (cvs == null) {
			AssetManager.getInstance().readStrings();
			Statistics.getInstance().handleCounter();
			Statistics.getInstance().time = System.currentTimeMillis();
			cvs = new Cvs(isPeriodOver() ? "PeriodOver" : "Ad");
			cvs.midlet = this;
		}
		Display.getDisplay(this).setCurrent(cvs);
	}

	/**
	 * True when no ad was fetched yet, or the last update is older than the period.
	 */
	public boolean isPeriodOver() {
		Record record = Record.getInstance();
		String[] date = record.getData("date" + record.getProperty("Game-Id"));
		return date[0] == null || System.currentTimeMillis() - Long.parseLong(date[0]) > PERIOD;
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		System.out.println("destroyApp");
		Statistics.getInstance().handleTime();
		cvs.running = false;
		notifyDestroyed();
	}
}
