/*
 * Picks the cheapest way to split text into encoding segments by a shortest-path search over
 * character positions. Each edge starts at a position, covers one to three characters in one mode,
 * and is stored only if it is cheaper than what its target cell already holds. encode seeds edges
 * at position 0, extends stored edges position by position, then returns the cheapest edge ending
 * at the text's end. model must be an ECIEncoderSet before encode runs; the constructors leave it as
 * an empty string or null.
 */
package app.handlers;

import app.barcode.encoder.EncodeResult;
import app.barcode.encoder.EncodingCharsets;
import app.barcode.encoder.EncodingEdge;
import app.barcode.encoder.VersionSizeClassifier;

import com.google.zxing.WriterException;
import com.google.zxing.common.ECIEncoderSet;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

public final class SegmentOptimizer {
    public String text;
    public Object model;
    public boolean useAlphabet;
    public int bitCount;

    public SegmentOptimizer() {
        this.text = "";
        this.model = "";
        this.useAlphabet = true;
    }

    /**
     * Leaves every field at its Java default: text and model null, useAlphabet false, bitCount 0.
     */
    public SegmentOptimizer(int unused) {}

    public EncodeResult encode(Version version) throws WriterException {
        String text = this.text;
        int textLen = text.length();
        ECIEncoderSet model = (ECIEncoderSet) this.model;
        int numCharsets = model.length();
        // Edges indexed by end position, charset and mode slot
        EncodingEdge[][][] edges = new EncodingEdge[textLen + 1][numCharsets][4];
        this.addEdges(version, edges, 0, null);

        int bestCharset;
        int bestMode;
        int i;
        // Every edge ends after its start, so each cell at i is complete before i is visited.
        // Edges that reach textLen are not extended further.
        for (i = 1; i <= textLen; ++i) {
            for (bestCharset = 0; bestCharset < numCharsets; ++bestCharset) {
                for (bestMode = 0; bestMode < 4; ++bestMode) {
                    EncodingEdge edge = edges[i][bestCharset][bestMode];
                    if (edge != null && i < textLen) {
                        this.addEdges(version, edges, i, edge);
                    }
                }
            }
        }

        bestCharset = -1;
        bestMode = -1;
        // bestCharset indexes the charset dimension and bestMode the mode slot. Both stay -1
        // when no edge reaches the end.
        int bestCost = Integer.MAX_VALUE;

        // Cheapest edge that reaches the end of the text
        for (i = 0; i < numCharsets; ++i) {
            for (int j = 0; j < 4; ++j) {
                EncodingEdge edge = edges[textLen][i][j];
                if (edge != null && edge.cost < bestCost) {
                    bestCost = edge.cost;
                    bestCharset = i;
                    bestMode = j;
                }
            }
        }

        if (bestCharset < 0) {
            throw new WriterException("Internal error: failed to encode \"" + text + "\"");
        } else {
            return new EncodeResult(this, version, edges[textLen][bestCharset][bestMode]);
        }
    }

    /**
     * Adds every edge that can start at from, each extending previous, which is null at position
     * 0. If priorityIndex is non-negative and that charset can encode the character, byte edges
     * use only that charset; otherwise one byte edge is added per charset that can encode it.
     * Kanji, alphanumeric and numeric edges always use charset 0.
     */
    public void addEdges(Version version, EncodingEdge[][][] edges, int from, EncodingEdge previous) {
        ECIEncoderSet model = (ECIEncoderSet) this.model;
        int start = 0;
        int end = model.length();
        int characterSet = model.getPriorityEncoderIndex();
        if (characterSet >= 0 && model.canEncode(this.text.charAt(from), characterSet)) {
            start = characterSet;
            end = characterSet + 1;
        }

        int temp;
        for (temp = start; temp < end; ++temp) {
            if (model.canEncode(this.text.charAt(from), temp)) {
                Mode mode = Mode.BYTE;
                storeBestEdge(edges, from, new EncodingEdge(this, mode, from, temp, 1, previous, version));
            }
        }

        if (isCharInMode(Mode.KANJI, this.text.charAt(from))) {
            storeBestEdge(edges, from, new EncodingEdge(this, Mode.KANJI, from, 0, 1, previous, version));
        }

        temp = this.text.length();
        int current;
        if (isCharInMode(Mode.ALPHANUMERIC, this.text.charAt(from))) {
            // An alphanumeric edge takes two characters when the next one also qualifies,
            // otherwise one. The from + 1 bound keeps charAt inside the text.
            if (from + 1 < temp && isCharInMode(Mode.ALPHANUMERIC, this.text.charAt(from + 1))) {
                current = 2;
            } else {
                current = 1;
            }

            Mode alphanumericMode = Mode.ALPHANUMERIC;
            storeBestEdge(edges, from, new EncodingEdge(this, alphanumericMode, from, 0, current, previous, version));
        }

        if (isCharInMode(Mode.NUMERIC, this.text.charAt(from))) {
            // Numeric edges take up to three digits. For example, in "1234" the edge from 0 covers
            // three digits and lands in cell 3, and from 3 a one-digit edge reaches cell 4.
            if (from + 1 < temp && isCharInMode(Mode.NUMERIC, this.text.charAt(from + 1))) {
                if (from + 2 < temp && isCharInMode(Mode.NUMERIC, this.text.charAt(from + 2))) {
                    current = 3;
                } else {
                    current = 2;
                }
            } else {
                current = 1;
            }

            storeBestEdge(edges, from, new EncodingEdge(this, Mode.NUMERIC, from, 0, current, previous, version));
        }

    }

    /**
     * The target cell is from + length for the edge's charset, and the mode picks one of four
     * slots. The strict > keeps the earlier edge when costs tie. A mode ordinal outside the four
     * handled ones throws.
     */
    public static void storeBestEdge(EncodingEdge[][][] edges, int from, EncodingEdge newEdge) {
        EncodingEdge[] edgeArray = edges[from + newEdge.length][newEdge.charsetIndex];
        Mode mode = newEdge.mode;
        // Slot of each supported mode, chosen by ordinal
        int index;
        switch (mode.ordinal()) {
            case 1:
                index = 2;
                break;
            case 2:
                index = 1;
                break;
            case 4:
                index = 3;
                break;
            case 6:
                index = 0;
                break;
            default:
                throw new IllegalStateException("Illegal mode " + mode);
        }

        EncodingEdge oldEdge = edgeArray[index];
        if (oldEdge == null || oldEdge.cost > newEdge.cost) {
            edgeArray[index] = newEdge;
        }

    }

    /**
     * Tests by mode ordinal: 1 accepts digits, 2 accepts characters below '`' that have an
     * alphanumericTable entry other than -1, 4 accepts anything, 6 accepts kanji, and any other
     * ordinal answers false. Characters at or above '`' are rejected without reading the table.
     */
    public static boolean isCharInMode(Mode mode, char ch) {
        switch (mode.ordinal()) {
            case 1:
                return ch >= '0' && ch <= '9';
            case 2:
                int code;
                if (ch < '`') {
                    code = EncodingCharsets.alphanumericTable[ch];
                } else {
                    code = -1;
                }

                return code != -1;
            case 4:
                return true;
            case 6:
                return EncodingCharsets.isKanji(String.valueOf(ch));
            default:
                return false;
        }
    }

    /**
     * Size class 0 gives version 9, class 1 gives 26, and every other class gives 40.
     */
    public static Version getVersionFor(int size) {
        int sizeClass = VersionSizeClassifier.ordinalOf(size);
        switch (sizeClass) {
            case 0:
                return Version.getVersionForNumber(9);
            case 1:
                return Version.getVersionForNumber(26);
            default:
                return Version.getVersionForNumber(40);
        }
    }
}
