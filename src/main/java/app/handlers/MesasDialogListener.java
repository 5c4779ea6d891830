/*
 * Dialog confirmations on the tables screen, each starting background work chosen by mode.
 */
package app.handlers;

import android.content.DialogInterface;

import app.callbacks.TaskRunnable;

import com.nordatra.print.MesasActivity;

/**
 * Mode 1 deletes the area with this id, and the status text is set on the UI thread before the
 * request starts. Mode 0 runs TaskRunnable code 24 and other modes run ApiTask code 21, both off
 * the main thread.
 */
public final class MesasDialogListener implements DialogInterface.OnClickListener { public final int mode; public final BaseLogoActivity target; public final int id;  public MesasDialogListener(BaseLogoActivity target, int id, int mode) { this.mode = mode; this.target = target; this.id = id; }  @Override public final void onClick(DialogInterface dialog, int which) { BaseLogoActivity target = this.target; switch (this.mode) { case 0: new Thread(new TaskRunnable(24, this)).start(); return; case 1: { String path = "/admin/api/mesas/areas/" + this.id + "/eliminar"; MesasActivity mesas = (MesasActivity) target; mesas.statusText.setText("Guardando..."); new Thread(new ApiRequestTask(mesas, path, "", 12)).start(); return; } default: new Thread(new ApiTask(21, this)).start(); return; } } }
