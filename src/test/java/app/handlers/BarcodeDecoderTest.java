package app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;

// BarcodeDecoder reads the luminance plane of a camera preview frame (NV21: width*height bytes of
// gray, then the chroma bytes), so each frame here is drawn black on white and padded the same way.
public class BarcodeDecoderTest {

    private static byte[] frame(BitMatrix code, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) nv21[(top + y) * width + left + x] = 0;
            }
        }
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        return nv21;
    }

    // Turns the gray plane a quarter turn clockwise, as a camera held sideways delivers it.
    private static byte[] rotate(byte[] frame, int width, int height) {
        byte[] out = frame.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + (height - 1 - y)] = frame[y * width + x];
            }
        }
        return out;
    }

    @Test
    public void readsQrCodeAndEan13InAnyQuarterTurn() throws Exception {
        BitMatrix qr = new QRCodeWriter().encode("MESA-12|pedido 4051", BarcodeFormat.QR_CODE, 200, 200);
        byte[] qrFrame = frame(qr, 320, 240);
        assertEquals("MESA-12|pedido 4051", BarcodeDecoder.decode(qrFrame, 320, 240));
        assertEquals("MESA-12|pedido 4051", BarcodeDecoder.decode(rotate(qrFrame, 320, 240), 240, 320));

        BitMatrix ean = new EAN13Writer().encode("7501055363278", BarcodeFormat.EAN_13, 300, 120);
        byte[] eanFrame = frame(ean, 320, 240);
        assertEquals("7501055363278", BarcodeDecoder.decode(eanFrame, 320, 240));
        // Bars running across the frame are read only by the decoder's own rotation retries.
        byte[] turned = rotate(eanFrame, 320, 240);
        assertEquals("7501055363278", BarcodeDecoder.decode(turned, 240, 320));
        assertEquals("7501055363278", BarcodeDecoder.decode(rotate(rotate(turned, 240, 320), 320, 240), 240, 320));
    }

    @Test
    public void blankOrShortFrameGivesNull() {
        byte[] blank = new byte[320 * 240 * 3 / 2];
        Arrays.fill(blank, (byte) 0xFF);
        assertNull(BarcodeDecoder.decode(blank, 320, 240));
        assertNull(BarcodeDecoder.decode(new byte[100], 320, 240));
    }
}
