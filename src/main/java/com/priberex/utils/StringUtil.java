/*
 * Offers split and replace on literal separators, with no regular expressions.
 */
package com.priberex.utils;

import java.util.Vector;

public class StringUtil {

    /**
     * Empty tokens are kept and the text after the last separator is always added, so "a,,b,"
     * gives a, empty, b, empty; with no separator the result is one element.
     */
    public static String[] split(String originallyString, String symbol) {
        String temp = originallyString;
        Vector vector = new Vector();
        int symbolIndex = temp.indexOf(symbol);
        while (symbolIndex >= 0) {
            String token = temp.substring(0, symbolIndex);
            vector.addElement(token);
            temp = temp.substring((symbolIndex + symbol.length()));
            symbolIndex = temp.indexOf(symbol);
        }
        vector.addElement(temp);
        String[] ary = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                ary[i] = (String) vector.elementAt(i);
            }
        }

        return ary;
    }

    /**
     * Matches are taken left to right from the remaining text, so inserted text is never
     * rescanned: replacing "a" by "aa" in "aa" gives "aaaa".
     */
    public static String replace(String stringOfText, String replaceWhat, String replaceBy) {
        String str = stringOfText;
        StringBuffer buffer = new StringBuffer();
        int i = str.indexOf(replaceWhat);
        int sl = replaceWhat.length();
        while (i != -1) {
            buffer.append(str.substring(0, i));
            buffer.append(replaceBy);
            str = str.substring(i + sl);
            i = str.indexOf(replaceWhat);
        }
        buffer.append(str);
        return buffer.toString();
    }
}
