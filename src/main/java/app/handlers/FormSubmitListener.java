/*
 * One dialog-button handler shared by several screens. The action code picks which form it
 * submits, and the three Object fields hold whatever that form needs; onClick casts them back to
 * their real types. Actions 0 to 4 build a URL-encoded form body from dialog fields and hand it to
 * a screen-specific task or background thread. Action 5 records a picked option in the form
 * activity. Each listener must be built with the field layout its action expects, or the casts in
 * onClick throw ClassCastException.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.print.CajaActivity;
import com.nordatra.print.CampanasActivity;
import com.nordatra.print.CanalesActivity;
import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.InventarioActivity;
import com.nordatra.print.OperacionFormActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import app.printer.PrinterUtils;

// action: 0 cash movement, 1 campaign, 2 channel, 3 banner, 4 stock adjustment, 5 form option pick
public final class FormSubmitListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseLogoActivity activity;
    public final Object data;
    public final Object second;
    public final Object first;
    /**
     * For a stock adjustment, data is the item JSON, second is the adjustment type string and
     * first is the quantity field.
     */
    public FormSubmitListener(com.nordatra.print.InventarioActivity inventarioActivity, JSONObject jSONObject, String str, EditText editText) {
        this.action = 4;
        this.activity = inventarioActivity;
        this.data = jSONObject;
        this.second = str;
        this.first = editText;
    }

    /**
     * For an option pick, first is the field key, data holds the values and second holds the
     * labels. The two arrays must be parallel, because both are indexed by the dialog's item
     * position.
     */
    public FormSubmitListener(OperacionFormActivity operacionFormActivity, String str, String[] strArr, String[] strArr2) {
        this.action = 5;
        this.activity = operacionFormActivity;
        this.first = str;
        this.data = strArr;
        this.second = strArr2;
    }

    /**
     * Both generic constructors store the same three roles and differ only in parameter order. The
     * static types of the caller's arguments choose which one runs.
     */
    public FormSubmitListener(BaseLogoActivity activityRef, EditText editText, EditText editText2, Object obj, int i) {
        this.action = i;
        this.activity = activityRef;
        this.first = editText;
        this.second = editText2;
        this.data = obj;
    }

    public FormSubmitListener(BaseLogoActivity activityRef, Object obj, EditText editText, EditText editText2, int i) {
        this.action = i;
        this.activity = activityRef;
        this.data = obj;
        this.first = editText;
        this.second = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                StringBuilder sb = new StringBuilder("tipo=");
                sb.append(PrinterUtils.urlEncode(((String[]) this.data)[0]));
                sb.append("&concepto=");
                sb.append(PrinterUtils.urlEncode(((EditText) this.first).getText().toString())).append("&monto=");
                String movementBody = sb.append(PrinterUtils.urlEncode(((EditText) this.second).getText().toString())).toString();
                CajaActivity cajaActivity = (CajaActivity) this.activity;
                CajaActivity.startTask(cajaActivity, "/admin/api/caja/movimiento", movementBody);
                return;
            case 1:
                CampanasActivity campanasActivity = (CampanasActivity) this.activity;
                ArrayList<String> arrayList = campanasActivity.campaigns;
                // An empty campaigns list falls back to con_correo. Otherwise the spinner position
                // indexes the list, so the spinner and the list must stay in the same order.
                String audience = arrayList.isEmpty() ? "con_correo" : arrayList.get(((Spinner) this.data).getSelectedItemPosition());
                EditText editText = (EditText) this.first;
                String subject = editText.getText().toString();
                EditText editText2 = (EditText) this.second;
                String message = editText2.getText().toString();
                // After trimming, the subject needs at least 3 characters and the message at least
                // 5. For example, a subject of " Hi " trims to 2 characters, so only the toast is
                // shown.
                if (subject.trim().length() < 3 || message.trim().length() < 5) {
                    Toast.makeText(campanasActivity, "Escribe asunto y mensaje", 0).show();
                    return;
                }
                String campaignBody = "asunto=" + PrinterUtils.urlEncode(subject) + "&mensaje=" + PrinterUtils.urlEncode(message) + "&publico=" + audience;
                campanasActivity.statusView.setText("Enviando...");
                new Thread(new ResultTask(campanasActivity, campaignBody, 2)).start();
                return;
            case 2:
                StringBuilder sb3 = new StringBuilder("name=");
                sb3.append(PrinterUtils.urlEncode(((EditText) this.first).getText().toString())).append("&comision=");
                String channelBody = sb3.append(PrinterUtils.urlEncode(((EditText) this.second).getText().toString())).toString();
                JSONObject jSONObject = (JSONObject) this.data;
                // Editing an existing channel keeps its id and active state
                if (jSONObject != null) {
                    // A stored channel {"id":7} with no activo key appends &id=7&activo=1, because
                    // the flag defaults to true. A null data means a new channel, and then only
                    // name and comision are sent.
                    channelBody = channelBody + "&id=" + jSONObject.optInt("id") + "&activo=" + (jSONObject.optBoolean("activo", true) ? "1" : "0");
                }
                CanalesActivity canalesActivity = (CanalesActivity) this.activity;
                new Thread(new ResultTask(canalesActivity, channelBody, 7)).start();
                return;
            case 3:
                StringBuilder sb5 = new StringBuilder("titulo=");
                sb5.append(PrinterUtils.urlEncode(((EditText) this.first).getText().toString())).append("&oferta=");
                sb5.append(PrinterUtils.urlEncode(((EditText) this.second).getText().toString())).append("&prompt=");
                // Here data holds the third field, the prompt. First is the title and second is
                // the offer.
                String bannerBody = sb5.append(PrinterUtils.urlEncode(((EditText) this.data).getText().toString())).toString();
                EstudioIaActivity.startGeneration((EstudioIaActivity) this.activity, "/admin/api/ia/banner", bannerBody, "Banner generado");
                return;
            case 4:
                // The item id comes from the stored JSON and is 0 if the JSON has no id. The
                // quantity is the text from the dialog field, URL-encoded.
                String adjustBody = "menu_item_id=" + ((JSONObject) this.data).optInt("id") + "&tipo=" + ((String) this.second) + "&quantity=" + PrinterUtils.urlEncode(((EditText) this.first).getText().toString());
                InventarioActivity inventarioActivity = (InventarioActivity) this.activity;
                inventarioActivity.hintText.setText("Guardando...");
                new Thread(new ApiRequestTask(inventarioActivity, "/admin/api/inventario/ajustar", adjustBody, 9)).start();
                return;
            default:
                OperacionFormActivity operacionFormActivity = (OperacionFormActivity) this.activity;
                Map<String, String> map = operacionFormActivity.selectedValues;
                // The clicked position i indexes both arrays. With values {"a","b"} and labels
                // {"A","B"}, tapping 1 stores b under the key and shows B.
                String selectedValue = ((String[]) this.data)[i];
                String key = (String) this.first;
                map.put(key, selectedValue);
                // If no view is registered for the key, only the map changes.
                TextView textView = (TextView) operacionFormActivity.selectViews.get(key);
                if (textView != null) {
                    textView.setText(((String[]) this.second)[i]);
                    return;
                }
                return;
        }
    }
}
