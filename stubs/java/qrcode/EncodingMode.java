/*
 * Stands for zxing's qrcode.decoder.Mode, in zxing's order (SegmentOptimizer switches on the
 * ordinals NUMERIC 1, ALPHANUMERIC 2, BYTE 4, KANJI 6), with the bits of the character count field
 * for versions 1-9, 10-26 and 27-40.
 */
package qrcode;

public enum EncodingMode {
    TERMINATOR(0, 0, 0),
    NUMERIC(10, 12, 14),
    ALPHANUMERIC(9, 11, 13),
    STRUCTURED_APPEND(0, 0, 0),
    BYTE(8, 16, 16),
    ECI(0, 0, 0),
    KANJI(8, 10, 12);

    private final int[] countBits;

    EncodingMode(int small, int medium, int large) {
        countBits = new int[]{small, medium, large};
    }

    public int getCharacterCountBits(QrVersion version) {
        return countBits[version.number <= 9 ? 0 : version.number <= 26 ? 1 : 2];
    }
}
