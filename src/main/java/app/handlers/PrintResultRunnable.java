/*
 * Runs on the UI thread after a reprint request: kind 0 shows a short "Enviado a imprimir" toast,
 * and any other kind a long "No se pudo imprimir" toast, both on the task's activity.
 */
package app.handlers;

import android.widget.Toast;

public final class PrintResultRunnable implements Runnable {
    public final OrderActionRunnable task;
    public final int kind;
    public PrintResultRunnable(OrderActionRunnable task, int kind) { this.kind = kind; this.task = task; }
    @Override public void run() { switch (this.kind) {
            case 0: Toast.makeText(this.task.activity, "Enviado a imprimir", Toast.LENGTH_SHORT).show(); return;
            default: Toast.makeText(this.task.activity, "No se pudo imprimir", Toast.LENGTH_LONG).show(); return;
        } }
}
