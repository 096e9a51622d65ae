/*
 * Signs text with SHA1withRSA using a Base64-encoded PKCS#8 private key and returns the signature
 * as Base64.
 */
package com.garmeria.vender.user.b.base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA），私钥为 Base64 编码的 PKCS#8。
 */
public class RsaSigner {

    /**
     * @return Base64 编码的签名；私钥无效时返回 null
     */
    public static String sign(String content, String privateKey) {
        // Any failure, from bad Base64 or key bytes to an unavailable algorithm, is printed and
        // turned into null, so callers must check the result.
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);

            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            // The content is signed as its UTF-8 bytes, so the verifier must hash the same
            // encoding.
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
