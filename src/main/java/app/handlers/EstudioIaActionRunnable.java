/*
 * A single Runnable type serves many studio actions, chosen by mode. Mode 0 runs off the UI thread
 * and fetches the studio JSON. It posts the response or the exception back through ActivityTask2
 * modes 14 and 15. The other modes build dialogs and so must run on the UI thread. Each dialog is
 * a createPanel layout filled with addTextField fields and wrapped by wrapInScroll. It has a
 * suggest-prompt button and a positive button whose listeners get the same view instances, so both
 * work on whatever the user has typed.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.EstudioIaActivity;

import java.util.ArrayList;

// EstudioIaActionRunnable — loads the studio data, or opens one of EstudioIaActivity's creation dialogs (product photo, logo, banner, photo for a product, category cover, IA credits).
public final class EstudioIaActionRunnable implements Runnable {
    public final int mode;
    public final EstudioIaActivity activity;
    public EstudioIaActionRunnable(EstudioIaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void run() {
        EstudioIaActivity activity0 = this.activity;
        switch (mode) {
            case 0:
                try {
                    // The response goes to the UI-thread task unparsed; all interpretation of it
                    // happens there.
                    ApiResponse resp = PrinterUtils.httpGet(activity0, "/admin/api/estudio.json");
                    Runnable loadedTask = new ActivityTask2(this, resp, 14);
                    activity0.runOnUiThread(loadedTask);
                } catch (Exception e) {
                    // Any failure reaches the UI as the exception object under a separate task
                    // mode, so run does not throw on this thread.
                    Runnable errorTask = new ActivityTask2(this, e, 15);
                    activity0.runOnUiThread(errorTask);
                }
                break;
            case 1:
                EstudioIaActivity owner0 = this.activity;
                LinearLayout lay0 = owner0.createPanel();
                EditText name0 = owner0.addTextField(lay0, "Nombre del producto");
                EditText cat0 = owner0.addTextField(lay0, "Categor\u00eda (opcional)");
                EditText desc0 = owner0.addTextField(lay0, "Descripci\u00f3n (opcional)");
                // The order of these labels is the order of spinner positions that
                // GenerarFotoListener reads, so reordering them changes which style a position
                // means.
                String[] estilos0 = new String[]{"Fondo blanco", "Estudio", "Sin fondo", "Escena / lifestyle", "Anuncio llamativo"};
                TextView lbl0 = new TextView(owner0);
                lbl0.setText("Estilo");
                lbl0.setTextColor(-9735552);
                lbl0.setTextSize(13.0F);
                lbl0.setPadding(0, PrinterUtils.dp(owner0, 6), 0, PrinterUtils.dp(owner0, 2));
                lay0.addView(lbl0);
                Spinner estilo0 = new Spinner(owner0);
                estilo0.setAdapter(new ArrayAdapter(owner0, android.R.layout.simple_spinner_dropdown_item, estilos0));
                lay0.addView(estilo0);
                EditText prompt0 = owner0.addTextField(lay0, "Prompt (puedes editarlo)");
                View ai0 = PrinterUtils.createButton(owner0, "Sugerir prompt con IA", false, true);
                // The suggest button gets the name, category and description fields together with
                // the prompt field, the same instances GenerarFotoListener receives below.
                ai0.setOnClickListener(new PromptSuggestClickListener(owner0, name0, cat0, desc0, prompt0));
                lay0.addView(ai0);
                (new AlertDialog.Builder(owner0)).setTitle("Foto de producto")
                        .setView(owner0.wrapInScroll(lay0))
                        .setPositiveButton("Generar", new GenerarFotoListener(owner0, estilo0, name0, cat0, desc0, prompt0))
                        .setNegativeButton("Cancelar", null).show();
                break;
            case 2:
                EstudioIaActivity owner2 = this.activity;
                LinearLayout lay2 = owner2.createPanel();
                EditText prompt2 = owner2.addTextField(lay2, "Prompt (puedes editarlo)");
                View ai2 = PrinterUtils.createButton(owner2, "Sugerir prompt con IA", false, true);
                // Logo has no extra fields, so the suggest listener receives only the prompt
                // field, in ClickListener mode 7.
                ai2.setOnClickListener(new ClickListener(owner2, prompt2, 7));
                lay2.addView(ai2);
                (new AlertDialog.Builder(owner2)).setTitle("Logo del negocio")
                        .setView(owner2.wrapInScroll(lay2))
                        .setPositiveButton("Generar", new MultiChoiceDialogListener(owner2, prompt2, 4))
                        .setNegativeButton("Cancelar", null).show();
                break;
            case 3:
                EstudioIaActivity owner3 = this.activity;
                LinearLayout lay3 = owner3.createPanel();
                EditText titulo3 = owner3.addTextField(lay3, "T\u00edtulo (opcional)");
                EditText oferta3 = owner3.addTextField(lay3, "Oferta o mensaje (opcional)");
                EditText prompt3 = owner3.addTextField(lay3, "Prompt (puedes editarlo)");
                View ai3 = PrinterUtils.createButton(owner3, "Sugerir prompt con IA", false, true);
                // The banner's title and offer fields go to both the suggest listener and
                // FormSubmitListener mode 3, so a suggestion and a generation see the same inputs.
                ai3.setOnClickListener(new ActionClickListener2(owner3, titulo3, oferta3, prompt3, 0));
                lay3.addView(ai3);
                (new AlertDialog.Builder(owner3)).setTitle("Banner")
                        .setView(owner3.wrapInScroll(lay3))
                        .setPositiveButton("Generar", new FormSubmitListener(owner3, titulo3, oferta3, (Object) prompt3, 3))
                        .setNegativeButton("Cancelar", null).show();
                break;
            case 4:
                // An empty product list shows a toast and opens no dialog, because a spinner with
                // no items could not pick a product to assign the photo to.
                ArrayList names0 = activity0.cachedValues;
                if (names0.isEmpty()) {
                    Toast.makeText(activity0, "No hay productos", 0).show();
                } else {
                    LinearLayout lay4 = activity0.createPanel();
                    Spinner prodSpin = new Spinner(activity0);
                    // The adapter is backed by cachedValues itself, so spinner position N is entry
                    // N of that list. Both listeners below rely on this when they index it.
                    prodSpin.setAdapter(new ArrayAdapter(activity0, android.R.layout.simple_spinner_dropdown_item, names0));
                    lay4.addView(prodSpin);
                    EditText prompt4 = activity0.addTextField(lay4, "Prompt (puedes editarlo)");
                    View ai4 = PrinterUtils.createButton(activity0, "Sugerir prompt con IA", false, true);
                    // Mode 0 on both listeners selects the product path: the suggestion uses type
                    // "foto", and Generar posts with the product's key from cachedKeys.
                    ai4.setOnClickListener(new ProductoSpinnerClickListener(activity0, prodSpin, prompt4, 0));
                    lay4.addView(ai4);
                    (new AlertDialog.Builder(activity0)).setTitle("Foto para un producto")
                            .setView(activity0.wrapInScroll(lay4))
                            .setPositiveButton("Generar y asignar", new ProductoGenerarDialogListener(activity0, prodSpin, prompt4, 0))
                            .setNegativeButton("Cancelar", null).show();
                }
                break;
            case 5:
                // Same flow as the product dialog, but over cachedFields. The listeners use mode
                // 1, which switches them to the "categoria" suggestion and the category endpoint.
                ArrayList names1 = activity0.cachedFields;
                if (names1.isEmpty()) {
                    Toast.makeText(activity0, "No hay categor\u00edas", 0).show();
                } else {
                    LinearLayout lay5 = activity0.createPanel();
                    Spinner catSpin = new Spinner(activity0);
                    catSpin.setAdapter(new ArrayAdapter(activity0, android.R.layout.simple_spinner_dropdown_item, names1));
                    lay5.addView(catSpin);
                    EditText prompt5 = activity0.addTextField(lay5, "Prompt (puedes editarlo)");
                    View ai5 = PrinterUtils.createButton(activity0, "Sugerir prompt con IA", false, true);
                    ai5.setOnClickListener(new ProductoSpinnerClickListener(activity0, catSpin, prompt5, 1));
                    lay5.addView(ai5);
                    (new AlertDialog.Builder(activity0)).setTitle("Portada de categor\u00eda")
                            .setView(activity0.wrapInScroll(lay5))
                            .setPositiveButton("Generar", new ProductoGenerarDialogListener(activity0, catSpin, prompt5, 1))
                            .setNegativeButton("Cancelar", null).show();
                }
                break;
            // The credit packages appear as a plain list. Tapping one calls DialogChoiceListener
            // mode 2 with the activity, and AlertDialog closes a setItems list on a tap, so no
            // buttons are added.
            default:
                (new AlertDialog.Builder(activity0)).setTitle("Comprar cr\u00e9ditos de IA")
                        .setItems(new String[]{"Paquete chico", "Paquete mediano", "Paquete grande"}, new DialogChoiceListener(2, activity0))
                        .show();
        }
    }
}
