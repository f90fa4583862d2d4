/*
 * Plays the game through Phone, which starts the portal and the MIDlet once for the class, then
 * presses keys and sets fields of the running Game to reach a situation fast. Tests run in name
 * order on one shared emulator, so a stored high score, the session values and the calls the
 * portal has recorded carry over from test to test. Checks on portal calls sleep first because
 * APIClient sends them on threads of their own.
 */
package com.priberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priberex.states.ChallengeComplete;
import com.priberex.states.GenericState;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Game;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.waitFor("Priberex");
	}

	private static Game game() {
		return (Game) Phone.cvs.gs;
	}

	/** Starts a game at that world and level, with the program's own state change. */
	private static Game play(int world, int level) throws Exception {
		// Showing MainMenu first makes the next Game a new state, and the session values are put
		// in before it is shown.
		Phone.show("MainMenu");
		SessionManager.session.put("world", new Integer(world));
		SessionManager.session.put("level", new Integer(level));
		SessionManager.session.put("lives", new Integer(3));
		Phone.show("Game");
		return game();
	}

	/** The next bonus that the player catches shows a letter of the hidden word. */
	private static void catchLetter(Game game) {
		// Every nextInt now gives 3, and the bonus is placed 10 pixels inside the player in world
		// coordinates (playerX plus scrollX), where the player stands.
		game.random = new Random() {
			public int nextInt() {
				return 3;
			}
		};
		game.bonuses.addElement(new int[] { game.playerX + game.scrollX + 10, game.playerY + 10, 0 });
	}

	@Test
	public void test1_playGoesThroughShopAdAndStoryIntoTheGame() throws Exception {
		Phone.show("MainMenu");
		Phone.choose("PLAY");
		Phone.waitFor("ShopAd");
		Phone.choose("GET POWER-UPS");
		Phone.waitFor("Shop");
		Phone.shopDone();
		Phone.waitFor("Story");
		Phone.press(Phone.FIRE);
		Phone.waitFor("Game");
		assertEquals(1, game().world);
		assertEquals(1, game().level);
		assertEquals(3, game().lives);
	}

	@Test
	public void test2_theGameAimsThrowsMolotovsSwitchesWeaponAndOpensTheShop() throws Exception {
		Game game = play(1, 1);
		Phone.cvs.keyPressed(Phone.LEFT);
		Thread.sleep(500);
		assertTrue(game.aimX < game.targetX);
		Phone.cvs.keyReleased(Phone.LEFT);

		game.ammo[1] = 2;
		Phone.press(Phone.FIRE);
		assertEquals(1, game.ammo[1]);
		// With no molotovs left, fire must not take the ammo below 0.
		game.ammo[1] = 0;
		Phone.press(Phone.FIRE);
		assertEquals(0, game.ammo[1]);

		game.ammo[2] = 150;
		// 57 is the Canvas code for key 9, which switches to weapon 2 once that weapon has ammo;
		// 55, key 7, opens the shop over the running Game.
		Phone.press(57);
		assertEquals(2, game.weapon);

		Phone.press(55);
		Phone.waitFor("Game");
		assertEquals("Shop", Phone.cvs.addState);
		Phone.shopDone();
		assertEquals("", Phone.cvs.addState);
		assertTrue(Phone.cvs.gs == game);
	}

	@Test
	public void test3_theHiddenWordLeadsToTheNextLevelAndAfterTheWorldsLastToTheNextStory() throws Exception {
		Game game = play(1, 1);
		// The current word with its first character replaced by '+'; one caught letter is expected
		// to finish the level.
		game.hiddenWord = "+" + game.words[game.wordIndex].substring(1);
		catchLetter(game);
		// Passing the old game makes waitFor hold out for a new Game state, since the state name
		// stays Game across levels.
		Phone.waitFor("Game", game);
		assertEquals(1, game().world);
		assertEquals(2, game().level);

		game = game();
		game.hiddenWord = "+" + game.words[game.wordIndex].substring(1);
		catchLetter(game);
		// After level 2, the test expects the world's story and then world 2, level 1.
		Phone.waitFor("Story");
		Phone.press(Phone.FIRE);
		Phone.waitFor("Game");
		assertEquals(2, game().world);
		assertEquals(1, game().level);
		assertFalse(game().jeeps.isEmpty());
	}

	@Test
	public void test4_worldThreesLevelFourIsTheBossAndBeatingItEndsInWorldFourWithTheAward() throws Exception {
		Game game = play(3, 4);
		assertTrue(game.bossLevel);
		assertTrue(game.boxes.isEmpty());
		// hitBoss is given 5 against a boss health of 5, so the one hit should win the fight.
		game.bossHealth = 5;
		game.hitBoss(game.bossX + 50, game.bossY + 10, 5, 5, 5);
		Phone.waitFor("Story");
		assertEquals(4, ((GenericState) Phone.cvs.gs).getIntSession("world"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("MainMenu");
		Thread.sleep(500);
		// sessionID is the text null because nobody logs in within this class, and that is what
		// Record returns for an unwritten session id.
		assertTrue(Phone.portal.recorded.toString().contains("setAward null {awardID=0, sessionID=null, value=5}"));
	}

	/** The boss's hooks, dropped on the player in the scrolled view, take a life each time the health runs out. */
	@Test
	public void test4b_theBossHooksHitWhereTheyAreDrawnAndCostALife() throws Exception {
		Game game = play(3, 4);
		for (int lives = 2; lives >= 0; lives--) {
			// Each pass pins the boss over the player for up to 50 ticks of 100 ms, resetting the
			// fields the game changes, until a hit replaces this Game.
			for (int i = 0; i < 50 && Phone.cvs.gs == game; i++) {
				game.score = 0;
				game.scrollX = 200;
				game.healthBar = 10;
				game.bossPhase = 1;
				game.bossDrop = 0;
				// bossX is in world coordinates, so 60 left of scrollX plus playerX puts it just
				// left of the player; bossY puts its bottom at the player's top.
				game.bossX = game.scrollX + game.playerX - 60;
				game.bossY = game.playerY - game.bossH;
				Thread.sleep(100);
			}
			assertTrue(Phone.cvs.gs != game);
			if (lives > 0) {
				Phone.waitFor("Game", game);
				game = game();
				// Lives count down 2, 1, 0 over the three passes, and after the last pass the game
				// ends in the menu.
				assertEquals(lives, game.lives);
			}
		}
		Phone.waitFor("MainMenu");
	}

	/** Boss, chopper and jeep aim at the player along the true slope. */
	@Test
	public void test4c_enemiesFireAtThePlayer() throws Exception {
		Game game = new Game();
		game.targetX = 100;
		game.targetY = 100;
		game.fireBossShot(200, 50);
		game.fireChopperShot(160, 100);
		game.fireJeepShot(200, 136);
		assertEquals(3, game.missiles.size());
		int[] angles = { 206, 163, 153 };
		for (int i = 0; i < 3; i++) {
			// Index 2 of a missile holds its angle, and the delta of 1 allows for rounding.
			assertEquals(angles[i], ((int[]) game.missiles.elementAt(i))[2], 1);
		}
	}

	@Test
	public void test5_the300thBoxBringsTheBigBoxAward() throws Exception {
		Game game = play(1, 1);
		// With the count at 299, the hit box is the 300th, which should raise the message and
		// award 4 with value 300.
		game.boxCount = 299;
		int[] box = (int[]) game.boxes.elementAt(0);
		assertTrue(game.hitBox(box[0] + 5, box[1] + 5, 2, 2));
		assertTrue(game.messageActive);
		Thread.sleep(500);
		assertTrue(Phone.portal.recorded.toString().contains("setAward null {awardID=4, sessionID=null, value=300}"));
	}

	@Test
	public void test6_gameOverSendsANewHighScoreAndOtherwiseGoesToTheMenu() throws Exception {
		Game game = play(1, 1);
		// 50 beats the stored score, so SendScore appears and 50 is saved. LEFT_SOFT declines to
		// send, RIGHT_SOFT in the next round sends 60, and 10 goes straight to the menu with 60
		// still stored.
		game.score = 50;
		Phone.lastHit(game);
		Phone.waitFor("SendScore");
		assertEquals("50", Record.getInstance().loadScore());
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("MainMenu");
		assertFalse(Phone.portal.recorded.toString().contains("sendScore"));

		game = play(1, 1);
		game.score = 60;
		Phone.lastHit(game);
		Phone.waitFor("SendScore");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("MainMenu");
		Thread.sleep(500);
		assertTrue(Phone.portal.recorded.toString().contains("score=60"));

		game = play(1, 1);
		game.score = 10;
		Phone.lastHit(game);
		Phone.waitFor("MainMenu");
		assertEquals("60", Record.getInstance().loadScore());
	}

	@Test
	public void test7_losingTheLastLifeInAChallengeShowsTheResultAgainstTheGhost() throws Exception {
		// The ghost score equals the player's 40, and ghostView must be back to false once PLAY is
		// chosen again.
		SessionManager.session.put("ghostView", "true");
		SessionManager.session.put("ghostScore", "40");
		Game game = play(1, 2);
		game.score = 40;
		Phone.lastHit(game);
		Phone.waitFor("ChallengeComplete");
		assertEquals(40, ((ChallengeComplete) Phone.cvs.gs).challengeScore);
		Phone.press(Phone.FIRE);
		Phone.waitFor("MainMenu");
		Phone.choose("PLAY");
		Phone.waitFor("ShopAd");
		assertEquals("false", SessionManager.session.get("ghostView"));
	}

	@Test
	public void test8_thePauseMenuGoesBackToTheGameHelpShopAndMenu() throws Exception {
		Game game = play(1, 1);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.cvs.paused);
		// The pause menu is the paused state ps, not gs, which stays the Game.
		assertEquals("[MAIN MENU, HELP, SHOP, BACK TO GAME, QUIT]", ((com.priberex.states.Menu) Phone.cvs.ps).menuName.toString());
		Phone.choose("BACK TO GAME");
		assertFalse(Phone.cvs.paused);

		Phone.press(Phone.LEFT_SOFT);
		Phone.choose("HELP");
		assertEquals("Instructions", Phone.cvs.addState);
		Phone.press(Phone.FIRE);
		assertEquals("", Phone.cvs.addState);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.choose("SHOP");
		Phone.waitFor("Game");
		assertEquals("Shop", Phone.cvs.addState);
		Phone.shopDone();
		assertEquals("", Phone.cvs.addState);
		assertTrue(Phone.cvs.gs == game);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.choose("MAIN MENU");
		Phone.waitFor("MainMenu");

		play(1, 1);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.choose("QUIT");
		assertFalse(Phone.cvs.running);
	}
}
