/*
 * Dialog click handler shared by many screens. The choice fixed at construction selects the
 * branch, and data is cast to the object that branch needs. which, the tapped item's index, picks
 * a catalog product, a package size, an area entry, a navigation target or a list option. Some
 * branches start background threads for network work, while others update activity maps and
 * redraw. Choice 8 and the default branch write the chosen index into an int[] held by the click
 * listener that opened the dialog, so that listener and the dialog share state.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.nordatra.print.AjustesAvanzadosActivity;
import com.nordatra.print.AnaliticasActivity;
import com.nordatra.print.AyudaActivity;
import com.nordatra.print.CajaActivity;
import com.nordatra.print.CocinaActivity;
import com.nordatra.print.EditarPedidoActivity;
import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.FormActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.MasActivity;
import com.nordatra.print.MenuActivity;
import com.nordatra.print.MenuImportarActivity;
import com.nordatra.print.MesasActivity;
import com.nordatra.print.PedidosActivity;
import com.nordatra.print.PosActivity;
import com.nordatra.print.PrinterActivity;

import app.printer.PrinterUtils;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Choices 0 to 8 have their own cases; any other value takes the sales-platform branch, which
     * expects a ClickActionListener in data.
     */
    public final int choice;
    public final Object data;

    public DialogChoiceListener(int choice, Object data) {
        this.choice = choice;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.choice) {
            case 0: {
                ((AjustesAvanzadosActivity) this.data).refreshColorSwatch();
                return;
            }
            case 1: {
                EditarPedidoActivity editarPedidoActivity = (EditarPedidoActivity) this.data;
                // catalogIds, catalogNames and catalogPrices are parallel lists indexed by the
                // dialog position.
                editarPedidoActivity.readEdits();
                Integer productId = (Integer) editarPedidoActivity.catalogIds.get(which);

                // Picking a product that is already in the order adds one to its count, while a
                // new product starts at 1. Picking the same product twice leaves its count at 2.
                editarPedidoActivity.quantities.put(productId, editarPedidoActivity.quantities.containsKey(productId) ? (Integer) editarPedidoActivity.quantities.get(productId) + 1 : 1);
                editarPedidoActivity.productNames.put(productId, (String) editarPedidoActivity.catalogNames.get(which));
                // The base price is overwritten from the catalog on every pick, but an edited
                // price or discount already set for the item is kept. A new item gets the catalog
                // price and a zero discount.
                editarPedidoActivity.prices.put(productId, (Double) editarPedidoActivity.catalogPrices.get(which));

                if(!editarPedidoActivity.editedPrices.containsKey(productId)){
                    editarPedidoActivity.editedPrices.put(productId, (Double) editarPedidoActivity.catalogPrices.get(which));
                }
                if(!editarPedidoActivity.discounts.containsKey(productId)){
                    editarPedidoActivity.discounts.put(productId, 0.0);
                }
                editarPedidoActivity.renderItems();
                return;
            }
            case 2: {
                // Dialog positions 0 to 2 map to the sizes chico, mediano and grande.
                String size = new String[]{"chico", "mediano", "grande"}[which];
                EstudioIaActivity estudioIaActivity = (EstudioIaActivity) this.data;
                estudioIaActivity.statusText.setText((CharSequence) "Abriendo pago...");
                (new Thread(new ActivityTask2(estudioIaActivity, size, 22))).start();
                return;
            }
            case 3: {
                FormActivity formActivity = (FormActivity) this.data;
                (new Thread(new ActivityTask3(6, formActivity))).start();
                return;
            }
            case 4: {
                MasActivity masActivity = (MasActivity) this.data;
                PrinterUtils.setLoggedIn(masActivity, false);

                Intent intent = new Intent(masActivity, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return
                // to signed-in screens after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                masActivity.startActivity(intent);
                masActivity.finish();

                return;
            }
            case 5: {
                MenuImportarActivity menuImportarActivity = (MenuImportarActivity) this.data;
                menuImportarActivity.statusText.setText((CharSequence) "Importando...");
                menuImportarActivity.importButton.setEnabled(false);
                (new Thread(new MenuImportarTask(menuImportarActivity, 1))).start();
                return;
            }
            case 6: {
                MesasActivity mesasActivity = (MesasActivity) this.data;
                // Position 0 is the add entry built by MesasClickListener. Area rows start at 1,
                // hence the which - 1 below.
                if (which == 0) {
                    mesasActivity.promptNewArea();
                    return;
                }
                int areaId = mesasActivity.areas.optJSONObject(which - 1).optInt("id");
                String areaName = mesasActivity.areas.optJSONObject(which - 1).optString("nombre");
                (new AlertDialog.Builder(mesasActivity)).setTitle("Eliminar \u00e1rea").setMessage("\u00bfEliminar el \u00e1rea \"" + areaName + "\"? Las mesas quedar\u00e1n sin \u00e1rea.").setPositiveButton("Eliminar", new MesasDialogListener(mesasActivity, areaId, 1)).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 7: {
                PedidosActivity pedidosActivity = (PedidosActivity) this.data;
                // Positions follow the menu order: point of sale, kitchen, menu, cash, analytics,
                // printer, more and help, with logout at 8. Any other position does nothing.
                switch (which) {
                    case 0: {
                        PedidosActivity.launch(pedidosActivity, PosActivity.class);
                        return;
                    }
                    case 1: {
                        PedidosActivity.launch(pedidosActivity, CocinaActivity.class);
                        return;
                    }
                    case 2: {
                        PedidosActivity.launch(pedidosActivity, MenuActivity.class);
                        return;
                    }
                    case 3: {
                        PedidosActivity.launch(pedidosActivity, CajaActivity.class);
                        return;
                    }
                    case 4: {
                        PedidosActivity.launch(pedidosActivity, AnaliticasActivity.class);
                        return;
                    }
                    case 5: {
                        PedidosActivity.launch(pedidosActivity, PrinterActivity.class);
                        return;
                    }
                    case 6: {
                        PedidosActivity.launch(pedidosActivity, MasActivity.class);
                        return;
                    }
                    case 7: {
                        PedidosActivity.launch(pedidosActivity, AyudaActivity.class);
                        return;
                    }
                    case 8: {
                        PrinterUtils.setLoggedIn(pedidosActivity, false);
                        Intent intent2 = new Intent(pedidosActivity, LoginActivity.class);
                        // As in choice 4, CLEAR_TASK empties the back stack, so Back cannot return
                        // to signed-in screens after logout.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        pedidosActivity.startActivity(intent2);
                        pedidosActivity.finish();
                        return;
                    }
                    default:
                        return;
                }
            }
            case 8: {
                ActionClickListener2 actionClickListener2 = (ActionClickListener2) this.data;
                ((int[]) actionClickListener2.secondInput)[0] = which;
                actionClickListener2.outputField.setText(((String[]) actionClickListener2.firstInput)[which]);
                return;
            }
            default: {
                ClickActionListener clickActionListener = (ClickActionListener) this.data;
                ((int[]) clickActionListener.extra)[0] = which;
                ((TextView) clickActionListener.value).setText((CharSequence) ((PosActivity) clickActionListener.target).platformNames.get(which));
                return;
            }
        }
    }
}
