/*
 * Stores named values in MIDP record stores, one store per name with the Game-Id property
 * appended, opening and closing the store around each read or write. getData and setBulkData are
 * synchronized, so the open, read or rewrite, and close of one call cannot interleave with
 * another. getRecords and destroyRecords expect a store already opened by openStore.
 */
package com.priberex;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the game's values in the record store. A value that was never written
 * reads as the string "null".
 */
public class Record {
	private static Record instance;
	public RecordStore recordStore;

	public static Record getInstance() {
		if (instance == null) {
			instance = new Record();
		}
		return instance;
	}

	public String getProperty(String name) {
		return AssetManager.getInstance().getProperty(name);
	}

	public void openStore(String name) {
		try {
			recordStore = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the open store of that name; it stays open.
	 */
	public void destroyRecords(String name) {
		closeStore();
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		openStore(name);
	}

	public void writeRecord(String value) {
		try {
			byte[] b = value.getBytes("UTF-8");
			recordStore.addRecord(b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The records of the open store in the order they were written, and one trailing null.
	 */
	public String[] getRecords() {
		try {
			// One slot beyond the record count stays null, so an empty store gives {null} and
			// callers test index 0 for a value never written; stored "a" and "b" give
			// {"a","b",null}.
			String[] records = new String[recordStore.getNumRecords() + 1];
			int n = 0;
			// Walks ids upward from 1. This matches the store because setBulkData deletes and
			// recreates it before writing, and a new store numbers its records from 1.
			for (int id = 1; n < records.length - 1; id++) {
				byte[] b = recordStore.getRecord(id);
				records[n++] = b == null ? "" : new String(b, "UTF-8");
			}
			return records;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed read looks like an empty store: one null entry.
			return new String[1];
		}
	}

	public synchronized String[] getData(String name) {
		openStore(name);
		String[] records = getRecords();
		closeStore();
		return records;
	}

	public synchronized void setBulkData(String name, String[] values) {
		openStore(name);
		// destroyRecords closes the store just opened, deletes it and reopens it empty, so the
		// values written next replace all old ones; an empty values array leaves the name reading
		// as never written.
		destroyRecords(name);
		for (int i = 0; i < values.length; i++) {
			writeRecord(values[i]);
		}
		closeStore();
	}

	public void setData(String name, String value) {
		setBulkData(name, new String[] { value });
	}

	public String getDataFromRS(String name) {
		String[] records = getData(name + getProperty("Game-Id"));
		return records[0] == null ? "null" : records[0];
	}

	public void setDataInRS(String name, String value) {
		setData(name + getProperty("Game-Id"), value);
	}

	public String loadScore() {
		String score = getDataFromRS("score");
		return score.equals("null") ? "0" : score;
	}

	public void saveScore(String score) {
		setDataInRS("score", score);
	}

	public String[] getSavedAmmo() {
		String[] saved = getData("ammo" + getProperty("Game-Id"));
		// A saved array carries the trailing null from getRecords, so four saved values come back
		// as five entries.
		if (saved[0] == null) {
			return new String[] { "99", "0", "0", "0" };
		}
		return saved;
	}

	public void setSavedAmmo(String[] ammo) {
		setBulkData("ammo" + getProperty("Game-Id"), ammo);
	}

	public String getSessionID() {
		return getDataFromRS("sessionID");
	}

	public void setSessionID(String sessionID) {
		setDataInRS("sessionID", sessionID);
	}

	public String getUsername() {
		return getDataFromRS("username");
	}

	public void setUsername(String username) {
		setDataInRS("username", username);
	}

	public String getAdID() {
		return getDataFromRS("adID");
	}

	public void setAdID(String adID) {
		setDataInRS("adID", adID);
	}

	public int getAdWidth() {
		String width = getDataFromRS("adWidth");
		return width.equals("null") ? 0 : Integer.parseInt(width);
	}

	public void setAdWidth(int width) {
		setDataInRS("adWidth", width + "");
	}

	public int getAdHeight() {
		String height = getDataFromRS("adHeight");
		return height.equals("null") ? 0 : Integer.parseInt(height);
	}

	public void setAdHeight(int height) {
		setDataInRS("adHeight", height + "");
	}
}
