/*
 * Bundles unrelated callback and helper routines that all work on one shared target object, which
 * each method casts to the type it needs: a PrintService for the printer connection callbacks, a
 * ProfileInstallReceiver for profile install results, a BitMatrix for the image scans and a
 * ReedSolomonField for error correction. Because of those casts, an instance only supports the
 * methods that match its target's type, and any other call fails with a ClassCastException. The
 * image routines chain: symmetricAlignmentDistance calls measureCrossDistance, which calls
 * measureBlackRun twice, while locateCode scans a window of rows with a DetectorState.
 * correctErrors repairs codewords in place using syndromes, the extended Euclidean algorithm, a
 * root search and Forney's formula.
 */
package app.callbacks;

import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import app.barcode.detector.AlignmentPattern;
import app.barcode.detector.DetectorState;
import app.barcode.reedsolomon.GfPolynomial;
import app.barcode.reedsolomon.ReedSolomonField;
import app.handlers.PrinterListener;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.nordatra.print.PrintService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.function.Supplier;

public final class PrintCallbackAdapter
    implements ProfileInstaller.DiagnosticsCallback, PrinterListener, Supplier<Object> {

    /**
     * Shared by every method and cast again on each use; get returns it unchanged.
     */
    public Object target;

    public PrintCallbackAdapter(Object target) {
        this.target = target;
    }

    /**
     * Marks that no connection request is pending on the PrintService target, then logs the
     * disconnect at info level.
     */
    @Override
    public void onDisconnected() {

        ((PrintService) target)
            .connectRequested = false;

        Log.i(
            "ImpresionIA",
            "Impresora desconectada"
        );
    }

    /**
     * Resets connectRequested exactly as onDisconnected does, so both outcomes of a connection
     * attempt leave the flag false; only the log message differs.
     */
    @Override
    public void onReady() {

        ((PrintService) target)
            .connectRequested = false;

        Log.i(
            "ImpresionIA",
            "Impresora conectada"
        );
    }

    /**
     * Averages the run lengths measured along the line in both directions, then scales the mean
     * down by 7. Example: runs of 70 and 84 give (70 + 84) / 14 = 11. If one direction yields NaN
     * the other is used alone, and if both do the result is NaN.
     */
    public float symmetricAlignmentDistance(
        ResultPoint from,
        ResultPoint to
    ) {

        // Coordinates are truncated toward zero, so a point at (12.9, 4.2) is measured from pixel
        // (12, 4).
        int startX =
            (int) from.getX();

        int startY =
            (int) from.getY();

        int endX =
            (int) to.getX();

        int endY =
            (int) to.getY();

        float initialDistance =
            measureCrossDistance(
                startX,
                startY,
                endX,
                endY
            );

        float reversedDistance =
            measureCrossDistance(
                endX,
                endY,
                startX,
                startY
            );

        // NaN marks a direction where no complete run was found; NaN divided by 7 is still NaN, so
        // when both directions fail the caller receives NaN.
        if (Float.isNaN(initialDistance)) {

            return reversedDistance / 7.0F;
        }

        if (Float.isNaN(reversedDistance)) {

            return initialDistance / 7.0F;
        }

        // Dividing the sum by 14 equals dividing the mean of the two runs by 7, which keeps this
        // branch consistent with the single-direction branches.
        return
            (
                initialDistance +
                reversedDistance
            ) / 14.0F;
    }

    /**
     * Measures the run from the start toward the end point, then the run from the start in the
     * opposite direction, and adds them. The opposite target is the end point mirrored through the
     * start, pulled back along the same line when it falls outside the matrix.
     */
    public float measureCrossDistance(
        int startX,
        int startY,
        int endX,
        int endY
    ) {

        float forwardRun =
            measureBlackRun(
                startX,
                startY,
                endX,
                endY
            );

        // Mirror the end point through the start point, clipped to the image
        int otherX =
            startX -
            (endX - startX);

        BitMatrix matrix =
            (BitMatrix) target;

        float scaleX;

        // When the mirrored x falls off the left edge, scaleX is the fraction of the mirrored step
        // that still fits. Example: start x 10 and end x 30 give mirrored x -10, so scaleX = 10 /
        // 20 = 0.5 and x is clamped to 0.
        if (otherX < 0) {

            scaleX =
                (float) startX /
                (startX - otherX);

            otherX = 0;

        } else if (otherX >= matrix.getWidth()) {

            scaleX =
                (float) (matrix.getWidth() - 1 - startX) /
                (otherX - startX);

            otherX =
                matrix.getWidth() - 1;

        } else {

            scaleX = 1.0F;
        }

        // The mirrored y offset is shortened by the same scaleX so the clipped point stays on the
        // original line; with scaleX 0.5, start y 10 and end y 30, y becomes 10 - 20 * 0.5 = 0.
        int scaledY =
            (int) (startY - (endY - startY) * scaleX);

        int otherY = 0;

        float scaleY;

        // A second clip in y produces scaleY, which is applied to the x offset below. In this
        // branch otherY stays 0, the top edge; the next branch sets it to height - 1.
        if (scaledY < 0) {

            scaleY =
                (float) startY /
                (startY - scaledY);

        } else if (scaledY >= matrix.getHeight()) {

            scaleY =
                (float) (matrix.getHeight() - 1 - startY) /
                (scaledY - startY);

            otherY =
                matrix.getHeight() - 1;

        } else {

            otherY = scaledY;

            scaleY = 1.0F;
        }

        // The x end point is rebuilt from the clipped x offset times scaleY, so when only y needed
        // clipping the x offset shrinks in proportion.
        float oppositeRun =
            measureBlackRun(
                startX,
                startY,
                (int) ((otherX - startX) * scaleY + startX),
                otherY
            );

        // Subtracting 1 keeps the start pixel, which both runs include, from being counted twice.
        return
            forwardRun +
            oppositeRun - 1.0F;
    }

    // Walks a line (Bresenham) and measures the length of a black-white-black run
    public float measureBlackRun(
        int startX,
        int startY,
        int endX,
        int endY
    ) {

        // For lines steeper than 45 degrees the axes are swapped so the loop always advances one
        // pixel per iteration along the longer axis; realX and realY swap them back for each
        // lookup.
        boolean steep =
            Math.abs(endY - startY) >
            Math.abs(endX - startX);

        int fromX;
        int fromY;
        int toX;
        int toY;

        if (steep) {

            fromX = startY;
            fromY = startX;

            toX = endY;
            toY = endX;

        } else {

            fromX = startX;
            fromY = startY;

            toX = endX;
            toY = endY;
        }

        int dx =
            Math.abs(toX - fromX);

        int dy =
            Math.abs(toY - fromY);

        // Starting the error term at -dx/2 centres the rounding, so y steps halfway through each
        // stretch of x steps rather than at its end.
        int error =
            -dx / 2;

        int stepX =
            fromX < toX ? 1 : -1;

        int stepY =
            fromY < toY ? 1 : -1;

        int state = 0;

        // limitX is one past toX, so the loop includes the end point itself.
        int limitX =
            toX + stepX;

        int y =
            fromY;

        for (
            int x = fromX;
            x != limitX;
            x += stepX
        ) {

            int realX =
                steep ? y : x;

            int realY =
                steep ? x : y;

            // State 1 looks for a white pixel, states 0 and 2 for a black one
            if (
                (state == 1) ==
                ((BitMatrix) target)
                    .get(
                        realX,
                        realY
                    )
            ) {

                // Going by the test above, state 0 advances where get returns false, state 1 where
                // it returns true, and state 2 finishes where get is false again. That third
                // change returns MathUtils.distance between the current point and the start,
                // both in the loop's possibly swapped axes.
                if (state == 2) {

                    return
                        MathUtils.distance(
                            x,
                            y,
                            fromX,
                            fromY
                        );
                }

                state++;
            }

            error += dy;

            // When the accumulated error turns positive, y steps toward toY; if y already equals
            // toY the walk stops instead of stepping past the end row.
            if (error > 0) {

                if (y == toY) {
                    break;
                }

                y += stepY;

                error -= dx;
            }
        }

        // Reaching the end of the line while still in state 2 counts as a finished run, measured
        // to limitX, one pixel past the end point, at row toY.
        if (state == 2) {

            return
                MathUtils.distance(
                    limitX,
                    toY,
                    fromX,
                    fromY
                );
        }

        // Fewer than two changes along the whole line means no run was found; callers detect this
        // with Float.isNaN.
        return Float.NaN;
    }

    /**
     * Like onDisconnected and onReady, a printer error clears connectRequested; the error text is
     * appended to the warning log.
     */
    @Override
    public void onError(String error) {

        ((PrintService) target)
            .connectRequested = false;

        Log.w(
            "ImpresionIA",
            "Error impresora: " + error
        );
    }

    /**
     * Only logs; nothing is passed on to the target.
     */
    @Override
    public void onProfileCompressed() {

        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        );
    }

    /**
     * Translates the numeric result code into its constant name for the log, then passes the code
     * unchanged to the ProfileInstallReceiver target.
     */
    @Override
    public void onProfileInstallResult(
        int resultCode,
        Serializable diagnosticsSerializable
    ) {

        String resultName =
            "";

        // Codes without a case, such as 9 or anything above 11, keep the initial resultName but are
        // still logged and forwarded.
        switch (resultCode) {

            case 1:
                resultName =
                    "RESULT_INSTALL_SUCCESS";
                break;

            case 2:
                resultName =
                    "RESULT_ALREADY_INSTALLED";
                break;

            case 3:
                resultName =
                    "RESULT_UNSUPPORTED_ART_VERSION";
                break;

            case 4:
                resultName =
                    "RESULT_NOT_WRITABLE";
                break;

            case 5:
                resultName =
                    "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;

            case 6:
                resultName =
                    "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;

            case 7:
                resultName =
                    "RESULT_IO_EXCEPTION";
                break;

            case 8:
                resultName =
                    "RESULT_PARSE_EXCEPTION";
                break;

            case 10:
                resultName =
                    "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;

            case 11:
                resultName =
                    "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Failure results carry the exception as diagnostic data
        if (
            resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {

            // This cast requires codes 6, 7 and 8 to arrive with a Throwable as diagnostics; any
            // other Serializable throws ClassCastException here, before setResultCode is reached.
            Log.e(
                "ProfileInstaller",
                resultName,
                (Throwable)
                    diagnosticsSerializable
            );

        } else {

            // Every other code, success included, is logged at debug level and its diagnostics are
            // ignored.
            Log.d(
                "ProfileInstaller",
                resultName
            );
        }

        ((ProfileInstallReceiver) target)
            .setResultCode(
                resultCode
            );
    }

    // Reed-Solomon decoding: corrects the received codewords in place and returns the number of errors
    public int correctErrors(
        int[] receivedArray,
        int errorCorrectionCodewords
    ) throws ReedSolomonException {

        int[] receivedContent =
            receivedArray;

        // An empty array is rejected before any field work, since syndrome evaluation reads its
        // first or last element.
        if (receivedArray.length == 0) {

            throw new IllegalArgumentException();
        }

        // Leading zero coefficients are stripped into a separate copy so the received polynomial
        // has an exact degree; receivedArray keeps its length, and the position math at the end
        // still indexes it from the end. Example: {0, 0, 5, 7} becomes {5, 7}.
        if (
            receivedArray.length > 1 &&
            receivedArray[0] == 0
        ) {

            int startIndex = 1;

            while (
                startIndex < receivedArray.length &&
                receivedArray[startIndex] == 0
            ) {

                startIndex++;
            }

            // An all-zero input collapses to the single-coefficient array {0}.
            if (
                startIndex ==
                receivedArray.length
            ) {

                receivedContent =
                    new int[]{0};

            } else {

                receivedContent =
                    new int[
                        receivedArray.length -
                        startIndex
                    ];

                System.arraycopy(
                    receivedArray,
                    startIndex,
                    receivedContent,
                    0,
                    receivedContent.length
                );
            }
        }

        // Holds one syndrome per error correction codeword, evaluated at consecutive powers of the
        // generator starting at generatorBase.
        int[] syndromeCoefficients =
            new int[
                errorCorrectionCodewords
            ];

        // Stays true only while every syndrome is zero; all-zero syndromes mean no error is
        // detected, and the array is returned untouched with a count of 0.
        boolean noError =
            true;

        for (
            int i = 0;
            i < errorCorrectionCodewords;
            i++
        ) {

            int evalPoint =
                ((ReedSolomonField)
                    target)
                    .expTable[
                        ((ReedSolomonField)
                            target)
                            .generatorBase +
                        i
                    ];

            int sum;

            // Evaluates the received polynomial at evalPoint three ways: at 0 only the constant
            // term, the last element, remains; at 1 every power is 1, so the value is the XOR of
            // all coefficients; otherwise Horner's rule multiplies by evalPoint and XORs in each
            // next coefficient.
            if (evalPoint == 0) {

                sum =
                    receivedContent[
                        receivedContent.length - 1
                    ];

            } else if (evalPoint == 1) {

                sum = 0;

                for (
                    int value :
                    receivedContent
                ) {

                    sum =
                        sum ^ value;
                }

            } else {

                sum =
                    receivedContent[0];

                for (
                    int j = 1;
                    j <
                    receivedContent.length;
                    j++
                ) {

                    sum =
                        ((ReedSolomonField)
                            target)
                            .multiply(
                                evalPoint,
                                sum
                            ) ^
                        receivedContent[j];
                }
            }

            // Stored in reverse, matching the highest-degree-first order used for receivedContent,
            // where the last element is the constant term. Example: with 4 codewords, syndrome i =
            // 0 goes to index 3.
            syndromeCoefficients[
                errorCorrectionCodewords -
                i -
                1
            ] = sum;

            if (sum != 0) {

                noError = false;
            }
        }

        if (noError) {

            return 0;
        }

        GfPolynomial syndrome =
            new GfPolynomial(
                (ReedSolomonField)
                    target,
                syndromeCoefficients
            );

        // x^R, where R is the number of error correction codewords, is the first input to the
        // extended Euclidean algorithm alongside the syndrome polynomial.
        GfPolynomial monomial =
            ((ReedSolomonField)
                target)
                .buildMonomial(
                    errorCorrectionCodewords,
                    1
                );

        GfPolynomial higher;
        GfPolynomial lower;

        // The polynomial of larger degree becomes the first remainder; the syndrome array has only
        // R coefficients, so x^R normally comes first.
        if (
            monomial.getDegree() <
            syndrome.getDegree()
        ) {

            higher =
                syndrome;

            lower =
                monomial;

        } else {

            higher =
                monomial;

            lower =
                syndrome;
        }

        GfPolynomial rLast =
            higher;

        GfPolynomial r =
            lower;

        // t tracks the running coefficient of the syndrome in the Euclidean algorithm, starting
        // from the pair zero and one.
        GfPolynomial tLast =
            ((ReedSolomonField)
                target)
                .zero;

        GfPolynomial t =
            ((ReedSolomonField)
                target)
                .one;

        // Iterates until the remainder's degree drops below R / 2; at that point t is a multiple
        // of the error locator and r of the error evaluator. Example: with R = 10 the loop
        // continues while deg r is 5 or more.
        while (
            r.getDegree() * 2 >=
            errorCorrectionCodewords
        ) {

            GfPolynomial rLastLast =
                rLast;

            GfPolynomial tLastLast =
                tLast;

            rLast =
                r;

            tLast =
                t;

            // A zero divisor means the syndromes do not match any correctable error pattern.
            if (rLast.isZero()) {

                throw new ReedSolomonException(
                    "r_{i-1} was zero"
                );
            }

            r =
                rLastLast;

            GfPolynomial q =
                ((ReedSolomonField)
                    target)
                    .zero;

            // The inverse of rLast's leading coefficient is computed once per outer step and
            // reused for every term of the quotient.
            int dltInverse =
                ((ReedSolomonField)
                    target)
                    .inverse(
                        rLast.getCoefficient(
                            rLast.getDegree()
                        )
                    );

            // Long division of the older remainder by rLast: each pass cancels r's leading term
            // and adds the matching monomial to the quotient q.
            while (
                r.getDegree() >=
                rLast.getDegree() &&
                !r.isZero()
            ) {

                int degreeDiff =
                    r.getDegree() -
                    rLast.getDegree();

                int scaleCoefficient =
                    ((ReedSolomonField)
                        target)
                        .multiply(
                            r.getCoefficient(
                                r.getDegree()
                            ),
                            dltInverse
                        );

                q =
                    q.addOrSubtract(
                        ((ReedSolomonField)
                            target)
                            .buildMonomial(
                                degreeDiff,
                                scaleCoefficient
                            )
                    );

                r =
                    r.addOrSubtract(
                        rLast
                            .multiplyByMonomial(
                                degreeDiff,
                                scaleCoefficient
                            )
                    );
            }

            // t = q * t + tLastLast; addition and subtraction are the same XOR in this field.
            t =
                q.multiply(t)
                    .addOrSubtract(tLastLast);

            // After the division r must be strictly lower in degree than rLast, otherwise the
            // outer loop would not shrink the remainder.
            if (r.getDegree() >= rLast.getDegree()) {

                throw new IllegalStateException(
                    "Division algorithm failed " +
                    "to reduce polynomial? r: " +
                    r +
                    ", rLast: " +
                    rLast
                );
            }
        }

        // sigma needs a nonzero constant term so it can be normalised to sigma(0) = 1; zero means
        // no valid locator exists.
        int sigmaTildeAtZero =
            t.getCoefficient(0);

        if (sigmaTildeAtZero == 0) {

            throw new ReedSolomonException(
                "sigmaTilde(0) was zero"
            );
        }

        int inverse =
            ((ReedSolomonField)
                target)
                .inverse(
                    sigmaTildeAtZero
                );

        // Scaling both by the same inverse makes sigma(0) = 1 while keeping omega consistent with
        // sigma.
        GfPolynomial[]
            sigmaAndOmega =
            new GfPolynomial[]{
                t.scale(inverse),
                r.scale(inverse)
            };

        GfPolynomial sigma =
            sigmaAndOmega[0];

        GfPolynomial omega =
            sigmaAndOmega[1];

        int[] errorLocations;

        int degree =
            sigma.getDegree();

        // A degree-1 locator has one root, read directly from its coefficient, so the search is
        // skipped.
        if (degree == 1) {

            errorLocations =
                new int[]{
                    sigma.getCoefficient(1)
                };

        } else {

            errorLocations =
                new int[degree];

            int index = 0;

            // Otherwise every nonzero field element i is tried; each root i yields an error
            // location equal to its inverse, and the search stops once degree roots are found.
            for (
                int i = 1;
                i <
                    ((ReedSolomonField)
                        target).size &&
                index < degree;
                i++
            ) {

                if (
                    sigma.evaluateAt(i) == 0
                ) {

                    errorLocations[index] =
                        ((ReedSolomonField)
                            target)
                            .inverse(i);

                    index++;
                }
            }

            // Fewer roots than the degree means the locator does not split over the field, so the
            // errors exceed what the codewords can correct.
            if (index != degree) {

                throw new ReedSolomonException(
                    "Error locator degree " +
                    "does not match number " +
                    "of roots"
                );
            }
        }

        int[] errorMagnitudes =
            new int[
                errorLocations.length
            ];

        for (
            int i = 0;
            i <
            errorLocations.length;
            i++
        ) {

            int errorLocationInverse =
                ((ReedSolomonField)
                    target)
                    .inverse(
                        errorLocations[i]
                    );

            // Forney's formula: the magnitude is omega at the inverse location divided by the
            // product, over every other location j, of 1 + X_j / X_i.
            int denominator = 1;

            for (
                int j = 0;
                j <
                errorLocations.length;
                j++
            ) {

                if (i != j) {

                    int temp =
                        ((ReedSolomonField)
                            target)
                            .multiply(
                                errorLocations[j],
                                errorLocationInverse
                            );

                    // The conditional expression flips the lowest bit of temp, which is adding 1
                    // in this XOR field: 6 becomes 7 and 7 becomes 6.
                    denominator =
                        ((ReedSolomonField)
                            target)
                            .multiply(
                                denominator,
                                (temp & 1) == 0 ?
                                    temp | 1 :
                                    temp & -2
                            );
                }
            }

            errorMagnitudes[i] =
                ((ReedSolomonField)
                    target)
                    .multiply(
                        omega.evaluateAt(
                            errorLocationInverse
                        ),
                        ((ReedSolomonField)
                            target)
                            .inverse(
                                denominator
                            )
                    );

            // A nonzero generatorBase adds one more factor of X_i inverse; with base 0 the
            // magnitude stays as computed.
            if (
                ((ReedSolomonField)
                    target).generatorBase != 0
            ) {

                errorMagnitudes[i] =
                    ((ReedSolomonField)
                        target)
                        .multiply(
                            errorMagnitudes[i],
                            errorLocationInverse
                        );
            }
        }

        for (
            int i = 0;
            i <
            errorLocations.length;
            i++
        ) {

            // A location alpha^k points k places from the end of the original array, so position =
            // length - 1 - log. Example: length 26 and log 3 give index 22.
            int position =
                receivedArray.length - 1;

            // Zero has no logarithm, so it is rejected before the table lookup.
            if (
                errorLocations[i] == 0
            ) {

                throw new IllegalArgumentException();
            }

            position -=
                ((ReedSolomonField)
                    target)
                    .logTable[
                        errorLocations[i]
                    ];

            // A logarithm at least as large as the array length would land before index 0, which
            // is not a codeword position.
            if (position < 0) {

                throw new ReedSolomonException(
                    "Bad error location"
                );
            }

            // The error is removed by XOR, subtraction in this field, directly in the caller's
            // array.
            receivedArray[position] =
                errorMagnitudes[i] ^
                receivedArray[position];
        }

        // The count of corrected symbols; the zero-syndrome case already returned 0 earlier.
        return
            errorLocations.length;
    }

    /**
     * Searches a square window around an estimated center for a three-run pattern, scanning rows
     * with a DetectorState over the BitMatrix target. A match from handlePossibleCenter is
     * returned as soon as it appears; otherwise the first entry of possibleCenters is used, and an
     * empty list ends in NotFoundException.
     */
    public AlignmentPattern locateCode(
        float moduleSize,
        int estAlignmentX,
        int estAlignmentY,
        float allowanceFactor
    ) throws NotFoundException {

        // One allowance, allowanceFactor times moduleSize truncated to int, serves both axes.
        // Example: moduleSize 4 and factor 4 give 16, so an estimate at x 100 searches 84 to 116.
        int allowance =
            (int)
                (allowanceFactor *
                moduleSize);

        int startX =
            Math.max(
                0,
                estAlignmentX -
                allowance
            );

        int endX =
            Math.min(
                ((BitMatrix)
                    target)
                    .getWidth() - 1,
                estAlignmentX +
                allowance
            );

        // A window narrower than three modules, for instance after clipping at an image edge,
        // cannot hold the pattern.
        if (
            endX - startX <
            3.0F * moduleSize
        ) {

            throw
                NotFoundException.getNotFoundInstance();
        }

        int startY =
            Math.max(
                0,
                estAlignmentY -
                allowance
            );

        int endY =
            Math.min(
                ((BitMatrix)
                    target).getHeight() -
                    1,
                estAlignmentY +
                allowance
            );

        if (
            endY - startY <
            3.0F * moduleSize
        ) {

            throw
                NotFoundException.getNotFoundInstance();
        }

        DetectorState detectorState =
            new DetectorState(
                (BitMatrix)
                    target,
                startX,
                startY,
                endX - startX,
                endY - startY,
                moduleSize
            );

        int beginX =
            detectorState.startX;

        int width =
            detectorState.width;

        int scanEndX =
            beginX + width;

        int height =
            detectorState.height;

        // Rows are scanned outward from the window's middle row, so matches nearest the estimate
        // are found first.
        int centerY =
            detectorState.startY +
            height / 2;

        int[] stateCount =
            new int[3];

        // Offset order: iteration 0 is the middle row, then -1, +1, -2, +2 and so on, reaching
        // about half the height either way.
        for (
            int heightIter = 0;
            heightIter < height;
            heightIter++
        ) {

            // Scan rows alternating below and above the center
            int y =
                centerY +
                ((heightIter & 1) == 0 ?
                    (heightIter + 1) / 2 :
                    -((heightIter + 1) / 2));

            // Counts are reset per row so runs never carry over between rows.
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;

            int x = beginX;

            // Pixels at the row start where get returns false are skipped, so counting never
            // begins partway through such a run.
            while (
                x < scanEndX &&
                !detectorState.image.get(
                    x,
                    y
                )
            ) {

                x++;
            }

            // stateCount[1] collects runs where get is true and stateCount[2] the false run after
            // them; on the first true pixel state 0 jumps straight to 1.
            int currentState = 0;

            while (x < scanEndX) {

                if (
                    detectorState.image.get(
                        x,
                        y
                    )
                ) {

                    if (
                        currentState == 1
                    ) {

                        stateCount[1]++;

                    } else if (currentState == 2) {

                        // A true pixel after a state-2 run completes a candidate; if
                        // foundPatternCross accepts the counts they go to handlePossibleCenter
                        // with the current x, just past the third run.
                        if (
                            detectorState
                                .foundPatternCross(
                                    stateCount
                                )
                        ) {

                            AlignmentPattern finding =
                                detectorState
                                    .handlePossibleCenter(
                                        y,
                                        x,
                                        stateCount
                                    );

                            if (finding != null) {
                                return finding;
                            }
                        }

                        // Whether or not a candidate was returned, the counts shift by two runs:
                        // the last false run becomes the first, and counting resumes in state 1
                        // with this pixel.
                        stateCount[0] =
                            stateCount[2];

                        stateCount[1] = 1;

                        stateCount[2] = 0;

                        currentState = 1;

                    } else {

                        currentState++;

                        stateCount[
                            currentState
                        ]++;
                    }

                } else {

                    // A false pixel in state 1 opens the third run; in states 0 and 2 it extends
                    // the current run.
                    if (
                        currentState == 1
                    ) {

                        currentState++;
                    }

                    stateCount[
                        currentState
                    ]++;
                }

                x++;
            }

            // A pattern ending at the window's right edge is checked once more with scanEndX as its
            // end x.
            if (
                detectorState
                    .foundPatternCross(stateCount)
            ) {

                AlignmentPattern finding =
                    detectorState
                        .handlePossibleCenter(
                            y,
                            scanEndX,
                            stateCount
                        );

                if (finding != null) {
                    return finding;
                }
            }
        }

        // No row produced an immediate match; the state's possibleCenters list, only read here,
        // supplies the fallback.
        ArrayList<AlignmentPattern>
            possibleCenters =
            detectorState.possibleCenters;

        if (possibleCenters.isEmpty()) {

            throw
                NotFoundException.getNotFoundInstance();
        }

        return
            possibleCenters.get(0);
    }

    /**
     * Returns target exactly as stored; TaskRunnable case 1 casts this result to ClientConnection.
     */
    @Override
    public Object get() {

        return
            target;
    }

    /**
     * Leaves target null, so methods that read it throw NullPointerException; only get and
     * onProfileCompressed never touch it.
     */
    public PrintCallbackAdapter() {
    }
}
