/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose key, IV, key algorithm and
 * transformation all come from FPConstants.getInstance(). Both methods turn the key and IV strings
 * into UTF-8 bytes, build a SecretKeySpec and an IvParameterSpec, and run a single doFinal.
 * encrypt Base64-encodes the ciphertext, and decrypt Base64-decodes its input first, so decrypt
 * expects text in the form encrypt produces. They fail differently: decrypt catches the failure
 * and returns its input unchanged, while encrypt rethrows it as it is.
 */
package com.belnovex.android;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class AesUtils {
    /**
     * Both methods are static, so this instance holds no state.
     */
    public static final AesUtils INSTANCE = new AesUtils();

    /**
     * Returns the UTF-8 plaintext, or the same encryptedText string if Base64 decoding, key setup,
     * cipher lookup or doFinal throws any Exception.
     */
    public static final String decrypt(String encryptedText) {
        Intrinsics.checkNotNullParameter(encryptedText, "encryptedText");

        try {
            byte[] textToDecrypt = Base64.decode(encryptedText, Base64.DEFAULT);
            String eak = FPConstants.getInstance().eak();
            Intrinsics.checkNotNullExpressionValue(eak, "getNative().eak()");
            Charset charset = Charsets.UTF_8;
            // The key length is whatever the UTF-8 encoding of eak() yields, and the cipher
            // accepts or rejects that length at init.
            byte[]  bytes = eak.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            String eaa = FPConstants.getInstance().eaa();
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, eaa);
            String eaiv = FPConstants.getInstance().eaiv();
            Intrinsics.checkNotNullExpressionValue(eaiv, "getNative().eaiv()");
            byte[] ivBytes = eaiv.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "this as java.lang.String).getBytes(charset)");
            // The IV is read from eaiv() on every call. encrypt and decrypt read the same
            // constants, which lets one undo the other.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance(FPConstants.getInstance().eaap());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decrypt = cipher.doFinal(textToDecrypt);
            Intrinsics.checkNotNullExpressionValue(decrypt, "cipher.doFinal(textToDecrypt)");
            return new String(decrypt, charset);
        } catch (Exception e) {
            // The stack trace is printed and the input is returned, so callers get no exception
            // and receive the original text back.
            e.printStackTrace();
            return encryptedText;
        }
    }


    /**
     * Returns the Base64 text of the ciphertext of the UTF-8 bytes. The DEFAULT flag inserts line
     * breaks into long output, and Base64.decode in decrypt accepts them.
     */
    public static final String encrypt(String textToEncrypt) {
        Intrinsics.checkNotNullParameter(textToEncrypt, "textToEncrypt");
        try {
            Charset charset = Charsets.UTF_8;
            byte[]  bytesToEncrypt = textToEncrypt.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytesToEncrypt, "this as java.lang.String).getBytes(charset)");
            String eak = FPConstants.getInstance().eak();
            Intrinsics.checkNotNullExpressionValue(eak, "getNative().eak()");
            byte[]  bytes = eak.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            String eaa = FPConstants.getInstance().eaa();
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, eaa);
            String eaiv = FPConstants.getInstance().eaiv();
            Intrinsics.checkNotNullExpressionValue(eaiv, "getNative().eaiv()");
            byte[] ivBytes = eaiv.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "this as java.lang.String).getBytes(charset)");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance(FPConstants.getInstance().eaap());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encryptedBytes = cipher.doFinal(bytesToEncrypt);
            String encoded = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(encrypt, Base64.DEFAULT)");
            return encoded;
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unwrapped through sneakyThrow. The throw
            // keyword is only there for the compiler, because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // 검사 예외를 감싸지 않고 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException occurs and the original throwable
        // propagates. The RuntimeException return type is never produced.
        throw (T) thrown;
    }

}
