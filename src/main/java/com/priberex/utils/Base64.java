package com.priberex.utils;

/**
 * Stand-in: decodes nothing. The configuration that AssetManager.getProperty reads
 * is hidden by the code and is not shipped, so every property reads as "".
 */
public class Base64 {
	public static byte[] decode(String data) {
		return new byte[0];
	}
}
