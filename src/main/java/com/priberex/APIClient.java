/*
 * Sends requests to a web portal over HTTP and turns its XML answers into updates of the game's
 * states and stores. Each call method packs its parameters as name/value pairs. userLogin fetches
 * on the caller's thread and returns the raw answer, while the others start a fresh APIClient on a
 * new thread. That object's run waits briefly for the Loader, fetches with request, and passes the
 * parsed response element to handle, or for getAd builds an image. Values that outlive a call,
 * such as the session id, user name and ad id, go into Record.
 */
package com.priberex;

import com.priberex.states.Challenges;
import com.priberex.states.Loader;
import com.priberex.states.PeriodOver;
import com.priberex.states.Playlist;
import com.priberex.utils.Node;
import com.priberex.utils.Xparse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * The portal client. Each call sends its arguments as query parameters to the
 * portal at the descriptor's Api-Url and reads the XML answer. Every call but
 * userLogin runs on a thread of its own and hands its results on.
 */
public class APIClient implements Runnable {
	private static APIClient instance;
	/**
	 * The call that this thread makes and its arguments, as name, value, name, value...
	 */
	public String method;
	public String[] args;
	/**
	 * The calls whose callers show the Loader until the answer is handed on.
	 */
	public static final String LOADER_CALLS = " getCoins getChallenges getChallenge getPlaylist updatePlaylist getUserStatID updateStats ";

	public static APIClient getInstance() {
		if (instance == null) {
			instance = new APIClient();
		}
		return instance;
	}

	public APIClient() {
	}

	/**
	 * Each background call gets its own object, so the method and args of calls in flight never
	 * mix.
	 */
	private APIClient(String method, String[] args) {
		this.method = method;
		this.args = args;
	}

	private void call(String method, String[] args) {
		new Thread(new APIClient(method, args)).start();
	}

	/**
	 * Runs on the caller's thread. Any failure, including a reply other than 200, is printed and
	 * yields "". On success the raw XML is returned, and the session id and name are kept only
	 * when the answer carries a sessionID.
	 */
	public String userLogin(String username, String password) {
		try {
			String answer = new String(request("userLogin", new String[] { "username", username, "password", password }), "UTF-8");
			keepSession(response(answer), username);
			return answer;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public void validateSession(String sessionID) {
		call("validateSession", new String[] { "sessionID", sessionID });
	}

	public void userRegistration(String username, String email, String password, String mobile) {
		call("userRegistration", new String[] { "username", username, "email", email, "password", password, "mobile", mobile });
	}

	public void getCoins(String sessionID) {
		call("getCoins", new String[] { "sessionID", sessionID });
	}

	public void buyItems(String sessionID, String type, String items) {
		call("buyItems", new String[] { "sessionID", sessionID, "type", type, "items", items });
	}

	public void sendScore(String sessionID, String levelID, String gameID, String score, String ghostData) {
		call("sendScore", new String[] { "sessionID", sessionID, "levelID", levelID, "gameID", gameID, "score", score, "ghostData", ghostData });
	}

	public void setAward(String sessionID, String awardID, String value) {
		call("setAward", new String[] { "sessionID", sessionID, "awardID", awardID, "value", value });
	}

	public void getChallenges(String sessionID, String gameID) {
		call("getChallenges", new String[] { "sessionID", sessionID, "gameID", gameID });
	}

	public void getChallenge(String sessionID, String challengeID, String levelID) {
		call("getChallenge", new String[] { "sessionID", sessionID, "challengeID", challengeID, "levelID", levelID });
	}

	public void getLevel(String sessionID, String levelID) {
		call("getLevel", new String[] { "sessionID", sessionID, "levelID", levelID });
	}

	public void getPlaylist(String sessionID, String gameID) {
		call("getPlaylist", new String[] { "sessionID", sessionID, "gameID", gameID });
	}

	public void updatePlaylist(String sessionID, String gameID) {
		call("updatePlaylist", new String[] { "sessionID", sessionID, "gameID", gameID });
	}

	public void getUserStatID(String sessionID, String gameID) {
		call("getUserStatID", new String[] { "sessionID", sessionID, "gameID", gameID });
	}

	/**
	 * starts and time go out as decimal text, e.g. 3 and 1200 become "3" and "1200"; cvs is not
	 * sent.
	 */
	public void updateStats(String sessionID, short starts, long time, String gameID, String adID, Cvs cvs) {
		call("updateStats", new String[] { "sessionID", sessionID, "starts", starts + "", "time", time + "", "gameID", gameID, "adID", adID });
	}

	public void getAd(String sessionID, String adID, int width, int height) {
		call("getAd", new String[] { "sessionID", sessionID, "adID", adID, "width", width + "", "height", height + "" });
	}

	public void run() {
		try {
			// their callers show the Loader after calling: hand on once it shows
			for (int i = 0; i < 20 && LOADER_CALLS.indexOf(" " + method + " ") != -1 && Cvs.getInstance().loadState.equals(""); i++) {
				Thread.sleep(50);
			}
			byte[] answer = request(method, args);
			if (method.equals("getAd")) {
				Image img = Image.createImage(answer, 0, answer.length);
				// args[3] is the adID value, since getAd puts it after the name sessionID, its
				// value and the name adID.
				AdManager.getInstance().save(img, img.getWidth(), img.getHeight(), args[3]);
				Loader.getInstance().loadComplete();
				Cvs.getInstance().updated();
			} else {
				handle(response(new String(answer, "UTF-8")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The ad and stats calls report a failure through adUpdated and the others through
			// loadComplete, so a failed request, a bad image or an unparsable number still gives
			// the caller its completion signal.
			if (method.equals("getUserStatID") || method.equals("updateStats") || method.equals("getAd")) {
				Cvs.getInstance().adUpdated();
			} else {
				Loader.getInstance().loadComplete();
			}
		}
	}

	/**
	 * Hands the portal's answer to a call on to the game.
	 */
	public void handle(Node response) {
		// Branches are tried in order, so the branch for a getPlaylist with no levels must stay
		// above the general getPlaylist branch, which would otherwise catch it too.
		if (method.equals("validateSession")) {
			// args[1] is the session id that was checked. A valid element other than "true", or
			// none at all, stores the text "null", which Record also returns for a value never
			// written.
			Record.getInstance().setSessionID(value(response, "valid").equals("true") ? args[1] : "null");
		} else if (method.equals("userRegistration")) {
			keepSession(response, args[1]);
		} else if (method.equals("getCoins")) {
			// A missing coins element reads as "", so parseInt throws and run's catch ends the
			// load instead.
			Payment.getInstance().coins = Integer.parseInt(value(response, "coins"));
			Loader.getInstance().loadCoinsComplete(Payment.getInstance().coins);
		} else if (method.equals("getChallenges")) {
			// Challenges are looked up by position from 1 to count; with count 2, find is asked
			// for challenge 1 and then challenge 2.
			int count = Integer.parseInt(value(response, "count"));
			for (int i = 1; i <= count; i++) {
				Node challenge = response.find("challenge", new int[] { i });
				Challenges.getInstance().addChallenge(value(challenge, "id"), value(challenge, "name"), value(challenge, "levelID"));
			}
			Challenges.getInstance().loaded();
			Loader.getInstance().loadComplete();
		} else if (method.equals("getChallenge")) {
			Challenges.getInstance().loadLevel(value(response, "ghost"), value(response, "levelID"), value(response, "username"), value(response, "score"));
		} else if (method.equals("getLevel")) {
			Challenges.getInstance().loadGame(value(response, "levelID"), value(response, "name"), value(response, "levelData"), value(response, "ghost"));
		} else if (method.equals("getPlaylist") && value(response, "levels").equals("")) {
			Playlist.getInstance().emptyPlaylist();
		} else if (method.equals("getPlaylist") || method.equals("updatePlaylist")) {
			LevelManager.getInstance().extractPlaylistLevels(value(response, "levels"));
			Loader.getInstance().loadComplete();
			// Both playlist calls share the extraction but lead on differently: getPlaylist starts
			// play, updatePlaylist returns to the menu.
			if (method.equals("getPlaylist")) {
				Loader.getInstance().playGame();
			} else {
				Loader.getInstance().menu();
			}
		} else if (method.equals("getUserStatID")) {
			Record.getInstance().setAdID(value(response, "adID"));
			PeriodOver.getInstance().adIDUpdated();
		} else if (method.equals("updateStats")) {
			PeriodOver.getInstance().statsUpdated();
		}
	}

	/**
	 * Stores the session id and the user name when the answer carries a session id.
	 */
	public void keepSession(Node response, String username) {
		// An answer without sessionID leaves the stored session id and user name as they were.
		String sessionID = value(response, "sessionID");
		if (!sessionID.equals("")) {
			Record.getInstance().setSessionID(sessionID);
			Record.getInstance().setUsername(username);
		}
	}

	public Node response(String answer) {
		// Parses the whole answer and returns the response element found with index 1, the same
		// lookup that value uses.
		return new Xparse().parse(answer).find("response", new int[] { 1 });
	}

	/**
	 * The text of the first child element of that name; "" when there is none.
	 */
	public static String value(Node node, String name) {
		// Any exception, such as a null node or a missing element, becomes "", which callers test
		// for instead of null.
		try {
			return node.find(name, new int[] { 1 }).getCharacters();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Builds the URL from the descriptor's Api-Url, then method, then each name/value pair; e.g.
	 * getCoins with {"sessionID","ab c"} gives Api-Url?method=getCoins&sessionID=ab%20c. args must
	 * hold an even number of entries, and only the values are encoded.
	 */
	public byte[] request(String method, String[] args) throws IOException {
		StringBuffer url = new StringBuffer(Midlet.getInstance().getAppProperty("Api-Url"));
		url.append("?method=").append(method);
		for (int i = 0; i < args.length; i += 2) {
			url.append('&').append(args[i]).append('=').append(encode(args[i + 1]));
		}
		System.out.println("API call = " + url);
		HttpConnection c = (HttpConnection) Connector.open(url.toString());
		try {
			// Any status other than 200 becomes an IOException, so run takes its failure path.
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("The portal answered " + c.getResponseCode());
			}
			InputStream is = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int ch; (ch = is.read()) != -1;) {
				out.write(ch);
			}
			is.close();
			return out.toByteArray();
		} finally {
			c.close();
		}
	}

	/**
	 * Percent-encodes a value for a query string.
	 */
	public static String encode(String value) throws IOException {
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		byte[] b = value.getBytes("UTF-8");
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff turns Java's signed byte into 0 to 255, so c >> 4 and c & 15 each
			// index hex within range.
			int c = b[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
				sb.append((char) c);
			} else {
				// Bytes outside letters, digits, '-', '_' and '.' are escaped: a space (0x20)
				// gives %20, and é, which is two UTF-8 bytes, gives %C3%A9.
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 15));
			}
		}
		return sb.toString();
	}
}
