/*
 * Handles MenuImportarActivity's buttons by action number: taking a photo, picking an image,
 * sending the chosen image for analysis on a background thread, and confirming the import of the
 * parsed items.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.nordatra.print.MenuImportarActivity;

import org.json.JSONArray;

public final class ImportClickListener implements View.OnClickListener {
   public final int action;

   public final MenuImportarActivity activity;

   public ImportClickListener(MenuImportarActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      MenuImportarActivity activity = this.activity;
      switch (this.action) {
      case 0: {
         activity.capturePhoto();
         return;
      }
      case 1: {
         Intent intent = new Intent("android.intent.action.GET_CONTENT");
         intent.setType("image/*");
         // The picked image is returned to the activity's result handling under this request code.
         activity.startActivityForResult(intent, 7101);
         return;
      }
      case 2:
         // Analysis needs image bytes already loaded, and otherwise only a hint is shown.
         if (activity.imageBytes == null) {
            activity.statusText.setText("Primero elige una foto.");
         } else {
            activity.statusText.setText("Analizando con IA... puede tardar unos segundos.");
            // While MenuImportarTask runs, the analyze button is disabled and the import button is
            // hidden (8 is View.GONE), so a second analysis cannot start from that button.
            activity.analyzeButton.setEnabled(false);
            activity.importButton.setVisibility(View.GONE);
            new Thread(new MenuImportarTask(activity, 0)).start();
         }
         return;
      default: {
         JSONArray parsedItems = activity.parsedItems;
         // With no parsed items the click does nothing, not even show a message.
         if (parsedItems != null && parsedItems.length() != 0) {
            new AlertDialog.Builder(activity).setTitle("Importar al catalogo")
                  .setMessage("Se agregaran los productos nuevos y se actualizaran los que ya existan (mismo nombre). Continuar?")
                  .setPositiveButton("Importar", new DialogChoiceListener(5, activity)).setNegativeButton("Cancelar", null).show();
         }
         return;
      }
      }
   }
}
