/*
 * Stands for the character tables of zxing's qrcode.encoder.Encoder, which keeps them private or
 * package-private: the value of each ASCII character in alphanumeric mode (-1 where it has none)
 * and the test for text that is only double-byte Shift_JIS kanji.
 */
package app.barcode.encoder;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class EncodingCharsets {
    public static final int[] alphanumericTable = new int[96];

    static {
        Arrays.fill(alphanumericTable, -1);
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";
        for (int i = 0; i < chars.length(); i++) alphanumericTable[chars.charAt(i)] = i;
    }

    // Every character must encode to two Shift_JIS bytes whose first lies in 0x81-0x9F or 0xE0-0xEB.
    public static boolean isKanji(String text) {
        if (!Charset.isSupported("Shift_JIS")) return false;
        byte[] bytes = text.getBytes(Charset.forName("Shift_JIS"));
        if (bytes.length == 0 || bytes.length % 2 != 0) return false;
        for (int i = 0; i < bytes.length; i += 2) {
            int first = bytes[i] & 0xFF;
            if ((first < 0x81 || first > 0x9F) && (first < 0xE0 || first > 0xEB)) return false;
        }
        return true;
    }
}
