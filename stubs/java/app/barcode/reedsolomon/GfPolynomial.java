/*
 * Stands for zxing's common.reedsolomon.GenericGFPoly, a package-private class: a polynomial over a
 * ReedSolomonField, its coefficients stored highest degree first with leading zeros removed.
 * Addition and subtraction are both XOR.
 */
package app.barcode.reedsolomon;

public final class GfPolynomial {
    private final ReedSolomonField field;
    private final int[] coefficients;

    public GfPolynomial(ReedSolomonField field, int[] coefficients) {
        if (coefficients.length == 0) throw new IllegalArgumentException();
        this.field = field;
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) first++;
        this.coefficients = first == 0 ? coefficients : java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    // Horner's rule, highest coefficient first; at 0 only the constant term is left.
    public int evaluateAt(int a) {
        if (a == 0) return getCoefficient(0);
        int result = 0;
        for (int c : coefficients) {
            result = field.multiply(a, result) ^ c;
        }
        return result;
    }

    /**
     * No check that both polynomials share one field, unlike zxing's GenericGFPoly, which throws
     * IllegalArgumentException when the fields differ.
     */
    public GfPolynomial addOrSubtract(GfPolynomial other) {
        if (isZero()) return other;
        if (other.isZero()) return this;
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            smaller = other.coefficients;
            larger = coefficients;
        }
        int[] sum = larger.clone();
        int diff = larger.length - smaller.length;
        for (int i = diff; i < larger.length; i++) {
            sum[i] = smaller[i - diff] ^ larger[i];
        }
        return new GfPolynomial(field, sum);
    }

    /**
     * As in addOrSubtract, polynomials over different fields are not rejected here, whereas
     * zxing's GenericGFPoly multiply throws IllegalArgumentException.
     */
    public GfPolynomial multiply(GfPolynomial other) {
        if (isZero() || other.isZero()) return field.zero;
        int[] a = coefficients;
        int[] b = other.coefficients;
        int[] product = new int[a.length + b.length - 1];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b.length; j++) {
                product[i + j] ^= field.multiply(a[i], b[j]);
            }
        }
        return new GfPolynomial(field, product);
    }

    public GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) throw new IllegalArgumentException();
        if (coefficient == 0) return field.zero;
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GfPolynomial(field, product);
    }

    public GfPolynomial scale(int scalar) {
        if (scalar == 0) return field.zero;
        if (scalar == 1) return this;
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GfPolynomial(field, product);
    }
}
