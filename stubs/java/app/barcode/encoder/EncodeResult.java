/*
 * Stands for the ResultList of zxing's qrcode.encoder.MinimalEncoder, a package-private class: the
 * cheapest edge chain turned into segments, first to last. Consecutive edges in one mode and charset
 * join into one segment, and an ECI segment goes before a byte segment that switches charset.
 */
package app.barcode.encoder;

import app.handlers.SegmentOptimizer;

import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.util.ArrayList;

public final class EncodeResult {
    public record Segment(Mode mode, int from, int length, int charsetIndex) {}

    public final Version version;
    public final int bits;
    public final ArrayList<Segment> segments = new ArrayList<>();

    public EncodeResult(SegmentOptimizer optimizer, Version version, EncodingEdge solution) {
        this.version = version;
        this.bits = solution.cost;
        int length = 0;
        for (EncodingEdge edge = solution; edge != null; edge = edge.previous) {
            length += edge.length;
            if (edge.previous == null || edge.previous.mode != edge.mode || edge.needEci) {
                segments.add(0, new Segment(edge.mode, edge.from, length, edge.charsetIndex));
                length = 0;
            }
            if (edge.needEci) {
                segments.add(0, new Segment(Mode.ECI, edge.from, 0, edge.charsetIndex));
            }
        }
    }
}
