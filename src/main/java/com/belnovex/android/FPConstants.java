package com.belnovex.android;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Cipher settings that AesUtils reads. The key and IV are made at random once per process, so
 * what this process encrypts it can decrypt.
 */
public final class FPConstants {
    private static final FPConstants INSTANCE = new FPConstants();

    private final String key = randomText();
    private final String iv = randomText();

    public static FPConstants getInstance() {
        return INSTANCE;
    }

    // 12 random bytes give 16 Base64 characters, the 16 bytes that AES-128 and its IV take
    private static String randomText() {
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public String eaa() {
        return "AES";
    }

    public String eaap() {
        return "AES/CBC/PKCS5Padding";
    }

    public String eak() {
        return key;
    }

    public String eaiv() {
        return iv;
    }
}
