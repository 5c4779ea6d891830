/*
 * Decodes a barcode or QR code from a grayscale frame stored as one byte per pixel. decode tries
 * the frame as given, then rotated 90 degrees each way. Each attempt in tryDecode uses a
 * HybridBinarizer first and falls back to a GlobalHistogramBinarizer. All attempts share one
 * static MultiFormatReader, configured once with the allowed formats and TRY_HARDER.
 */
package app.handlers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;

public abstract class BarcodeDecoder {
    /**
     * A single reader is shared by every call, and decode is synchronized on the class so only one
     * frame uses it at a time through that method.
     */
    public static final MultiFormatReader reader = new MultiFormatReader();

    static {
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.ITF);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public static synchronized String decode(byte[] data, int width, int height) {
        // Zero or negative sizes, or a buffer shorter than width*height, return null.
        if (width > 0 && height > 0) {
            int size = width * height;
            if (data.length >= size) {
                try {
                    String result = tryDecode(data, width, height);
                    if (result != null) {
                        return result;
                    }
                    // Only the first width*height bytes are copied, so the rotation indexes stay
                    // in range even when the buffer is longer.
                    byte[] gray = new byte[size];
                    System.arraycopy(data, 0, gray, 0, size);

                    // Retry with the image rotated 90 degrees clockwise
                    byte[] rot = new byte[size];
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            // Pixel (x, y) moves to row x, column height-1-y of an image that is
                            // height pixels wide. With width 4 and height 2, pixel (3, 0) lands at
                            // index 7, which is row 3, column 1.
                            rot[(height - 1 - y) + x * height] = gray[y * width + x];
                        }
                    }
                    // Width and height swap for the rotated image.
                    result = tryDecode(rot, height, width);
                    if (result != null) {
                        return result;
                    }

                    // Retry with the image rotated 90 degrees counterclockwise
                    rot = new byte[size];
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            // Pixel (x, y) moves to row width-1-x, column y, so in the same 4 by 2
                            // frame pixel (3, 0) lands at index 0.
                            rot[(width - 1 - x) * height + y] = gray[y * width + x];
                        }
                    }
                    return tryDecode(rot, height, width);
                } catch (Throwable t) {
                    return null;
                } finally {
                    // The reader is reset after every decode, whether it succeeded or not.
                    reader.reset();
                }
            }
        }
        return null;
    }

    public static String tryDecode(byte[] gray, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false);
        HybridBinarizer hybrid = new HybridBinarizer(source);
        MultiFormatReader reader = BarcodeDecoder.reader;
        String text;
        decoded: {
            try {
                BinaryBitmap bitmap = new BinaryBitmap(hybrid);
                Result result = reader.decodeWithState(bitmap);
                if (result != null) {
                    text = result.getText();
                    break decoded;
                }
            } catch (Exception e1) {
            }
            // Reached when decoding threw or returned null, and the reader is reset before the
            // second binarizer is tried.
            reader.reset();
            text = null;
        }

        if (text == null) {
            // The fallback binarizer reads the same luminance source built above.
            GlobalHistogramBinarizer global = new GlobalHistogramBinarizer(source);
            try {
                BinaryBitmap bitmap = new BinaryBitmap(global);
                Result result = reader.decodeWithState(bitmap);
                if (result != null) {
                    return result.getText();
                }
            } catch (Exception e2) {
            }
            reader.reset();
            return null;
        }
        return text;
    }
}
