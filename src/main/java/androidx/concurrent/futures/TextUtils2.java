/* The error-text statements of a_2 under the names ResultTask uses. */
package androidx.concurrent.futures;

import android.widget.TextView;

import org.json.JSONObject;

public final class TextUtils2 {
    public static void setErrorText(Exception x, StringBuilder prefix, TextView tv) { a_2.h(x, prefix, tv); }

    public static void setJsonErrorText(JSONObject j, String key, StringBuilder prefix, TextView tv) { a_2.i(j, key, prefix, tv); }
}
