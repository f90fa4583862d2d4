/*
 * Encrypts and decrypts byte arrays with a fixed static key by packing the bytes into
 * little-endian 32-bit words, running a block cipher over the whole word array, and unpacking the
 * result. On encryption the plain length is added as an extra last word, and decryption reads that
 * word back to drop the zero padding.
 */
package com.priberex.utils;

public class Enc{
    private Enc() {
    }

    private static String encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";

    public static byte[] encrypt(byte[] str) {
        byte[] keyAry = encryptionKey.getBytes();
        if (str.length == 0) {
            return str;
        }
        // The data gets a length word but the key does not; for example, 5 bytes become 2 data
        // words plus a word holding 5.
        return intsToBytes(encrypt(bytesToInts(str, true), bytesToInts(keyAry, false)), false);
    }

    public static byte[] decrypt(byte[] str) {
        byte[] keyAry = encryptionKey.getBytes();
        if (str.length == 0) {
            return str;
        }
        // The ciphertext already ends in the length word, so it is packed without a new one; a
        // stored length above the unpacked size yields null.
        return intsToBytes(decrypt(bytesToInts(str, false), bytesToInts(keyAry, false)), true);
    }

    public static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // A short key is zero-padded to four words, because the key index p & 3 ^ e always lies in
        // 0..3.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum = 0, e;
        int DELTA = 0x9e3779b9;
        // The round count falls as the array grows: 2 words give 6 + 26 = 32 rounds, and 53 or
        // more words give 6.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum = sum + DELTA;
            e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            y = v[0];
            // The last word wraps round, using the already updated v[0] as its right neighbour and
            // p equal to n for the key index.
            z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

    public static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum, e;
        int DELTA = 0x9e3779b9;
        int q = 6 + 52 / (n + 1);
        // The sum starts at its final encrypt value and steps down by DELTA, undoing the rounds in
        // reverse; int overflow wraps alike both ways, so it reaches 0 after q steps.
        sum = q * DELTA;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            int p;
            // The words are restored from last to first, the reverse of encrypt's order.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            sum = sum - DELTA;
        }
        return v;
    }

    private static int[] bytesToInts(byte[] ary, boolean includeLength) {
        // The length is rounded up to whole words, so 5 bytes need 2.
        int len = ((ary.length & 3) == 0)
                ? (ary.length >>> 2)
                : ((ary.length >>> 2) + 1);
        int[] intAry;
        if (includeLength) {
            intAry = new int[len + 1];
            intAry[len] = ary.length;
        } else {
            intAry = new int[len];
        }
        for (int i = 0, l = ary.length; i < l; i++) {
            // Byte i goes into word i/4 at bit offset 8*(i%4); the 0xff mask stops negative bytes
            // from sign-extending.
            intAry[i >>> 2] |= (0xff & ((int) ary[i])) << ((i & 3) << 3);
        }
        return intAry;
    }

    private static byte[] intsToBytes(int[] ary, boolean hasLength) {
        int len = ary.length << 2;
        if (hasLength) {
            int n = ary[ary.length - 1];
            if (n > len) {
                return null;
            } else {
                len = n;
            }
        }
        byte[] byteAry = new byte[len];
        for (int i = 0; i < len; i++) {
            byteAry[i] = (byte) ((ary[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
        }
        return byteAry;
    }
}
