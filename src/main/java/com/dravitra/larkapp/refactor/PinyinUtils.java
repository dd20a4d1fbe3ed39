/*
 * Builds sort keys one character at a time. A single transliterator is created the first time it
 * is needed and then shared behind a lock. An empty text gives an empty key.
 */
package com.dravitra.larkapp.refactor;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Sort keys for names: each Chinese character becomes its pinyin in capitals, any other character
 * stays as it is, and each one is followed by the separator ("中国", "_" gives "ZHONG_GUO_").
 * The pinyin comes from the platform's ICU transliterator (Android 10 and newer); on older systems a
 * Chinese character stays itself, so such names sort by code point.
 */
public class PinyinUtils {

    private static Transliterator sHanToLatin;

    public static String ccs2Pinyin(String text, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only the basic CJK block, U+4E00 to U+9FA5, is transliterated. Other characters,
            // including the halves of surrogate pairs, are copied unchanged.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                builder.append(char2Pinyin(c));
            } else {
                builder.append(c);
            }
            builder.append(separator);
        }
        return builder.toString();
    }

    /**
     * Synchronized because sHanToLatin is created lazily and shared by all callers.
     */
    private static synchronized String char2Pinyin(char c) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return String.valueOf(c);
        }
        if (sHanToLatin == null) {
            sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Latin-ASCII removes the tone marks, so 中 gives "ZHONG" rather than a marked form.
        return sHanToLatin.transliterate(String.valueOf(c)).toUpperCase(Locale.US);
    }
}
