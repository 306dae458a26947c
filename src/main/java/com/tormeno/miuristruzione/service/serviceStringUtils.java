package com.tormeno.miuristruzione.service;

public class serviceStringUtils {

    /**
     * Keeps the markup as it is and writes every character outside ASCII as a numeric character
     * reference, so "à" becomes "&#224;" and the page reads right whatever charset is assumed.
     */
    public static String encodeHtml(String text) {
        StringBuilder encoded = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (c < 128) encoded.append((char) c);
            else encoded.append("&#").append(c).append(';');
        });
        return encoded.toString();
    }
}
