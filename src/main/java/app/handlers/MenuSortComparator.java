/*
 * Sorts menu products by the screen's current sortMode, which is read again at each comparison.
 */
package app.handlers;

import com.nordatra.print.MenuActivity;

import java.util.Comparator;

import org.json.JSONObject;

public final class MenuSortComparator implements Comparator { public final MenuActivity activity;  public MenuSortComparator(MenuActivity activity) { this.activity = activity; }  @Override public final int compare(Object a, Object b) { JSONObject x = (JSONObject) a, y = (JSONObject) b;
            MenuActivity menu = this.activity;
            // Modes 2 and 3 sort by precio ascending or descending, with a missing price counting
            // as 0.
            if (menu.sortMode == 2) return Double.compare(x.optDouble("precio", 0), y.optDouble("precio", 0));
            if (menu.sortMode == 3) return Double.compare(y.optDouble("precio", 0), x.optDouble("precio", 0));
            // A null stock becomes the largest value. So in mode 4, which is ascending, a product
            // with stock 5 comes before one without stock. Every other mode sorts descending and
            // puts products without stock first.
            double sx = x.isNull("stock") ? Double.MAX_VALUE : x.optDouble("stock", 0);
            double sy = y.isNull("stock") ? Double.MAX_VALUE : y.optDouble("stock", 0);
            return menu.sortMode == 4 ? Double.compare(sx, sy) : Double.compare(sy, sx);
        } }
