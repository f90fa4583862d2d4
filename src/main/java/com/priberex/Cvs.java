package com.priberex;

import com.priberex.states.GenericState;
import com.priberex.states.Tween;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The logic of the game is controlled here.
 */
public class Cvs extends GameCanvas implements Runnable {
	/**
	 * Instance of parent midlet.
	 */
	public Midlet midlet;

	/**
	 * The thread running the game loop.
	 */
	public Thread t;
	/**
	 * Should the thread running the logic of the game be running?
	 */
	public boolean running = true;
	/**
	 * Pauses the game if true.
	 */
	public boolean paused = false;
	/**
	 * Initial a pause soon as possible.
	 */
	public boolean delayPause = false;
	/**
	 * When true this variables causes the games initial variables to be loaded.
	 */
	public boolean loadGameVariables = false;
	/**
	 * Checks what time the last cycle was run and takes appropriate action)
	 */
	public static long timeinterval = 30l, timeold = 0l, timenow = 0l,
			interval = 0l;
	/**
	 * Most of the interaction to the storage and nemory controlling the record
	 * store is done here.
	 */
	public Record record = Record.getInstance();
	/**
	 * Set the initial state to initialize while running the game.
	 */
	public String initState = "Ad";
	/**
	 * This object is responsible for all drawing. It initalizes on creation of
	 * the Cvs object
	 */
	private Graphics g = getGraphics();

	/**
	 * Contains the game logic of the current game state.
	 */
	public GenericState gs;
	/**
	 * Contains the game logic of the current pause logic.
	 */
	public GenericState ps;
	/**
	 * Contains the game logic of the current ad state.
	 */
	public GenericState as;
	/**
	 * Contains the game logic of the current load state.
	 */
	public GenericState ls;
	/**
	 * Contains the game logic of the current init state.
	 */
	public GenericState is;

	
	public String AD = "Ad";
	public String LOGIN = "Login";
	public String SendSMS = "SendSMS";
	public String SPLASH = "Splash";
	public String MENU = "MainMenu";
	public String GAME = "Game";
	public String TWEEN = "Tween";
	public String PAUSE = "Pause";
	public String PERIODOVER = "PeriodOver";
	public String INSTRUCTIONS = "Instructions";
	public String SENDSCORE = "SendScore";
	public String CHALLENGES = "Challenges";
	public String SHOP = "Shop";
	public String LOADER = "Loader";
	public String PRIBEREX = "Priberex";

	
	/**
	 * The current state of the game.
	 */
	public String gameState = AD;
	/**
	 * A menu pointer tracks the location of the menu-selection during pause.
	 */
	public int pauseMenuPointer = 0;
	/**
	 * While changing state these variables helps controlling the state change.
	 */
	public String oldState, newState, pauseState, backState, currentState;
	
	/**
	 * Names of the added and the loading state; empty when none is active.
	 */
	public String addState = "";
	public String loadState = "";
	
	
	public boolean makeSwitch = false;

	public String tweenState = "";

	public Class gameClass;
	public Class pauseClass;
	public Class addClass;
	public Class loadClass;
	public Class initClass;


	public int textLength = 25;

	public char[][] chars = {{'1'},{'a', 'b', 'c', '2'},{'d', 'e', 'f','3'},{'g', 'h', 'i', '4'},
			{'j', 'k', 'l', '5'},{'m', 'n', 'o', '6'},{'p', 'q', 'r', 's', '7'},{'t', 'u', 'v', '8'},
			{'w', 'z', 'y', 'x', '9'}, {'0'}};
	public String logname = "";
	public String logpass = "";
	
	private static Cvs instance;
	
	public String[] stringCollection = new String[100];
	
	public static Cvs getInstance(){
		if (instance == null){
			instance = new Cvs("Ad");
		}
		return instance;
		
	}
	
	/**
	 * Starts up the Cvs thread. Initates the first logic.
	 * 
	 * @param gameState
	 *            the state to start in
	 */
	public Cvs(String gameState) {
		super(false);
		instance = this;
		this.setFullScreenMode(true);
		// full screen mode gives the canvas a new buffer to draw in
		g = getGraphics();
		wrapWidth = getWidth() - 10;
		
		this.gameState = gameState;
		
		try{	
			initClass = Class.forName("unnamed.Init");
			is = (GenericState) initClass.newInstance();
			is.init(g);
		}catch (Exception e){
			
		}
		
		System.out.println("Cvs constructor");
		t = new Thread(this);
		t.start();
		
	}

	/**
	 * Checks whether a game state (package unnamed) with the given name exists.
	 */
	public boolean exists(String name) {
		try {
			Class.forName("unnamed." + name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * The logic of the game, i.e. a controlling of states happens here. A spead
	 * control also takes place to avoid differens in speed between device.
	 */
	public void run() {
		System.out.println("run");
		try{	
			
			if (exists(gameState)){
				gameClass = Class.forName("unnamed." + gameState);
				System.out.println("cl");
			}
			
				System.out.println("init state med state = " + gameState);
				pauseClass = Class.forName("unnamed.Pause");
				ps = (GenericState) pauseClass.newInstance();
				
				gameClass = Class.forName("com.priberex.states."+gameState);
				gs = (GenericState) gameClass.newInstance();
				gs.init(g);
				System.out.println("Done init classes");

			
							
		}catch (Exception e){
			e.printStackTrace();
		}

		while (running) {

			timenow = System.currentTimeMillis();
			interval = timenow - timeold;
			if (interval >= timeinterval) {
				timeold = timenow;

				try {
					if (paused && delayPause) {
						ps.render(g);
					} else if (!loadState.equals("")){
						ls.render(g);
					} else if (!addState.equals("")){
						as.render(g);
					} else{
						gs.render(g);

						gs.handle();
						if (paused) {
							System.out.println("Wait one more cycle...");
							delayPause = true;
						}
					}

					if (makeSwitch) {
						switchState();
						makeSwitch = false;
					}
					flushGraphics();
					Thread.sleep(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * The appropriate action ase taken when a key has been pressed.
	 * 
	 * @param keyCode
	 *            the key pressed.
	 */
	public void keyPressed(int keyCode) {

		if (checkPause(keyCode)) {
			this.pauseGame();

		} else if (paused){

			ps.handleKeys(keyCode);
		} else if (!addState.equals("")){
			as.handleKeys(keyCode);
		} else {

			gs.handleKeys(keyCode);
		}
	}

	/**
	 * The appropriate action ase taken when a key has been released.
	 * 
	 * @param keyCode
	 *            the key released.
	 */
	public void keyReleased(int keyCode) {

		gs.handleKeyReleased(keyCode);

	}

	/**
	 * Changes the States of the game. First fading then updating the screen
	 * with a new logic.
	 * 
	 * @param state
	 *            represents the new state.
	 */
	public void changeState(String state) {
		paused = false;
		delayPause = false;
		System.out.println("Change State");
		oldState = gameState;
		newState = state;
		if (!oldState.equals(newState) && !oldState.equals(TWEEN) && !oldState.equals(AD) && !oldState.equals(SENDSCORE)) {
			backState = oldState;
		}

		gameState = TWEEN;
		try{
		GenericState old = gs;
		if (exists(gameState)){
			gameClass = Class.forName("unnamed." + gameState);
		} else {
			gameClass = Class.forName("com.priberex.states."+gameState);
		}
		
		gs = (GenericState) gameClass.newInstance();
		// The tween gets the previous state to fade from
		if (gameState.equals(TWEEN)){
			((Tween)gs).previous = old;
			gs.init(g);
		}
	
		}catch(Exception e){
			e.printStackTrace();	
		}
		System.out.println("changestate slut");
	}

	/**
	 * Make sure the other cvs state can be controlled i.e. paused.
	 * @param state
	 */
	public void addState(String state) {
		paused = false;
		System.out.println("Add State");
		currentState = gameState;
		addState = state;
		try{
		addClass = null;
		if (exists(addState)){
			addClass = Class.forName("unnamed." + addState);
		} else {
			addClass = Class.forName("com.priberex.states."+addState);
		}
		
		as = (GenericState) addClass.newInstance();
		}catch(Exception e){
			
		}
		as.init(g);
	}
	
	/**
	 * Keeps the old state apended under the new.
	 * 
	 * @param state
	 */
	public void loadState(String state) {
		System.out.println("Load State");
		currentState = gameState;
		loadState = state;
		try{
					
			loadClass = null;
			if (exists(loadState)){
				loadClass = Class.forName("unnamed." + loadState);
			} else {
				loadClass = Class.forName("com.priberex.states."+loadState);
			}
			
							
			ls = (GenericState) loadClass.newInstance();
			
		}catch(Exception e){
			
			
		}
		ls.init(g);
	}
	
	/**
	 * The actual switch of states happens here.
	 */
	public void switchState() {

		gameState = newState;

	}

	/**
	 * Check if the game should pause based on the key pressed.
	 */
	public boolean checkPause(int keyCode) {
		if (!gameState.equals(PERIODOVER) && !gameState.equals(PAUSE) && !gameState.equals(AD) && !gameState.equals(TWEEN) && !isDown(keyCode) && !isUp(keyCode) && !isLeft(keyCode)
				&& !isRight(keyCode) && !isFire(keyCode) && !isNum(keyCode) && !isOK(keyCode) && !isQuit(keyCode) || gameState.equals(GAME) && (isOK(keyCode) || isQuit(keyCode))) {
			System.out.println("Pause!!");
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Paused game if set true. if set false the game continues.
	 */
	public void pauseGame() {
		System.out.println("pauseGame...");
 		pauseMenuPointer = 0;
		if (!paused) {
			paused = true;
			ps.init(g);
		} else if (paused) {
			ps.reset();
             	paused = false;
		}
	}

	
	public int wrapWidth = getWidth() - 25;
	/**
	 * Updates the duration statistics and changes to the ad state.
	 */
	public void updated() {
		System.out.println("updated");
		
		Statistics.getInstance().updateDuration();
		changeState(AD );

	}
	/**
	 * Maps a key code to the name of its game action.
	 * 
	 * @param keyCode
	 */
	public String getAction(int keyCode) {
		int gameAction = getGameAction(keyCode);

		switch (gameAction) {
		case UP:
			return "UP";
		case DOWN:
			return "DOWN";
		case LEFT:
			return "LEFT";
		case RIGHT:
			return "RIGHT";
		case FIRE:
			return "FIRE";
		}
		return "";
	}

	public boolean isLeft(int keyCode) {
		if (keyCode == -3 || keyCode == KEY_NUM4
				|| keyCode == 2 || keyCode == 37 || getAction(keyCode).equals("LEFT")) {
			return true;
		}
		return false;

	}

	public boolean isRight(int keyCode) {
		if (keyCode == -4 || keyCode == KEY_NUM6
				|| keyCode == 5 || keyCode == 39 || getAction(keyCode).equals("RIGHT")) {
			return true;
		}
		return false;

	}

	public boolean isUp(int keyCode) {
		if (keyCode == -1 || keyCode == KEY_NUM2
				|| keyCode == 1 || keyCode == 38 || getAction(keyCode).equals("UP")) {
			return true;
		}
		return false;

	}

	public boolean isDown(int keyCode) {
		if (keyCode == -2 || keyCode == KEY_NUM8
				|| keyCode == 6 || keyCode == 40 || getAction(keyCode).equals("DOWN")) {
			return true;
		}
		return false;

	}

	public boolean isNum(int keyCode) {
		if (keyCode == KEY_NUM1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM3
				|| keyCode == KEY_NUM4 || keyCode == KEY_NUM5
				|| keyCode == KEY_NUM6 || keyCode == KEY_NUM7
				|| keyCode == KEY_NUM8 || keyCode == KEY_NUM9
				|| keyCode == KEY_NUM0 || keyCode == KEY_POUND
				|| keyCode == KEY_STAR) {
			return true;
		}
		return false;

	}

	public boolean isFire(int keyCode) {
		if (keyCode == -5 || keyCode == KEY_NUM5
				|| keyCode == 8 || keyCode == 10 || getAction(keyCode).equals("FIRE")) {
			return true;
		}

		return false;
	}

	public boolean isOK(int keyCode) {
		if (keyCode == -7) {
			return true;
		}
		return false;

	}

	public boolean isQuit(int keyCode) {
		if (keyCode == -6) {
			return true;
		}
		return false;

	}
	
	public void adUpdated(){
		
		loadState = "";
		changeState(AD);
	
	
	}
	
	public void pauseOver(){
		paused = false;
		delayPause = false;
	
	}
	
	
	
}
