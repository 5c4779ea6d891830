/*
 * Stands for the Edge of zxing's qrcode.encoder.MinimalEncoder, a package-private class: one segment
 * step of the shortest-path search in SegmentOptimizer. cost is the total bit count of the encoding
 * up to and including this step: a new segment header (4 mode bits plus the character count field)
 * when the mode or the byte charset changes, an ECI designator (12 bits) when the charset changes,
 * and the data bits (numeric 4/7/10 for 1/2/3 digits, alphanumeric 6/11 for 1/2 characters, kanji
 * 13, byte 8 per encoded byte).
 */
package app.barcode.encoder;

import app.handlers.SegmentOptimizer;

import com.google.zxing.common.ECIEncoderSet;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

public final class EncodingEdge {
    public final Mode mode;
    public final int from;
    public final int charsetIndex;
    public final int length;
    public final EncodingEdge previous;
    public final boolean needEci;
    public final int cost;

    public EncodingEdge(SegmentOptimizer optimizer, Mode mode, int from, int charsetIndex, int length,
            EncodingEdge previous, Version version) {
        this.mode = mode;
        this.from = from;
        // Only byte segments choose a charset; the others carry on the previous one.
        this.charsetIndex = mode == Mode.BYTE || previous == null ? charsetIndex : previous.charsetIndex;
        this.length = length;
        this.previous = previous;
        int size = previous != null ? previous.cost : 0;
        needEci = mode == Mode.BYTE && (previous == null ? this.charsetIndex != 0
                : this.charsetIndex != previous.charsetIndex);
        if (previous == null || mode != previous.mode || needEci) {
            size += 4 + mode.getCharacterCountBits(version);
        }
        switch (mode) {
            case KANJI:
                size += 13;
                break;
            case ALPHANUMERIC:
                size += length == 1 ? 6 : 11;
                break;
            case NUMERIC:
                size += length == 1 ? 4 : length == 2 ? 7 : 10;
                break;
            case BYTE:
                ECIEncoderSet table = (ECIEncoderSet) optimizer.model;
                size += 8 * optimizer.text.substring(from, from + length).getBytes(table.getCharset(charsetIndex)).length;
                if (needEci) size += 4 + 8;
                break;
            default:
                break;
        }
        cost = size;
    }
}
