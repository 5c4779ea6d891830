/*
 * Handles taps on a recipe row by mode. Mode 0 opens the ingredient dialog prefilled from the
 * row's JSON, and any other mode posts a delete for that item on a background thread.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.RecetaActivity;

import org.json.JSONObject;

public final class RecipeItemClickListener implements View.OnClickListener {
    public final int mode;
    public final RecetaActivity activity;
    public final JSONObject item;

    public RecipeItemClickListener(RecetaActivity activity, JSONObject item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // In org.json, optInt returns 0 and optDouble returns NaN when a key is missing,
                // so a row with missing fields still opens the dialog.
                RecetaActivity.showIngredientDialog(this.activity, this.item.optInt("id"), this.item.optInt("ingredienteId"), this.item.optDouble("cantidad"));
                return;
            default:
                String path = "/admin/api/receta/item/" + this.item.optInt("id") + "/eliminar";
                // The empty string is passed as the request body, and ApiRequestTask runs with mode 17.
                new Thread(new ApiRequestTask(this.activity, path, "", 17)).start();
                return;
        }
    }
}
