/*
 * Follows the game's first start against the local portal: the ad is fetched and stored, then the
 * Priberex, Splash and MainMenu screens follow in turn. Further tests cover the ad's address on
 * the right soft key, the statistics sent when the period is over, the stored ad shown while the
 * portal is down, and the play time kept on quit. The test methods share one phone, one portal and
 * one record store, so they run in name order.
 */
package com.priberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priberex.states.Ad;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Reads the pixel at (20, 30) without its alpha. The portal draws the frame at x and y of 2
	 * and the stripe for a one-digit id over x 10 to 21 and y 10 to 21, so this point shows the
	 * 0x1F5F8B background.
	 */
	private static int pixel(Image img) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, 20, 30, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void test1_firstStartFetchesTheAdThenLogoSplashAndMenu() throws Exception {
		Phone.waitFor("Ad");
		// The portal's getUserStatID counts from 1, so the first start stores id "1".
		assertEquals("1", Record.getInstance().getAdID());
		assertEquals(0x1F5F8B, pixel(((Ad) Phone.cvs.gs).bg));
		// Reading the canvas's private offscreenBuffer by reflection checks that the ad reached
		// the drawn screen, not only the Ad state's image.
		Field screen = GameCanvas.class.getDeclaredField("offscreenBuffer");
		screen.setAccessible(true);
		assertEquals(0x1F5F8B, pixel((Image) screen.get(Phone.cvs)));
		assertFalse(Midlet.getInstance().isPeriodOver());
		Phone.waitFor("Priberex");
		Phone.press(Phone.FIRE);
		Phone.waitFor("Splash");
		Phone.press(Phone.FIRE);
		Phone.waitFor("MainMenu");
	}

	@Test
	public void test2_rightSoftKeyOnTheAdOpensTheAdsAddress() throws Exception {
		Phone.show("Ad");
		assertTrue(Phone.printed(Phone.RIGHT_SOFT).contains("http://www.game-portal.example/ad/" + Record.getInstance().getAdID()));
	}

	@Test
	public void test3_afterThePeriodTheStatisticsGoFirstAndWithThePortalDownTheStoredAdShows() throws Exception {
		// A stored date of "0" makes the period read as over.
		Record.getInstance().setData("date", "0");
		assertTrue(Midlet.getInstance().isPeriodOver());
		Phone.show("MainMenu");
		Phone.cvs.changeState("PeriodOver");
		Phone.waitFor("Ad");
		// No session exists in this class, so the user is recorded as null. The query map is
		// sorted, and the whole recorded list is the failure message.
		assertTrue(Phone.portal.recorded.toString(), Phone.portal.recorded.get(0).startsWith("updateStats null {"));
		assertTrue(Phone.portal.recorded.get(0).contains("starts=1"));
		assertEquals("1", Record.getInstance().getAdID());
		assertFalse(Midlet.getInstance().isPeriodOver());

		// With the portal stopped, the Ad screen must still show the stored ad's colour.
		Phone.portal.stop();
		Phone.show("MainMenu");
		Phone.cvs.changeState("PeriodOver");
		Phone.waitFor("Ad");
		assertEquals(0x1F5F8B, pixel(((Ad) Phone.cvs.gs).bg));
		Phone.startPortal();
	}

	@Test
	public void test4_quitKeepsThePlayTime() throws Exception {
		Phone.show("MainMenu");
		// The 200 ms spent on MainMenu sets the least play time Statistics must hold after QUIT.
		Thread.sleep(200);
		Phone.choose("QUIT");
		assertFalse(Phone.cvs.running);
		assertTrue(Statistics.getInstance().getTime() >= 200);
	}
}
