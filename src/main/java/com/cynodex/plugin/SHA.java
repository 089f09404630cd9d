/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as lowercase hex.
 */
package com.cynodex.plugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {

    /** SHA-1 of the string's UTF-8 bytes, as 40 hex digits. */
    public String Digest(String src)
    {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes unsigned, so each byte gives
                // two digits, 40 in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
