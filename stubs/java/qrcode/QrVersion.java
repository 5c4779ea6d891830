/*
 * Stands for zxing's qrcode.decoder.Version: a QR symbol version, 1 to 40. Only its number is
 * kept here; EncodingMode reads it to size the character count field.
 */
package qrcode;

public final class QrVersion {
    private static final QrVersion[] VERSIONS = new QrVersion[40];

    static {
        for (int i = 0; i < 40; i++) VERSIONS[i] = new QrVersion(i + 1);
    }

    public final int number;

    private QrVersion(int number) {
        this.number = number;
    }

    public static QrVersion forNumber(int number) {
        if (number < 1 || number > 40) throw new IllegalArgumentException();
        return VERSIONS[number - 1];
    }
}
