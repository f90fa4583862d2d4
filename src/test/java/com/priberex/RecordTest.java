/*
 * Checks how Record reads missing keys and writes and replaces values, and that AdManager falls
 * back to a bundled image and saves an ad pixel for pixel. Tests run in name order: test1 expects
 * no ad stored, and test3 then stores one.
 */
package com.priberex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The record store's conventions, and the stored ad, on a phone whose portal is down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startPhone();
		Phone.waitFor("Ad");
	}

	@Test
	public void test1_missingValuesReadAsNullZeroOrTheDefaults() {
		Record record = Record.getInstance();
		// Missing keys come back in different shapes. getDataFromRS gives the string "null" and
		// getData a single null element. The score reads as "0", the ammo as 99 followed by zeros,
		// the ad size as 0 and the ad id as "null".
		assertEquals("null", record.getDataFromRS("never"));
		assertArrayEquals(new String[] { null }, record.getData("neverStore"));
		assertEquals("0", record.loadScore());
		assertArrayEquals(new String[] { "99", "0", "0", "0" }, record.getSavedAmmo());
		assertEquals(0, record.getAdWidth());
		assertEquals(0, record.getAdHeight());
		assertEquals("null", record.getAdID());
		// With no ad stored, getAd gives the bundled 176 by 220 image.
		Image bundled = AdManager.getInstance().getAd();
		assertEquals(176, bundled.getWidth());
		assertEquals(220, bundled.getHeight());
	}

	@Test
	public void test2_writtenValuesComeBackInOrderWithATrailingNullAndReplaceTheOldOnes() {
		Record record = Record.getInstance();
		record.setBulkData("levelsTest", new String[] { "1;a;b;x", "2;c;d;y" });
		// getData returns values in the order written and ends them with a null. setData replaces
		// the whole list, so only "3;e;f;z" is left.
		assertArrayEquals(new String[] { "1;a;b;x", "2;c;d;y", null }, record.getData("levelsTest"));
		record.setData("levelsTest", "3;e;f;z");
		assertArrayEquals(new String[] { "3;e;f;z", null }, record.getData("levelsTest"));
		record.saveScore("120");
		assertEquals("120", record.loadScore());
	}

	@Test
	public void test3_aSavedAdComesBackAsTheSameImage() {
		int[] pixels = new int[12 * 7];
		for (int i = 0; i < pixels.length; i++) {
			// Every pixel is opaque and distinct. For the last, i = 83, the bytes are 0x53, 0xA6
			// and 0xF9, so no byte spills into the next and the pixel is 0xFF53A6F9.
			pixels[i] = 0xFF000000 | (i * 0x010203);
		}
		AdManager.getInstance().save(Image.createRGBImage(pixels, 12, 7, false), 12, 7, "7");
		Image ad = AdManager.getInstance().getAd();
		assertEquals(12, ad.getWidth());
		assertEquals(7, ad.getHeight());
		int[] back = new int[12 * 7];
		ad.getRGB(back, 0, 12, 0, 0, 12, 7);
		// An exact comparison means the save must keep every pixel and the alpha unchanged.
		assertArrayEquals(pixels, back);
	}
}
