/*
 * Stands for zxing's common.reedsolomon.GenericGF, whose tables, zero, one, buildMonomial, inverse
 * and multiply are not public: the Galois field GF(size) built from a primitive polynomial, with
 * exp/log tables for multiplication and inverses. generatorBase is the power of alpha the generator
 * polynomial starts at (0 for QR codes, 1 for Data Matrix).
 */
package app.barcode.reedsolomon;

public final class ReedSolomonField {
    public final int[] expTable;
    public final int[] logTable;
    public final GfPolynomial zero;
    public final GfPolynomial one;
    public final int size;
    public final int generatorBase;

    // QR codes use new ReedSolomonField(0x011D, 256, 0).
    public ReedSolomonField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GfPolynomial(this, new int[]{0});
        one = new GfPolynomial(this, new int[]{1});
    }

    public GfPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) throw new IllegalArgumentException();
        if (coefficient == 0) return zero;
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GfPolynomial(this, coefficients);
    }

    public int inverse(int a) {
        if (a == 0) throw new ArithmeticException();
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
