/*
 * Handles the buttons of the point-of-sale order dialogs and one options list. The action code
 * picked at construction decides the result: start the order flow with or without the chargeAfterSave
 * flag, or route by the tapped item index.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.nordatra.print.ClientesActivity;
import com.nordatra.print.MenuFormActivity;
import com.nordatra.print.PosActivity;

/**
 * Codes 0 and 1 both call showOrderDialog after setting chargeAfterSave to true or false, so the flag is
 * always set first. Any other code reads the item index: 0 opens MenuFormActivity with id 0, 1
 * opens ClientesActivity, and anything else reloads the catalog.
 */
public final class PosDialogClickListener implements DialogInterface.OnClickListener { public final int action; public final PosActivity activity; public PosDialogClickListener(PosActivity host, int code) { this.activity = host; this.action = code; }  @Override public final void onClick(DialogInterface d, int i) { PosActivity activity = this.activity; switch (this.action) { case 0: activity.chargeAfterSave = true; PosActivity.showOrderDialog(activity); return; case 1: activity.chargeAfterSave = false; PosActivity.showOrderDialog(activity); return; default: if (i == 0) { Intent it = new Intent(activity, MenuFormActivity.class); it.putExtra("id", 0); activity.startActivity(it); } else if (i == 1) { activity.startActivity(new Intent(activity, ClientesActivity.class)); } else { activity.loadCatalog(); } return; } } }
