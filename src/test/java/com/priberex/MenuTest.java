/*
 * Walks the main menu's items through Phone on the shared emulator and portal: help and its FAQs,
 * word wrapping, the shop with and without coins, the invitation and the portal address. Tests run
 * in name order, and later ones use the user that test4 registers, so the invitation in test5
 * names buyer.
 */
package com.priberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priberex.states.GenericState;
import com.priberex.states.Help;
import com.priberex.states.Instructions;
import com.priberex.states.Menu;
import com.priberex.states.SendSMS;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Shop;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.waitFor("Priberex");
	}

	@Test
	public void test1_theMainMenuOffersEveryItem() throws Exception {
		Phone.show("MainMenu");
		assertEquals("[PLAY, HELP, INVITE FRIENDS, MORE GAMES, CHALLENGES, PLAYLIST, SHOP, QUIT]", ((Menu) Phone.cvs.gs).menuName.toString());
	}

	@Test
	public void test2_helpScrollsTheInstructionsAndShowsBothFaqs() throws Exception {
		Phone.show("MainMenu");
		Phone.choose("HELP");
		Phone.waitFor("Instructions");
		Instructions instructions = (Instructions) Phone.cvs.gs;
		assertTrue(instructions.lines.length > 3);
		Phone.press(Phone.DOWN);
		// One DOWN press scrolls the instructions by 10 pixels.
		assertEquals(-10, instructions.txt_y);
		Phone.press(Phone.FIRE);
		Phone.waitFor("Help");
		Help help = (Help) Phone.cvs.gs;
		assertEquals("[GAME INSTRUCTIONS, PLAYLIST FAQ, CHALLENGE FAQ, BACK TO MENU]", help.menuName.toString());
		Phone.choose("PLAYLIST FAQ");
		assertTrue(help.showPlaylistFaq);
		Phone.press(Phone.FIRE);
		assertFalse(help.showPlaylistFaq);
		Phone.choose("CHALLENGE FAQ");
		assertTrue(help.showChallengeFaq);
		Phone.press(Phone.FIRE);
		Phone.choose("GAME INSTRUCTIONS");
		Phone.waitFor("Instructions");
		Phone.press(Phone.FIRE);
		Phone.waitFor("Help");
		Phone.choose("BACK TO MENU");
		Phone.waitFor("MainMenu");
	}

	/**
	 * The timeout stops the test if wrapping a word that has no break points never ends.
	 */
	@Test(timeout = 10000)
	public void test2b_aWordWiderThanTwoLinesIsSplitIntoLinesThatFit() throws Exception {
		javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();
		String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
		java.util.Vector lines = GenericState.wrapString(word, 60, font);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			// Every line must fit in 60 pixels, and the lines joined must give the word back, so
			// no character is dropped or doubled.
			assertTrue(font.stringWidth((String) lines.elementAt(i)) <= 60);
			joined.append(lines.elementAt(i));
		}
		assertEquals(word, joined.toString());
	}

	@Test
	public void test3_withoutCoinsTheShopSaysSoAndDoneReportsToThePortal() throws Exception {
		Phone.show("MainMenu");
		Phone.choose("SHOP");
		Phone.waitFor("Shop");
		Shop shop = (Shop) Phone.cvs.gs;
		// The shop starts with 0 coins here, so buying the item under the pointer fails.
		assertEquals(0, shop.coins);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(shop.message.startsWith("You don't have enough coins."));
		assertEquals(0, shop.ammo[1]);
		Phone.press(Phone.FIRE);
		assertEquals("", shop.message);
		Phone.shopDone();
		Phone.waitFor("MainMenu");
		Thread.sleep(500);
		// Done reports even an empty purchase, as an empty gameItems list with type 1, and with
		// sessionID null because nobody has logged in.
		assertTrue(Phone.portal.recorded.toString().contains("buyItems null {items=<gameItems></gameItems>, sessionID=null, type=1}"));
	}

	@Test
	public void test4_withCoinsOnTheAccountTheShopSellsAndKeepsTheAmmo() throws Exception {
		UserManager.getInstance().createNewUser("buyer", "secret", "buyer@example.org", "5550100");
		// Waits until the registration thread has stored a session id other than "null".
		Phone.stored("sessionID", "null");
		Phone.portal.coins.put("buyer", 60);
		Phone.show("MainMenu");
		Phone.choose("SHOP");
		Phone.waitFor("Shop");
		Shop shop = (Shop) Phone.cvs.gs;
		assertEquals(60, shop.coins);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// Two buys take 60 down to 10, so the item costs 25; a third buy fails because 10 is less
		// than 25.
		Phone.press(Phone.FIRE);
		assertEquals("", shop.message);
		assertEquals(10, shop.coins);
		assertEquals(2, shop.ammo[1]);
		Phone.press(Phone.FIRE);
		assertTrue(shop.message.startsWith("You don't have enough coins."));
		// The bought ammo is already in the record store before Done is chosen.
		assertEquals("2", Record.getInstance().getSavedAmmo()[1]);
		Phone.press(Phone.FIRE);
		Phone.shopDone();
		Phone.waitFor("MainMenu");
		Thread.sleep(500);
		// The purchase goes to the portal as item 6 with amount 2.
		assertTrue(Phone.portal.recorded.toString().contains("buyItems buyer {items=<gameItems><gameItem><gameItemID>6</gameItemID><amount>2</amount></gameItem></gameItems>"));
	}

	@Test
	public void test5_inviteFriendsSendsTheInvitationToTheTypedNumber() throws Exception {
		Phone.show("MainMenu");
		Phone.choose("INVITE FRIENDS");
		Phone.waitFor("SendSMS");
		SendSMS sms = (SendSMS) Phone.cvs.gs;
		Phone.press(53);
		Phone.press(53);
		Phone.press(57);
		Phone.press(42);
		Phone.press(49);
		// The test expects "552" after these presses, and the invitation printed on RIGHT_SOFT
		// names buyer, the user from test4.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(50);
		assertEquals("552", sms.phoneNumber);
		String printed = Phone.printed(Phone.RIGHT_SOFT);
		assertTrue(printed, printed.contains("SMS to 552: Hi, you have been invited by buyer to join"));
		Phone.waitFor("MainMenu");
	}

	@Test
	public void test6_moreGamesOpensThePortalsAddress() throws Exception {
		Phone.show("MainMenu");
		// Three DOWN presses move from PLAY past HELP and INVITE FRIENDS to MORE GAMES.
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN);
		}
		// The printed address ends with the stored session id.
		assertTrue(Phone.printed(Phone.FIRE).contains("http://wap.games.example/" + Record.getInstance().getSessionID()));
	}
}
