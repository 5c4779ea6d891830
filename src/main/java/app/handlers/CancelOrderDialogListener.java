/*
 * Confirms cancelling or rejecting an order, picked by mode.
 */
package app.handlers;

import android.content.DialogInterface;

import com.nordatra.print.CocinaActivity;
import com.nordatra.print.PedidosActivity;

/**
 * Mode 0 marks a kitchen order cancelado at once. Otherwise the tapped index selects from MOTIVOS,
 * so the dialog's items must match it in order and count. The chosen reason goes to
 * OrderRejectRunnable on a new thread.
 */
public final class CancelOrderDialogListener implements DialogInterface.OnClickListener { public final int mode; public final BaseLogoActivity target; public final long orderId;  public CancelOrderDialogListener(BaseLogoActivity target, long orderId, int mode) { this.mode = mode; this.target = target; this.orderId = orderId; }  @Override public final void onClick(DialogInterface dialog, int which) { long orderId = this.orderId; BaseLogoActivity target = this.target; switch (this.mode) { case 0: CocinaActivity.updateOrderStatus((CocinaActivity) target, orderId, "cancelado", null); return; default: String[] MOTIVOS = new String[]{"No hay inventario", "Fuera de horario", "Zona sin cobertura", "Otro"}; new Thread(new OrderRejectRunnable((PedidosActivity) target, orderId, MOTIVOS[which])).start(); return; } } }
