/*
 * Hashes a string with MD5 and renders the digest as uppercase hexadecimal, two characters per
 * byte, high nibble first.
 */
package netutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {
    public static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String md5Hex(String message) {
        // Uses the platform default charset, so the digest depends on it for non-ASCII input.
        byte[] messageDigest = message.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(messageDigest);
            messageDigest = md.digest();
            char[] resultCharArray = new char[messageDigest.length * 2];
            int index = 0;
            for (byte b : messageDigest) {
                // Masking with `0xf` after the shift drops sign-extension bits. For example, byte
                // 0xAB (-85) becomes 0x0FFFFFFA after `>>> 4`, which masks to `A`, then `B`,
                // giving "AB".
                resultCharArray[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                resultCharArray[index++] = HEX_DIGITS[b & 0xf];
            }
            return new String(resultCharArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null is returned only when no MD5 implementation is available.
        return null;
    }
}
