/*
 * Dispatches every button of MenuFormActivity's product form by the action number given at
 * construction. Most actions open a dialog or another screen. Action 4 collects all inputs and
 * variant rows as strings and runs SaveProductTask on a new thread, keeping network work off the
 * UI thread. Results of started activities and of permission requests return to the activity under
 * the request codes used here.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nordatra.print.MenuFormActivity;
import com.nordatra.print.RecetaActivity;
import com.nordatra.print.ScanActivity;

import app.printer.PrinterUtils;


import java.util.ArrayList;

public final class MenuFormClickListener implements View.OnClickListener {
   public final int action;

   public final MenuFormActivity activity;

   public MenuFormClickListener(MenuFormActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      String empty = "";
      MenuFormActivity activity = this.activity;
      switch (this.action) {
      case 0:
         // A result other than 0 (PERMISSION_GRANTED) means the camera is not allowed yet, so
         // permission is requested and the scanner is not opened on this click.
         if (activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 62);
         } else {
            activity.startActivityForResult(new Intent(activity, ScanActivity.class), 5002);
         }
         return;
      case 1: {
         EditText input = new EditText(activity);
         input.setHint("Nombre de la categoria");
         new AlertDialog.Builder(activity).setTitle("Nueva categoria").setView(input)
               .setPositiveButton("Crear", new MultiChoiceDialogListener(activity, input, 8)).setNegativeButton("Cancelar", null).show();
         return;
      }
      case 2:
         // Adds an empty name, price and stock row, which is the row shape action 4 later reads.
         activity.variantsContainer.addView(activity.createVariantRow("", "", ""));
         return;
      case 3: {
         // MenuFormChoiceListener with action 0 handles which of the two items was picked.
         new AlertDialog.Builder(activity).setTitle("Foto del ".concat(PrinterUtils.getLabel(activity, "productoMin", "platillo")))
               .setItems(new CharSequence[]{"Tomar foto", "Elegir de la galeria"}, new MenuFormChoiceListener(activity, 0)).show();
         return;
      }
      case 4: {
         MenuFormActivity form = this.activity;
         // getSelectedItemPosition is -1 when nothing is selected. That case, and a position past
         // the end of categoryIds, both fall through to the create-a-category message below.
         int position = form.categorySpinner.getSelectedItemPosition();
         if (position >= 0) {
            ArrayList categoryIds = form.categoryIds;
            if (position < categoryIds.size()) {
               String name = form.nameInput.getText().toString();
               String description = form.descriptionInput.getText().toString();
               String price = form.priceInput.getText().toString();
               String stock = form.stockInput.getText().toString();
               // categoryIds is indexed by spinner position to get the category id, so it must
               // stay in the same order as the spinner's items.
               String categoryId = String.valueOf(categoryIds.get(position));
               String available = form.publishedCheckBox.isChecked() ? "1" : "0";
               EditText barcodeInput = form.barcodeInput;
               // Optional inputs may be absent from the layout, and a null view yields an empty
               // string instead of failing.
               String barcode = barcodeInput == null ? "" : barcodeInput.getText().toString().trim();
               EditText durationInput = form.durationInput;
               String duration = durationInput == null ? "" : durationInput.getText().toString().trim();
               EditText restInput = form.restInput;
               String rest = restInput == null ? "" : restInput.getText().toString().trim();
               EditText sessionPackageInput = form.sessionPackageInput;
               String sessionPackage = sessionPackageInput == null ? "" : sessionPackageInput.getText().toString().trim();
               EditText unitInput = form.unitInput;
               String unit = unitInput == null ? "" : unitInput.getText().toString().trim();
               CompoundButton serviceCheckBox = form.serviceCheckBox;
               // Flags are sent as 1 or 0, and a missing service checkbox counts as 0.
               String service = serviceCheckBox != null && serviceCheckBox.isChecked() ? "1" : "0";
               EditText minPurchaseInput = form.minPurchaseInput;
               String minPurchase = minPurchaseInput != null ? minPurchaseInput.getText().toString().trim() : empty;

               // Each variant row holds name, price and stock fields
               ArrayList variants = new ArrayList<>();
               // Rows that are not LinearLayouts, have fewer than three children, or have an empty
               // name are skipped, so a blank row added by action 2 is never sent. Children 0 to 2
               // are cast to EditText and would throw otherwise.
               if (form.variantsContainer != null) {
                  for (int index = 0; index < form.variantsContainer.getChildCount(); ++index) {
                     View child = form.variantsContainer.getChildAt(index);
                     if (child instanceof LinearLayout) {
                        LinearLayout row = (LinearLayout) child;
                        if (row.getChildCount() >= 3) {
                           String variantName = ((EditText) row.getChildAt(0)).getText().toString().trim();
                           if (!variantName.isEmpty()) {
                              variants.add(new String[]{variantName, ((EditText) row.getChildAt(1)).getText().toString().trim(), ((EditText) row.getChildAt(2)).getText().toString().trim()});
                           }
                        }
                     }
                  }
               }

               // The status text is set before the thread starts, and SaveProductTask reports back
               // through the UI thread when it finishes.
               form.loadingText.setText("Guardando...");
               new Thread(new SaveProductTask(form, name, description, price, stock, categoryId, available, barcode, duration, rest, sessionPackage, service, unit, minPurchase, variants)).start();
               return;
            }
         }
         form.loadingText.setText("Crea una categoria primero.");
         return;
      }
      case 5: {
         Intent intent = new Intent(activity, RecetaActivity.class);
         // RecetaActivity receives the product id and the current name input as its title.
         intent.putExtra("menuItemId", activity.productId);
         intent.putExtra("titulo", activity.nameInput.getText().toString());
         activity.startActivity(intent);
         return;
      }
      default: {
         String label = PrinterUtils.getLabel(activity, "productoMin", "platillo");
         // Deletion happens only from the positive button, through MenuFormChoiceListener action 1.
         new AlertDialog.Builder(activity).setTitle("Eliminar ".concat(label))
               .setMessage("Se eliminara el " + label + ". Continuar?")
               .setPositiveButton("Eliminar", new MenuFormChoiceListener(activity, 1)).setNegativeButton("Cancelar", null).show();
         return;
      }
      }
   }
}
