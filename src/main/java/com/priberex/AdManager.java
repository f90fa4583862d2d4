/*
 * Keeps an ad image in the record store. save puts the width and height in Record, then appends a
 * record holding the ad name followed by one int per ARGB pixel. getAd reads that size back,
 * rebuilds the image from the stored records, and falls back to a bundled PNG. Every access opens
 * the store first and closes it afterwards.
 */
package com.priberex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * This class takes care of saving the graphic content of an ad to a record store. */
public class AdManager {
	/**
	 * A singelton instance. */
	public static AdManager instance;
	/**
	 * Shared by loadAdImage and save; open assigns it, and it is only usable until the matching
	 * close.
	 */
	public RecordStore recordStore;
	/**
	 * Retrieves the singleton instance
	 * @return
	 */
	
	public static AdManager getInstance(){
		if (instance == null){
			instance = new AdManager();
		}
		return instance;
		
	}
	
	/**
	 * Retrive the image from the record store.
	 * @return
	 */
	public Image getAd(){
		Image img = null;
		// The size comes from Record because the stored record holds only the name and the pixels.
		int x = Record.getInstance().getAdWidth();
		int y = Record.getInstance().getAdHeight();
		img = loadAdImage(x, y);
		
		// A read failure or an empty store leaves img null, so the bundled PNG is used instead.
		if (img == null){
			try {
				img = Image.createImage("/com/priberex/application/resources/ad.png");
				System.out.println("ad loaded");
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		return img;
	}
	/**
	 * Loads the ad's name and ARGB pixels, as save writes them, from the record store and makes an image of them.
	 * @param x width of the image
	 * @param y height of the image
	 * @return
	 */
	private Image loadAdImage(int x, int y){
		System.out.println("int x= " + x + " int y = " + y);
		byte[] b = null;
		Image img = null;
		open();
		try {
			int nrec = recordStore.getNumRecords();
			System.out.println("rstore number of records = " + nrec);
			
		
			
			// Record ids start at 1, and each record is decoded in turn, so the image from the
			// last record replaces any earlier one.
			for (int i = 1; i < nrec + 1; i++){
			if (recordStore.getRecord(i) != null){
				b = recordStore.getRecord(i);
				System.out.println("b.len = " + b.length);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
				// Skips the ad name; x*y ints follow, for example 6 for a 2x3 ad.
				dis.readUTF();
				int[] rgb = new int[x * y];
				for (int j = 0; j < rgb.length; j++) {
					rgb[j] = dis.readInt();
				}
				img = Image.createRGBImage(rgb, x, y, true);
				
				}
			
			}
	
		} catch (Exception e) {
			// Any read error closes the store and returns null, which sends getAd to its fallback.
			close();
			return null;
		}
		close();
		return img;
	}
	
	public boolean save(Image img, int x, int y, String adName){

		Record.getInstance().setAdWidth(x);
		Record.getInstance().setAdHeight(y);	
			
			if (img == null || x < 0 || y < 0 || adName == null) {
			
				throw new IllegalArgumentException("Check arguments");
			}
			open();
			
			
			int[] imgRgbData = new int[x * y];
			try {
				img.getRGB(imgRgbData, 0, x, 0, 0, x, y);
			} catch (Exception e) {
				e.printStackTrace();
				close();
				return false;
			}
		
			
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(adName);
			
				System.out.println("imgRgbData.length = " + imgRgbData.length);
				for(int i = 0; i < imgRgbData.length; i++) {
				    dos.writeInt(imgRgbData[i]);
				}
				System.out.println("baos.toByteArray().length = " + baos.toByteArray().length);
				// Each save appends a new record. For example, the name "ad" at 10x10 takes
				// 2+2+400=404 bytes.
				recordStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
			}catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
				close();
				return false;
			} catch (RecordStoreException e) {
				e.printStackTrace();
				close();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				close();
				return false;
			}
			System.out.println("image saved..... in save in admanager");
			close();
			return true;
		
	}
	
	public void open() {
		try{
		// Passing true creates the store if it is absent; the name gets the Game-Id property
		// appended.
		recordStore = RecordStore.openRecordStore("adImg" + AssetManager.getInstance().getProperty("Game-Id"), true);
		}
		catch (RecordStoreException e) {
			e.printStackTrace();	
		}
	} 

	public void close() {
		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}	
	
	
	

}
