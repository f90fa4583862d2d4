package com.priberex;

import com.priberex.utils.Base64;
import com.priberex.utils.Enc;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * This class takes care of retrieving text properties and textstings */
public class AssetManager {
	/**
	 * Contains all data read
	 */
	public String content = "";
	/**
	 * Help variables used while parsing the data read.
	 */
	public int textIndex = 0, separatorIndex = 0;
	/**
	 * Help variables used while parsing the data read.
	 */
	public String entry = "";
	/**
	 * Hashtable holding the parsed texts.
	 */
	public static Hashtable texts = new Hashtable();

	
	/**
	 * A singelton instance of the class
	 */
	private static AssetManager instance;

	/**
	 * Retrieves the singleton instance of the class
	 * @return returns the singelton instance
	 */
	public static AssetManager getInstance() {
		if (instance == null) {
			instance = new AssetManager();
		}
		return instance;
	}

	/**
	 * A property value is read from the "config" textfile.
	 * @param index
	 * @return
	 */
	public String getProperty(String index) {
		String returnValue = "";
		try {
			String readText = readResource("/resources/config");
			byte[] enc = Base64.decode(readText);
			byte[] buf = Enc.decrypt(enc);

			String c = new String(buf);
			returnValue = c.substring(c.indexOf(index) + index.length() + 1, c
					.indexOf(";", c.indexOf(index)));
		} catch (Exception e) {
		}

		return returnValue;
	}


	/**
	 * Reads all data from file and sends it back in a byte string
	 * @param resource	the name and path of the file containing the data.
	 * @return
	 */
	public final String readResource(String resource) {

		content = "";
		InputStream is = getClass().getResourceAsStream(resource);
		try {

			StringBuffer sb = new StringBuffer();

			for (int ch = 0; (ch = is.read()) != -1;) {

				sb.append((char) ch);  //adds the new char
			}
			content = sb.toString(); //sets the string
			is.close();

		} catch (Exception e) {

		}
		return content;
	}

	/**
	 * Parses a textfile to extract speech bubble texts.
	 * @param content	The data to be parsed
	 * @param baseName	every phrase have an identifying(hashkey) word - a baseName.
	 */
	public final void parseTexts(String content, String baseName) {
		textIndex = 0;
		while (content.indexOf(';', textIndex) != -1) {

			separatorIndex = content.indexOf(';', textIndex);

			if (separatorIndex != -1) {

				entry = content.substring(textIndex, separatorIndex);
				String name = baseName + entry.substring(0, entry.indexOf("="));
				String value = entry.substring(entry.indexOf("=") + 1, entry
						.length());
				System.out.println(name + ": " + value);
				texts.put(name, value);
			}
			textIndex = ++separatorIndex;
		}
	}

	/**
	 * Runs the parseTexts method with the right data sources and hashkey idetifiers
	 *
	 */
	public void readStrings() {
		parseTexts(readResource("/resources/texts"), "");
		String frameworkTexts = readResource("/com/priberex/resources/texts");
		System.out.println(frameworkTexts);
		parseTexts(frameworkTexts, "897cA2_");
		
	}

}
