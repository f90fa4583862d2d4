package com.priberex;

import com.priberex.utils.StringUtil;

import java.util.Vector;

/**
 * This class helps the game seperate level data either from Playlist level
 * set or Story level set. References to one or the other is kept in the
 * records store. */
public class LevelManager {

	public String[] levels;

	public int currentLevelID = 0;
	public String currentLevelName = "";
	public String currentLevelCreator = "";

	private static LevelManager instance;

	public static LevelManager getInstance() {
		if (instance == null) {
			instance = new LevelManager();
		}
		return instance;

	}

	/**
	 * Loads al levels from a records store.
	 * @return returns levels as a list of strings, where every list entry is a different level.
	 */
	public String[] loadLevelsFromRS() {
		return Record.getInstance().getData("levels" + AssetManager.getInstance().getProperty("Game-Id"));
	}
	/**
	 * Loads Playlist levels from the records store.
	 * @return returns levels as a list of strings, where every list entry is a different level.
	 */
	public String[] loadPlaylistLevelsFromRS() {
		return Record.getInstance().getData("playlistlevels" + AssetManager.getInstance().getProperty("Game-Id") );
	}

	/**
	 * Extracts all leves from a levelsString.
	 * @param levelsString all levels in one long string.
	 * @return returns levels as a list of strings, where every list entry is a different level.
	 */
	public String[] extractLevels(String levelsString) {
		levelsString = StringUtil.replace(levelsString, "Â", "");
		levelsString = StringUtil.replace(levelsString, "Ã", "");
		this.levels = StringUtil.split(levelsString, "+");
		return levels;
	}

	/**
	 * Extracts all leves from a levelsString and stores them as playlist levels.
	 * @param levelsString all levels in one long string.
	 */
	public void extractPlaylistLevels(String levelsString) {
		levelsString = StringUtil.replace(levelsString, "Â", "");
		levelsString = StringUtil.replace(levelsString, "Ã", "");
		this.levels = StringUtil.split(levelsString, "+");

			for (int i = 0; i < levels.length; i++){
				System.out.println(levels[i]);
			}
		

		Record.getInstance().setBulkData("playlistlevels" + AssetManager.getInstance().getProperty("Game-Id"), levels);
	}

	/**
	 * Gets the raw level data.
	 * @param whichLevel 
	 * @return The level as a textstring. Not as an registred object.
	 */
	public String getLevel(int whichLevel) {
		String b = AssetManager.getInstance().readResource("/level" + whichLevel);

		getInstance().currentLevelID = Integer.parseInt(b.substring(0, b
				.indexOf(";")));
		b = b.substring(b.indexOf(";") + 1, b.length());

		getInstance().currentLevelName = b.substring(0, b.indexOf(";"));
		b = b.substring(b.indexOf(";") + 1, b.length());

		getInstance().currentLevelCreator = b.substring(0, b.indexOf(";"));
		b = b.substring(b.indexOf(";") + 1, b.length());

		System.out.println(getInstance().currentLevelID + ", "
				+ getInstance().currentLevelName + ", "
				+ getInstance().currentLevelCreator);

		return b;
	}

	/**
	 * Gets the raw level data from a records store.
	 * @param whichLevel 
	 * @return The level as a textstring. Not as an registred object.
	 */
	public String getLevelFromRS(int whichLevel) {
		
		String[] tmp = loadLevelsFromRS();

		System.out.println("tmp[] has size = " + tmp.length);
		String b = tmp[whichLevel - 1];

		System.out.println("in getLevelfromRS er level på plads " + whichLevel
				+ " = " + b);

		getInstance().currentLevelID = Integer.parseInt(b.substring(0, b
				.indexOf(";")));
		b = b.substring(b.indexOf(";") + 1, b.length());

		getInstance().currentLevelName = b.substring(0, b.indexOf(";"));
		b = b.substring(b.indexOf(";") + 1, b.length());

		getInstance().currentLevelCreator = b.substring(0, b.indexOf(";"));
		b = b.substring(b.indexOf(";") + 1, b.length());

		System.out.println(getInstance().currentLevelID + ", "
				+ getInstance().currentLevelName + ", "
				+ getInstance().currentLevelCreator);

		return b;
	}

	/**
	 * Gets the raw level from a records store (used if playlist levels are played).
	 * @param whichLevel
	 * @return
	 */
	public String getPlaylistLevel(int whichLevel) {
		String[] tmp = loadPlaylistLevelsFromRS();

		String b = tmp[whichLevel - 1];

		getInstance().currentLevelID = Integer.parseInt(b.substring(0, b
				.indexOf(";")));
		b = b.substring(b.indexOf(";") + 1, b.length());

		getInstance().currentLevelName = b.substring(0, b.indexOf(";"));
		b = b.substring(b.indexOf(";") + 1, b.length());

		getInstance().currentLevelCreator = b.substring(0, b.indexOf(";"));
		b = b.substring(b.indexOf(";") + 1, b.length());

		System.out.println(getInstance().currentLevelID + ", "
				+ getInstance().currentLevelName + ", "
				+ getInstance().currentLevelCreator);

		return b;
	}

	/**
	 * Saves the level data string in the records store.
	 * @param levelsString
	 */
	public void saveLevels(String levelsString) {
		System.out.println("Save levels!!!!!!!!!!! ");
			Record.getInstance().setData("levels" + AssetManager.getInstance().getProperty("Game-Id"), levelsString);
	}

	/**
	 * Returns how many playlist levels are in the records store.
	 * @return
	 */
	public int numberOfLevels() {
		return loadPlaylistLevelsFromRS().length;
	}

	/**
	 * Returns how many story levels are in the records store.
	 * @return
	 */
	public int numberOfStoryModeLevels() {
		return loadLevelsFromRS().length;
	}

	/**
	 * Based on a given _id, find the index of an actual level. These two is needed because the Id of a story mode level
	 * is not nessesarely the same as the index of it off the level in the list of retrived levels.
	 * @param levelID
	 * @return
	 */
	public int findLevel(int levelID) {
		System.out.println("Find level på id = " + levelID);
		int level = 0;
		int id;
		String[] tmpLevels = loadLevelsFromRS();
		for (int i = 0; i < tmpLevels.length - 1; i++) {
			System.out.println("Check levels...");
			id = Integer.parseInt(tmpLevels[i].substring(0, tmpLevels[i]
					.indexOf(";")));
			System.out.println("id = " + id);
			if (id == levelID) {
				i++;
				System.out.println("Returning an ID = " + i);
				return i;
			}
		}
		return level;
	}

	/**
	 * Save all locally bundles levels in a records store.
	 */
	public void saveLevelsInRS() {

		System.out.println("Save levels in RS !!!!!!!!!!!!!!!!!");

		boolean keep = true;
		int i = 0;
		Vector v = new Vector();
		while (keep) {
			i++;
			String levelData = AssetManager.getInstance().readResource("/level" + i);

			System.out.println("now opening file " + i);
			v.addElement(levelData);
			if (levelData.equals("")) {
				keep = false;
			}
		}
		System.out.println("And v size = " + v.size());

		String[] fileLevels = new String[v.size() - 1];

		for (int f = 0; f < v.size() - 1; f++) {

			fileLevels[f] = v.elementAt(f).toString();

		}

		System.out.println("fileLevels = " + fileLevels.length);
		
			Record.getInstance().setBulkData("levels" + AssetManager.getInstance().getProperty("Game-Id"), fileLevels);

	}

}
