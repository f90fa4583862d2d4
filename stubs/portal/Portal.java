/*
 * Stand-in for the game portal's server (accounts, challenges, levels, playlist,
 * ads, statistics, scores, awards and coins), for running and testing the game on
 * this machine. It answers the game's calls as XML on
 * http://127.0.0.1:PORT/api?method=...; its challenges, levels and playlist come
 * from stubs/portal/data.txt. Coins are billing: every account has 0.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Portal {
	/** user name -> password */
	public final Map<String, String> passwords = new HashMap<>();
	/** session id -> user name */
	public final Map<String, String> sessions = new HashMap<>();
	/** user name -> coin balance; no call of the game's puts coins here */
	public final Map<String, Integer> coins = new HashMap<>();
	/** the data file's entries, split into their fields */
	public final List<String[]> data = new ArrayList<>();
	/** what the portal recorded: scores, awards, statistics and purchases, one line each */
	public final List<String> recorded = new ArrayList<>();
	private int nextAdID = 1;
	private HttpServer server;

	public Portal(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				data.add(line.split("\\|", -1));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new Portal(args.length > 1 ? args[1] : "stubs/portal/data.txt").start(Integer.parseInt(args[0]));
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", this::serve);
		server.start();
		System.out.println("Portal listening on http://127.0.0.1:" + port + "/api");
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> q = new TreeMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		System.out.println("Portal: " + q);
		byte[] body;
		String type = "text/xml";
		synchronized (this) {
			if ("getAd".equals(q.get("method"))) {
				body = ad(q.get("adID"), Integer.parseInt(q.get("width")), Integer.parseInt(q.get("height")));
				type = "image/png";
			} else {
				body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + answer(q) + "</response>").getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(Map<String, String> q) {
		String method = String.valueOf(q.get("method"));
		String user = sessions.get(q.get("sessionID"));
		switch (method) {
		case "userRegistration":
			if (q.get("username") == null || q.get("username").isEmpty() || passwords.containsKey(q.get("username"))) {
				return tag("error", "That user name can't be used.");
			}
			passwords.put(q.get("username"), q.get("password"));
			return newSession(q.get("username"));
		case "userLogin":
			if (q.get("password") == null || !q.get("password").equals(passwords.get(q.get("username")))) {
				return tag("error", "Wrong user name or password.");
			}
			return newSession(q.get("username"));
		case "validateSession":
			return tag("valid", String.valueOf(user != null));
		case "getCoins":
			return tag("coins", String.valueOf(user == null ? 0 : coins.getOrDefault(user, 0)));
		case "buyItems":
		case "sendScore":
		case "setAward":
		case "updateStats":
			q.remove("method");
			recorded.add(method + " " + user + " " + q);
			return tag("done", "true");
		case "getUserStatID":
			return tag("adID", String.valueOf(nextAdID++));
		case "getChallenges":
			StringBuilder list = new StringBuilder();
			int count = 0;
			for (String[] c : entries("challenge")) {
				list.append("<challenge>").append(tag("id", c[1])).append(tag("name", c[2])).append(tag("levelID", c[3])).append("</challenge>");
				count++;
			}
			return tag("count", String.valueOf(count)) + list;
		case "getChallenge":
			for (String[] c : entries("challenge")) {
				if (c[1].equals(q.get("challengeID"))) {
					return tag("ghost", c[4]) + tag("levelID", c[3]) + tag("username", c[5]) + tag("score", c[6]);
				}
			}
			return tag("error", "No such challenge.");
		case "getLevel":
			for (String[] l : entries("level")) {
				if (l[1].equals(q.get("levelID"))) {
					return tag("levelID", l[1]) + tag("name", l[2]) + tag("levelData", l[4]) + tag("ghost", l[5]);
				}
			}
			return tag("error", "No such level.");
		case "getPlaylist":
		case "updatePlaylist":
			StringBuilder levels = new StringBuilder();
			for (String[] p : entries("playlist")) {
				levels.append(levels.length() == 0 ? "" : "+").append(p[1]).append(';').append(p[2]).append(';').append(p[3]).append(';').append(p[4]);
			}
			return tag("levels", levels.toString());
		default:
			return tag("error", "Unknown method " + method + ".");
		}
	}

	private String newSession(String username) {
		String sessionID = UUID.randomUUID().toString();
		sessions.put(sessionID, username);
		return tag("sessionID", sessionID);
	}

	public List<String[]> entries(String kind) {
		List<String[]> found = new ArrayList<>();
		for (String[] entry : data) {
			if (entry[0].equals(kind)) {
				found.add(entry);
			}
		}
		return found;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	/** An ad of the asked size: a coloured field, framed, with a stripe for each digit of its id. */
	private static byte[] ad(String adID, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x1F5F8B));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xF2C40D));
		g.drawRect(2, 2, width - 5, height - 5);
		for (int i = 0; i < adID.length(); i++) {
			g.fillRect(10 + i * 20, 10, 12, 4 + 8 * (adID.charAt(i) - '0'));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
