/*
 * Buttons on a kitchen order card: one asks for confirmation before cancelling the order, the
 * other opens its detail screen.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.nordatra.print.CocinaActivity;
import com.nordatra.print.PedidoDetalleActivity;

/**
 * Only the positive button acts: it passes orderId to CancelOrderDialogListener mode 0, which sets
 * the status to cancelado. Volver has no listener, so it just closes the dialog. The detail screen
 * receives the id as a long extra.
 */
public final class CocinaOrderClickListener implements View.OnClickListener { public final int mode; public final CocinaActivity activity; public final long orderId;  public CocinaOrderClickListener(CocinaActivity activity, long orderId, int mode) { this.mode = mode; this.activity = activity; this.orderId = orderId; }  @Override public final void onClick(View v) { long orderId = this.orderId; CocinaActivity activity = this.activity; switch (this.mode) { case 0: new AlertDialog.Builder(activity).setTitle("Cancelar pedido").setMessage("Se marcara como cancelado. Continuar?").setPositiveButton("Cancelar pedido", new CancelOrderDialogListener(activity, orderId, 0)).setNegativeButton("Volver", (android.content.DialogInterface.OnClickListener) null).show(); return; default: Intent intent = new Intent(activity, PedidoDetalleActivity.class); intent.putExtra("id", orderId); activity.startActivity(intent); return; } } }
