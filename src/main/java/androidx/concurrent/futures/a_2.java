/* Small statements the handlers share: text of a field, form pieces, layout adds and error texts. */
package androidx.concurrent.futures;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.printer.PrinterUtils;

import org.json.JSONObject;

public final class a_2 {
    public static String b(EditText e) { return e.getText().toString().trim(); }

    public static String c(String s, int n) { return s + n; }

    public static void e(int w, int h, float wt, LinearLayout parent, View child) {
        parent.addView(child, new LinearLayout.LayoutParams(w, h, wt));
    }

    public static void g(EditText e, String nextKey, StringBuilder sb) {
        sb.append(PrinterUtils.urlEncode(e.getText().toString())).append(nextKey);
    }

    public static void h(Exception x, StringBuilder prefix, TextView tv) {
        tv.setText(prefix.append(x.getMessage()).toString());
    }

    public static void i(JSONObject j, String key, StringBuilder prefix, TextView tv) {
        tv.setText(prefix.append(j.optString(key)).toString());
    }
}
