/*
 * Runs portal answers through Xparse and APIClient. value reads a child's text, and find follows a
 * slash path with one 1-based index per step. encode builds query values.
 */
package com.priberex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priberex.APIClient;

import org.junit.Test;

/**
 * Xparse and Node on the portal's answers, and how the client reads and encodes them.
 */
public class XparseTest {

	/**
	 * Parsing goes through the client itself, so the declaration, line ends and entities are
	 * handled as the game handles them.
	 */
	private static Node response(String xml) {
		return new APIClient().response(xml);
	}

	@Test
	public void anAnswerWithDeclarationLineEndsAndEntitiesReadsBack() {
		Node response = response("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<response>\r\n  <name>Tom &amp; Jerry &lt;3&gt;</name>\r\n  <id>7</id>\r\n</response>");
		assertEquals("Tom & Jerry <3>", APIClient.value(response, "name"));
		assertEquals("7", APIClient.value(response, "id"));
	}

	@Test
	public void repeatedElementsAreFoundByTheirNumberAndNestedPathsByEachLevel() {
		Node root = new Xparse().parse("<response><count>2</count><challenge><id>1</id></challenge><challenge><id>2</id><name>b</name></challenge></response>");
		// {1, 2} picks the first response and then the second challenge. {1, 3} asks for a third
		// challenge, which doesn't exist, so the result is null.
		assertEquals("2", APIClient.value(root.find("response/challenge", new int[] { 1, 2 }), "id"));
		assertEquals("b", root.find("response/challenge/name", new int[] { 1, 2, 1 }).getCharacters());
		assertNull(root.find("response/challenge", new int[] { 1, 3 }));
		// response() gives the response element itself, so paths start below it. Xparse.parse
		// gives a root above it, which is why its paths start with "response".
		assertNull(response("<response><levels/></response>").find("levels/level", new int[] { 1, 1 }));
	}

	@Test
	public void missingAndEmptyElementsReadAsEmpty() {
		Node response = response("<response><levels></levels><error/></response>");
		// Empty, self-closed and absent elements all read as "".
		assertEquals("", APIClient.value(response, "levels"));
		assertEquals("", APIClient.value(response, "error"));
		assertEquals("", APIClient.value(response, "sessionID"));
	}

	@Test
	public void attributesOfAnEmptyElementTagAreParsed() {
		// Attribute values in single and double quotes both parse.
		Node level = response("<response><level id='2' name=\"Dusty road\"/></response>").find("level", new int[] { 1 });
		assertEquals("2", level.attributes.get("id"));
		assertEquals("Dusty road", level.attributes.get("name"));
	}

	@Test
	public void queryValuesArePercentEncodedAsUtf8() throws Exception {
		// Only letters, digits and "_-." pass through unchanged. A space becomes %20 rather than
		// "+", and "+" becomes %2B. U+00E6 gives the two UTF-8 bytes C3 A6.
		assertEquals("a%20b%26c%3D%3Cd%3E%2B_-.", APIClient.encode("a b&c=<d>+_-."));
		assertEquals("%C3%A6", APIClient.encode("\u00e6"));
	}
}
