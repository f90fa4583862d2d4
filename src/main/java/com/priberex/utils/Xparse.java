package com.priberex.utils;

import java.util.Hashtable;

import unnamed.DynamicArray;

/**
 * Xparse is a simple recursive descent XML parser.
 * It takes a string of XML and gives you back a tree of Node objects.
 */

public class Xparse {
    public static int uidCounter = 0;
    public static DynamicArray nodeRegistry = new DynamicArray();

    /**
     * Holds position data for parsing and iterative parse results.
     * This makes it possible for parseStartTag() to call parseElements(), which calls parseStartTag().
     */
    private static class ParseState {
        public String rest = new String();
        public DynamicArray contents = new DynamicArray();
        public String tagName = new String();
    }

    /**
     * Substring from start to end; when end lies past the string or before start, the rest from start.
     */
    private static String safeSubstring(String str, int start, int end) {
        if (end >= start && str.length() >= end) {
            return str.substring(start, end);
        }
        return str.substring(start);
    }

    /**
     * Parse the string and return the root node.
     * @param input The input string of xml.
     * @return The root node that holds the hierarchical data structure.
     */
    public Node parse(String input) {
        uidCounter = 0;
        nodeRegistry = new DynamicArray();
        ParseState parseState = new ParseState();
        parseState.rest = stripHeader(input);
        Node rootNode = Node.createElement();
        rootNode.name = "ROOT";
        parseState = parseElements(parseState);
        rootNode.contents = parseState.contents;
        rootNode.index = nodeRegistry;
        nodeRegistry = new DynamicArray();
        return rootNode;
    }

    /**
     * This is the real recursive part
     */
    public final ParseState parseElements(ParseState parseState) {
        for (;;) {
            if (parseState.rest.length() == 0) break;
            if (parseState.rest.indexOf('<') != 0) {
                /* then we have a chardata */
                int currentPos = parseState.contents.size();
                parseState.contents.set(Node.createChardata(), currentPos);
                int nextTag = parseState.rest.indexOf("<");
                if (nextTag != -1) {
                    String text = safeSubstring(parseState.rest, 0, nextTag);
                    parseState.contents.setProperty(unescapeXml(text), currentPos, "value");
                    parseState.rest = safeSubstring(parseState.rest, nextTag, parseState.rest.length());
                } else {
                    String text = parseState.rest;
                    parseState.contents.setProperty(unescapeXml(text), currentPos, "value");
                    parseState.rest = "";
                }
            } else {
                /* we have a tag or a PI */
                String ahead = safeSubstring(parseState.rest, 1, 2);
                if (ahead.equals("?")) {
                    parseState = parseProcessingInstruction(parseState);
                    continue;
                }
                ahead = safeSubstring(parseState.rest, 1, 4);
                if (ahead.equals("!--")) {
                    parseState = parseComment(parseState);
                    continue;
                }
                ahead = safeSubstring(parseState.rest, 1, 9);
                if (ahead.equals("![CDATA[")) {
                    parseState = parseCdata(parseState);
                    continue;
                }
                ahead = safeSubstring(parseState.rest, 1, parseState.tagName.length() + 3);
                if (ahead.equals("/" + parseState.tagName + ">") || trimWhitespace(ahead).equals("/" + parseState.tagName)) {
                    parseState.rest = safeSubstring(parseState.rest, parseState.rest.indexOf(">") + 1, parseState.rest.length());
                    parseState.tagName = "";
                    break;
                } else {
                    parseState = parseStartTag(parseState);
                }
            }
        }
        return parseState;
    }

    /**
     * Parse a tag, create a node, and recurse
     */
    public final ParseState parseStartTag(ParseState parseState) {
        int endElementTagLocation = parseState.rest.indexOf(">");
        /* check for the empty element tag format */
        String inBetweenChar = safeSubstring(parseState.rest, endElementTagLocation - 1, endElementTagLocation);
        boolean isEmptyElement = inBetweenChar.equals("/");
        if (isEmptyElement) endElementTagLocation--;
        //take everything from between the brackets 
        String element = safeSubstring(parseState.rest, 1, endElementTagLocation);
        element = tabsToSpaces(element);
        /* parse the element name */
        int spaceLocation = element.indexOf(" ");
        String attributeString = new String();
        String tagName = new String();
        String tagContents = null;
        if (spaceLocation != -1) {
            tagName = element.substring(0, spaceLocation);
            /* we split into the tag name... */
            attributeString = element.substring((spaceLocation + 1), element.length());
            /* ...and the attribute string that gets parsed later. */
        } else {
            /* there are no attributes, just a tag name */
            tagName = element;
        }
        /* create a new node for the current tag */
        int currentPos = parseState.contents.size();
        parseState.contents.set(Node.createRegisteredElement(), currentPos);
        parseState.contents.setProperty(trimWhitespace(tagName), currentPos, "name");
        if (attributeString.length() > 0) {
            parseState.contents.setProperty(parseAttributes(attributeString), currentPos, "attributes");
        }
        if (!isEmptyElement) {
            ParseState nextLevelState = new ParseState();
            nextLevelState.rest = safeSubstring(parseState.rest, (endElementTagLocation + 1), parseState.rest.length());
            nextLevelState.tagName = tagName;
            nextLevelState = parseElements(nextLevelState);
            parseState.contents.setProperty(nextLevelState.contents, currentPos, "contents");
            parseState.rest = nextLevelState.rest;
        } else {
            parseState.rest = safeSubstring(parseState.rest, (endElementTagLocation + 2), parseState.rest.length());
        }
        return parseState;
    }

    /**
     * parseElements calls this only when it makes sure we have a real processing instruction
     */
    public final ParseState parseProcessingInstruction(ParseState parseState) {
        int endPiTagLocation = parseState.rest.indexOf("?>");
        String pi = Xparse.safeSubstring(parseState.rest, 2, endPiTagLocation);
        int currentPos = parseState.contents.size();
        parseState.contents.set(Node.createPi(), currentPos);
        parseState.contents.setProperty(pi, currentPos, "value");
        parseState.rest = safeSubstring(parseState.rest, (endPiTagLocation + 2), parseState.rest.length());
        return parseState;
    }

    /**
     * parseElements calls this only when it makes sure we have a real comment
     */
    public final ParseState parseComment(ParseState parseState) {
        int endCommentLocation = parseState.rest.indexOf("-->");
        String comment = Xparse.safeSubstring(parseState.rest, 4, endCommentLocation);
        int currentPos = parseState.contents.size();
        parseState.contents.set(Node.createComment(), currentPos);
        parseState.contents.setProperty(comment, currentPos, "value");
        parseState.rest = safeSubstring(parseState.rest, (endCommentLocation + 3), parseState.rest.length());
        return parseState;
    }

    /**
     * parseElements calls this only when it makes sure we have a real CDATA section
     */
    public final ParseState parseCdata(ParseState parseState) {
        int endCdataLocation = parseState.rest.indexOf("]]>");
        String cdata = Xparse.safeSubstring(parseState.rest, 9, endCdataLocation);
        int currentPos = parseState.contents.size();
        parseState.contents.set(Node.createChardata(), currentPos);
        parseState.contents.setProperty(cdata, currentPos, "value");
        parseState.rest = safeSubstring(parseState.rest, (endCdataLocation + 3), parseState.rest.length());
        return parseState;
    }

    /**
     * we pass the attributes string from the start tag parsing code so we can iterate through it for attributes.
     */
    public final Hashtable parseAttributes(String attributeStringWillBeDestroyed) {
        String attributeString = attributeStringWillBeDestroyed;
        Hashtable hash = new Hashtable();
        while (true) {
            /* could be invalid input, so we need to verify... */
            int nextEq = attributeString.indexOf("=");
            if (attributeString.length() == 0 || nextEq == -1) break;
            /* is there a next one? */
            int nextSquote = attributeString.indexOf("'");
            int nextDquote = attributeString.indexOf("\"");
            int nextQuote = 0;
            String quote = new String();
            if (nextSquote < nextDquote && nextSquote != -1 || nextDquote == -1) {
                nextQuote = nextSquote;
                quote = "'";
            }
            if ((nextDquote < nextSquote || nextSquote == -1) && nextDquote != -1) {
                nextQuote = nextDquote;
                quote = "\"";
            }
            int endValue = attributeString.indexOf(quote, nextQuote + 1);
            String value = attributeString.substring(nextQuote + 1, endValue);
            hash.put(trimWhitespace(attributeString.substring(0, nextEq)), unescapeXml(value));
            attributeString = attributeString.substring(endValue + 1, attributeString.length());
        }
        return hash;
    }

    /***************************************************************************
     * utility functions
     **************************************************************************/
    /**
     * removes the XML declaration and the DTD, and turns CR LF and CR line ends into LF
     * @param input The input that represents xml string
     */
    public static String stripHeader(String input) {
        DynamicArray tmpArray = new DynamicArray();
        tmpArray.explode(input, "\r\n");
        tmpArray.explode(tmpArray.join("\n"), "\r");
        String newInput = tmpArray.join("\n");
        int iStart = newInput.indexOf("<");
        if (newInput.substring(iStart, iStart + 3).equals("<?x") || newInput.substring(iStart, iStart + 3).equals("<?X")) {
            /* skip the XML declaration */
            newInput = newInput.substring(newInput.indexOf("?>") + 2, newInput.length());
        }
        int dtdPosition = newInput.indexOf("<!DOCTYPE");
        if (dtdPosition != -1) /* skip the DTD, with its internal subset if there is one */ {
            int dtdEnd = newInput.indexOf(">", dtdPosition) + 1;
            int dtdInternalSubsetStart = newInput.indexOf("[", dtdPosition);
            if (dtdInternalSubsetStart < dtdEnd && dtdInternalSubsetStart != -1) {
                dtdEnd = newInput.indexOf("]>", dtdPosition) + 2;
            }
            newInput = newInput.substring(dtdEnd, newInput.length());
        }
        return newInput;
    }

    /**
     * removes all newlines, spaces and tabs
     */
    public static String trimWhitespace(String attributeString) {
        DynamicArray tmpArray = new DynamicArray();
        tmpArray.explode(attributeString, "\n");
        tmpArray.explode(tmpArray.join(""), " ");
        tmpArray.explode(tmpArray.join(""), "\t");
        return tmpArray.join("");
    }

    /**
     * turns newlines and tabs into spaces
     */
    public static String tabsToSpaces(String attributeString) {
        DynamicArray tmpArray = new DynamicArray();
        tmpArray.explode(attributeString, "\n");
        tmpArray.explode(tmpArray.join(" "), "\t");
        return tmpArray.join(" ");
    }

    /**
     * replaces the predefined XML entity references by their characters
     */
    public static String unescapeXml(String escapedString) {
        DynamicArray tmpArray = new DynamicArray();
        tmpArray.explode(escapedString, "&lt;");
        tmpArray.explode(tmpArray.join("<"), "&gt;");
        tmpArray.explode(tmpArray.join(">"), "&quot;");
        tmpArray.explode(tmpArray.join("\""), "&apos;");
        tmpArray.explode(tmpArray.join("'"), "&amp;");
        return tmpArray.join("&");
    }

}
