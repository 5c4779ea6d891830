/*
 * Sort order for the options list on the Mas screen. It combines a fixed preference list with
 * per-option usage counts read through PrinterUtils.getMasUsage.
 */
package app.handlers;

import com.nordatra.print.MasActivity;

import java.util.ArrayList;
import java.util.Comparator;

import app.printer.PrinterUtils;

// Orders entries by their position in the preferred list, then by usage count (most used first)
public final class MasComparator implements Comparator {
    public final MasActivity activity;
    public final ArrayList order;
    public MasComparator(MasActivity masActivity, ArrayList arrayList) {
        this.activity = masActivity;
        this.order = arrayList;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        OptionEntry entry = (OptionEntry) obj;
        OptionEntry other = (OptionEntry) obj2;
        MasActivity masActivity = this.activity;
        masActivity.getClass();
        String str = entry.value;
        ArrayList arrayList = this.order;
        int indexOf = arrayList.indexOf(str);
        int indexOf2 = arrayList.indexOf(other.value);
        // Options missing from the order list get Integer.MAX_VALUE. This places them after every
        // listed option and makes them all tie with each other.
        if (indexOf < 0) {
            indexOf = Integer.MAX_VALUE;
        }
        if (indexOf2 < 0) {
            indexOf2 = Integer.MAX_VALUE;
        }
        if (indexOf != indexOf2) {
            return Integer.compare(indexOf, indexOf2);
        }
        // Ties are broken by usage, highest first, because the arguments are swapped. With c used
        // 5 times and d twice, compare(c, d) returns compare(2, 5), which is negative, so c sorts
        // first.
        return Integer.compare(PrinterUtils.getMasUsage(masActivity, other.value), PrinterUtils.getMasUsage(masActivity, str));
    }
}
