/*
 * One click handler shared by several screens. The integer action chosen at construction decides
 * what a tap does: copy a preset color into the RGB sliders, open list, QR or operation screens
 * with extras, show pick dialogs for form options or sales platforms, toggle a package-session
 * flag, or save and connect a Bluetooth printer. The untyped fields target, extra and value are
 * cast back to different types in each branch. Each constructor call must therefore pass objects
 * that match its action; a mismatch only shows up at click time as a ClassCastException.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nordatra.print.ListaActivity;
import com.nordatra.print.MasActivity;
import com.nordatra.print.OperacionActivity;
import com.nordatra.print.OperacionFormActivity;
import com.nordatra.print.OperacionListaActivity;
import com.nordatra.print.PosActivity;
import com.nordatra.print.PrinterActivity;
import com.nordatra.print.QrActivity;

import app.printer.PrinterUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Actions 0 and 5 are fixed by their own constructors, and any
     * value outside 0 to 6 falls through to the printer branch.
     */
    public final int action;
    public final Object target;
    public final Serializable extra;
    public final Object value;

    /**
     * Used for actions 1 to 4, 6 and the printer default. For action 1, extra is a slug String and
     * value a JSONObject. For actions 2 and 3 both are Strings. For action 4, value is a
     * JSONArray. For the printer branch, extra is the address and value the name.
     */
    public ClickActionListener(BaseLogoActivity activity, Serializable extra, Object value, int action) {
        this.action = action;
        this.target = activity;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Action 5: selection[0] is the flag shared with the caller, and count[0] is the number shown
     * in the button label.
     */
    public ClickActionListener(boolean[] selection, Button button, int[] count) {
        this.action = 5;
        this.value = selection;
        this.target = button;
        this.extra = count;
    }

    /**
     * Action 0: a tap copies the first three entries of swatch into outputColor and moves the seek
     * bars, so both arrays need at least three elements.
     */
    public ClickActionListener(int[] outputColor, int[] swatch, SeekBar[] inputSeekBars) {
        this.action = 0;
        this.extra = outputColor;
        this.value = swatch;
        this.target = inputSeekBars;
    }

    @Override
    public final void onClick(View view) {
        String string = "";
        int index = 0;
        switch (this.action) {
            case 0: {
                int[] source = (int[]) this.value;
                int[] target = (int[]) this.extra;

                // The shared output array is filled before the seek bars move, so the array
                // already holds the new color when setProgress callbacks fire.
                target[0] = source[0];
                target[1] = source[1];
                target[2] = source[2];
                for (int i = 0; i < 3; i++) {
                    ((SeekBar[]) this.target)[i].setProgress(target[i]);
                }
                return;
            }
            case 1: {
                ListaActivity listaActivity = (ListaActivity) this.target;
                Intent intent = new Intent(listaActivity, QrActivity.class);
                intent.putExtra("slug", (String) this.extra);
                intent.putExtra("titulo", ((JSONObject) this.value).optString("titulo"));
                listaActivity.startActivity(intent);
                return;
            }
            case 2: {
                MasActivity activity = (MasActivity) this.target;
                Intent intent = new Intent(activity, ListaActivity.class);

                intent.putExtra("clave", (String) this.extra);
                intent.putExtra("titulo", (String) this.value);
                activity.startActivity(intent);
                return;
            }
            case 3: {
                OperacionActivity operacionActivity = (OperacionActivity) this.target;
                Intent intent = new Intent(operacionActivity, OperacionListaActivity.class);
                intent.putExtra("clave", (String) this.extra);
                intent.putExtra("titulo", (String) this.value);
                operacionActivity.startActivity(intent);
                return;
            }
            case 4: {
                OperacionFormActivity formActivity = (OperacionFormActivity) this.target;
                JSONArray jsonArray = (JSONArray) this.value;
                // A null or empty option list makes the tap do nothing.
                if (jsonArray != null && jsonArray.length() != 0) {
                    String[] values = new String[jsonArray.length()];
                    String[] names = new String[jsonArray.length()];
                    // The two arrays stay parallel: the dialog shows the texto labels, and
                    // FormSubmitListener receives the valor entries at the same indexes.
                    for (; index < jsonArray.length(); ++index) {
                        JSONObject opt = jsonArray.optJSONObject(index);
                        values[index] = opt.optString("valor");
                        names[index] = opt.optString("texto");
                    }
                    (new AlertDialog.Builder(formActivity)).setTitle("Elegir").setItems(names, new FormSubmitListener(formActivity, (String) this.extra, values, names)).show();
                    return;
                }
                return;
            }
            case 5: {
                boolean[] selection = (boolean[]) this.value;
                // The flag flips before the label is built, so the text shows the new state. With
                // count 3 and the flag now true, the label reads "✓ Usar una sesión del paquete
                // (3)"; with the flag false the check mark is left out.
                selection[0] = !selection[0];

                StringBuilder builder = new StringBuilder();
                if (selection[0]) {
                    string = "\u2713 ";
                }
                String count = builder.append(string).append("Usar una sesi\u00f3n del paquete (").append(((int[]) this.extra)[0]).append(")").toString();
                ((Button) this.target).setText(count);
                return;
            }
            case 6: {
                PosActivity activity = (PosActivity) this.target;
                ArrayList platformNames = activity.platformNames;
                // With no platforms registered, a toast says where to add them instead of opening
                // an empty dialog.
                if (platformNames.isEmpty()) {
                    Toast.makeText(activity, (CharSequence) "Registra plataformas en Mas > Plataformas", Toast.LENGTH_LONG).show();
                    return;
                }
                // DialogChoiceListener choice 9 takes its default branch, which casts this
                // listener back and uses extra as an int[] and value as a TextView to store and
                // show the picked platform.
                new AlertDialog.Builder(activity).setTitle((CharSequence) "Plataforma de venta").setItems((CharSequence[]) platformNames.toArray(new String[0]), new DialogChoiceListener(9, this)).show();
                return;
            }
            default: {
                PrinterActivity printer = (PrinterActivity) this.target;
                SharedPreferences prefs = printer.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                String address = (String) this.extra;

                // A null address is saved as an empty string, while the name in value is trimmed
                // without a null check.
                if (address != null) {
                    address = address.trim();
                } else {
                    address = "";
                }
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, before the connection below starts.
                editor.putString("impresora", address).putString("impresoraNombre", ((String) this.value).trim()).apply();
                printer.refreshStatus();
                printer.statusText.setText((CharSequence) "Conectando a la impresora...");
                // The status text is set first, so the user sees a connecting message while the
                // connection attempt runs.
                BluetoothPrinterManager.getInstance((Context) printer).connect(PrinterUtils.getPrinterAddress(printer), new PrinterStatusListener(printer));
            }
        }
    }
}
