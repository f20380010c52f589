/*
 * Encrypts text with AES under a fixed built-in key and returns the ciphertext as Base64; security
 * failures surface as IllegalStateException.
 */
package top.weldavio.core.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密, 结果为 Base64 文本
 */
public class CipherUtil {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String DEFAULT_KEY = "weldavio#matrix!";

    private CipherUtil() {
    }

    public static String defaultEncrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The key is the UTF-8 bytes of DEFAULT_KEY; AES accepts only 16, 24 or 32 key bytes,
            // so any other length makes init throw.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
