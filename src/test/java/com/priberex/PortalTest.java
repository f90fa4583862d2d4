/*
 * Drives the game's calls to the local portal server from start to finish: account registration,
 * login and session checks, a challenge from list to result screen, the playlist fetched, played,
 * updated and emptied, and screens left waiting when the server is down. The test methods share
 * one phone, one portal and one record store. Some of them change the portal's data or stop it, so
 * they must run in name order.
 */
package com.priberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priberex.states.ChallengeComplete;
import com.priberex.states.Challenges;
import com.priberex.states.Playlist;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Game;
import unnamed.Shop;

/**
 * Name order matters because test4 stops the portal and only restarts it at its very end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// Waiting for the Priberex screen first means no test starts while the phone is still on
		// its opening screens.
		Phone.waitFor("Priberex");
	}

	@Test
	public void test1_theAccountCallsRegisterLogInAndValidate() throws Exception {
		UserManager users = UserManager.getInstance();
		// userRegistration stores the password and maps a fresh random UUID to the name. The
		// stored sessionID, read with "null" as its default, must be that same id.
		users.createNewUser("maria", "pw1", "maria@example.org", "5550101");
		String registered = Phone.stored("sessionID", "null");
		assertEquals("maria", Record.getInstance().getUsername());
		assertEquals("maria", Phone.portal.sessions.get(registered));

		// A wrong password gets an error answer, so the stored session must stay the one from
		// registration.
		users.validateUser("maria", "wrong");
		assertEquals(registered, Record.getInstance().getSessionID());
		// Each successful login calls newSession again, and the new random id must differ from the
		// first.
		users.validateUser("maria", "pw1");
		String loggedIn = Record.getInstance().getSessionID();
		assertFalse(loggedIn.equals(registered));
		assertEquals("maria", Phone.portal.sessions.get(loggedIn));

		users.validateSession(loggedIn);
		// The sleep lets the answer arrive. The id is in the sessions map, so the portal says true
		// and the id must stay stored.
		Thread.sleep(500);
		assertEquals(loggedIn, Record.getInstance().getSessionID());
		// "forged" maps to no user, so the portal answers false and the stored id must turn into
		// the string "null". The default passed here is loggedIn, so a value left unchanged would
		// fail.
		users.validateSession("forged");
		assertEquals("null", Phone.stored("sessionID", loggedIn));
	}

	@Test
	public void test2_aChallengeLoadsItsLevelAndGhostAndEndsWithTheResult() throws Exception {
		Phone.show("MainMenu");
		Phone.choose("CHALLENGES");
		Phone.waitFor("Challenges");
		Challenges challenges = (Challenges) Phone.cvs.gs;
		assertTrue(challenges.isLoaded);
		// getChallenges lists the data file's challenge entries in file order, so the expected
		// names follow that order.
		assertEquals("[Beat maria on level 2, Beat juan on level 1]", challenges.challengeName.toString());
		Phone.press(Phone.FIRE);
		Phone.waitFor("Game");
		Game game = (Game) Phone.cvs.gs;
		assertEquals(2, game.level);
		assertEquals("ghost-maria-2", SessionManager.session.get("ghost"));
		assertEquals("Dusty road", SessionManager.session.get("levelName"));
		// Setting the score just before the last hit makes the result screen show 12 against the
		// ghost's 40 from the challenge entry.
		game.score = 12;
		Phone.lastHit(game);
		Phone.waitFor("ChallengeComplete");
		ChallengeComplete result = (ChallengeComplete) Phone.cvs.gs;
		assertEquals(12, result.challengeScore);
		assertEquals(40, result.ghostScore);
		Phone.press(Phone.FIRE);
		Phone.waitFor("MainMenu");

		// With every challenge entry removed, the portal answers count 0. The list still loads but
		// is empty, and FIRE must leave the screen on Challenges.
		Phone.portal.data.removeAll(Phone.portal.entries("challenge"));
		Phone.choose("CHALLENGES");
		Phone.waitFor("Challenges");
		assertTrue(((Challenges) Phone.cvs.gs).isLoaded);
		assertEquals(0, ((Challenges) Phone.cvs.gs).challengeName.size());
		Phone.press(Phone.FIRE);
		assertEquals("Challenges", Phone.cvs.gameState);
	}

	@Test
	public void test3_thePlaylistIsFetchedPlayedUpdatedOrEmpty() throws Exception {
		Phone.show("MainMenu");
		Phone.choose("PLAYLIST");
		Phone.waitFor("Playlist");
		Phone.choose("PLAY");
		Phone.waitFor("Game");
		// getPlaylist joins its entries with "+", each as four ";"-separated fields. Three levels
		// are expected, and level 2's data is "road-data".
		assertEquals("road-data", LevelManager.getInstance().getPlaylistLevel(2));
		assertEquals(3, LevelManager.getInstance().numberOfLevels());

		Phone.show("Playlist");
		Playlist playlist = (Playlist) Phone.cvs.gs;
		// updatePlaylist builds the same answer as getPlaylist, so dropping one entry leaves two
		// levels.
		Phone.portal.data.remove(Phone.portal.entries("playlist").get(0));
		Phone.choose("UPDATE PLAYLIST");
		Phone.waitFor("Playlist", playlist);
		assertEquals(2, LevelManager.getInstance().numberOfLevels());

		Phone.portal.data.removeAll(Phone.portal.entries("playlist"));
		// Both the portal and the stored playlistlevels are emptied, so PLAY finds no level in
		// either place.
		Record.getInstance().setBulkData("playlistlevels", new String[0]);
		playlist = (Playlist) Phone.cvs.gs;
		Phone.choose("PLAY");
		Thread.sleep(1000);
		assertEquals("The Playlist is empty.", playlist.message);
		assertEquals("", Phone.cvs.loadState);
	}

	@Test
	public void test4_aFailedCallReleasesTheWaitingScreen() throws Exception {
		// With the server stopped every call fails. The Shop must still open with 0 coins, and
		// Challenges must open with isLoaded false.
		Phone.portal.stop();
		Phone.show("MainMenu");
		Phone.choose("SHOP");
		Phone.waitFor("Shop");
		assertEquals(0, ((Shop) Phone.cvs.gs).coins);
		Phone.show("MainMenu");
		Phone.choose("CHALLENGES");
		Phone.waitFor("Challenges");
		assertFalse(((Challenges) Phone.cvs.gs).isLoaded);
		Phone.startPortal();
	}
}
