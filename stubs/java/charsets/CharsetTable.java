/*
 * Stands for zxing's common.ECIEncoderSet: the character sets a QR byte segment may use for one
 * text. ISO-8859-1 comes first, then the preferred charset if one is given, then UTF-8 when some
 * character fits none of those. priorityIndex is the preferred charset's index, or -1.
 */
package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class CharsetTable {
    public final Charset[] alphabet;
    public final int priorityIndex;

    public CharsetTable(String text, Charset priority) {
        ArrayList<Charset> sets = new ArrayList<>();
        sets.add(StandardCharsets.ISO_8859_1);
        if (priority != null && !sets.contains(priority)) sets.add(priority);
        for (char c : text.toCharArray()) {
            boolean fits = false;
            for (Charset set : sets) fits |= set.newEncoder().canEncode(c);
            if (!fits) {
                sets.add(StandardCharsets.UTF_8);
                break;
            }
        }
        alphabet = sets.toArray(new Charset[0]);
        priorityIndex = priority == null ? -1 : sets.indexOf(priority);
    }

    public boolean canEncode(char c, int index) {
        return alphabet[index].newEncoder().canEncode(c);
    }
}
