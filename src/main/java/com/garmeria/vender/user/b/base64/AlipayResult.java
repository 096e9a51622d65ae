/*
 * Splits a raw payment result string into its resultStatus and result values; memo is matched but
 * dropped, and a key that never appears leaves its getter returning null, as does a null input.
 */
package com.garmeria.vender.user.b.base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {
    /**
     * Each value runs lazily to the first closing brace that is followed by another known key or
     * by the end, so braces inside a value survive: in result={a={x}} the value is a={x}. DOTALL
     * lets values span lines.
     */
    private static final Pattern FIELD = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|;?$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Trimming lets the end-of-input lookahead match even when trailing whitespace follows the
        // last field.
        Matcher m = FIELD.matcher(rawResult.trim());
        while (m.find()) {
            String key = m.group(1);
            if (key.equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (key.equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
