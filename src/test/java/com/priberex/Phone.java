package com.priberex;

import com.priberex.states.GameShop;
import com.priberex.states.Menu;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.microemu.app.Headless;

import portal.Portal;

import unnamed.Game;

/**
 * Starts the stand-in portal and the game's MIDlet in MicroEmulator (headless, memory
 * record store) once for a test class, and presses keys on the game's canvas.
 */
public class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	public static Portal portal;
	public static Cvs cvs;

	public static void startPortal() throws Exception {
		portal = new Portal("stubs/portal/data.txt");
		portal.start(18080);
	}

	public static void start() throws Exception {
		startPortal();
		startPhone();
	}

	public static void startPhone() throws Exception {
		Thread host = new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", "src/test/resources/test.jad", "com.priberex.Midlet" });
			}
		});
		host.setDaemon(true);
		host.start();
		for (int i = 0; i < 200 && (Midlet.getInstance() == null || Midlet.getInstance().cvs == null); i++) {
			Thread.sleep(50);
		}
		cvs = Midlet.getInstance().cvs;
	}

	/** Waits until the game shows that state, with nothing loading over it. */
	public static void waitFor(String state) throws InterruptedException {
		waitFor(state, null);
	}

	/** Waits until the game shows that state in another screen than the one it left. */
	public static void waitFor(String state, Object left) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			if (cvs.gameState.equals(state) && cvs.loadState.equals("") && cvs.gs != left) {
				Thread.sleep(100);
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the game shows " + cvs.gameState + " (loading: " + cvs.loadState + "), not " + state);
	}

	public static void press(int key) throws InterruptedException {
		cvs.keyPressed(key);
		cvs.keyReleased(key);
		Thread.sleep(100);
	}

	public static void show(String state) throws InterruptedException {
		cvs.changeState(state);
		waitFor(state);
	}

	/** Moves the menu's pointer down to that item and fires. */
	public static void choose(String item) throws InterruptedException {
		Menu menu = (Menu) (cvs.paused ? cvs.ps : cvs.gs);
		for (int i = 0; i < menu.menuName.size() && !menu.menuName.elementAt(menu.menuPointer).equals(item); i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** What the game prints while the key is pressed. */
	public static String printed(int key) throws InterruptedException {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			press(key);
			Thread.sleep(500);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** Moves the shop's pointer down to Done and fires. */
	public static void shopDone() throws InterruptedException {
		GameShop shop = (GameShop) (cvs.addState.equals("") ? cvs.gs : cvs.as);
		while (shop.menuPointer < shop.buyItems.size()) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Enemy shots that stand on the player take its last health and life. */
	public static void lastHit(Game game) throws InterruptedException {
		for (int i = 0; i < 50 && cvs.gs == game; i++) {
			game.lives = 1;
			game.healthBar = 1;
			game.missiles.addElement(new int[] { game.playerX + game.scrollX + 20, game.playerY + 20, 0, 4, 0, 1, 1 });
			Thread.sleep(100);
		}
	}

	/** Waits for a value that a call of the portal stores in place of the one given. */
	public static String stored(String name, String not) throws InterruptedException {
		for (int i = 0; i < 50 && Record.getInstance().getDataFromRS(name).equals(not); i++) {
			Thread.sleep(100);
		}
		return Record.getInstance().getDataFromRS(name);
	}
}
