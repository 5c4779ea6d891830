/*
 * Buttons on the more screen. Mode 0 confirms switching business and hands the exit to
 * DialogChoiceListener choice 4; any other mode toggles kiosk mode through a PIN dialog. The kiosco
 * flag in "nordatra_print" decides the dialog's title, hint, message and button. It is also
 * passed to KioskPinListener, so the same PIN field is either checked to unlock or saved to lock.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.nordatra.print.MasActivity;

public final class AdminButtonListener implements View.OnClickListener {
    public final int mode;
    public final MasActivity activity;

    public AdminButtonListener(MasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                new AlertDialog.Builder(activity).setTitle("Cambiar de negocio").setMessage("Vas a salir para elegir otro negocio. Inicia sesión de nuevo con el mismo usuario y contraseña; si están en varios negocios, verás la lista.").setPositiveButton("Continuar", new DialogChoiceListener(4, activity)).setNegativeButton("Cancelar", null).show();
                return;
            default:
                boolean kiosco = activity.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE).getBoolean("kiosco", false);
                EditText pinInput = new EditText(activity);
                // Input type 2 is the numeric class, so the keyboard shows digits.
                pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                pinInput.setHint(kiosco ? "PIN actual" : "PIN para salir (ej. 0000)");
                String mensaje;
                if (kiosco) {
                    mensaje = "Escribe el PIN para desbloquear la app.";
                } else {
                    mensaje = "La tablet quedará solo con Pedidos y crear pedido. Para salir se pedirá este PIN.";
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(kiosco ? "Salir de modo kiosco" : "Activar modo kiosco").setMessage(mensaje).setView(pinInput);
                // pinHandler reads pinInput only when the positive button is pressed, so it sees
                // whatever was typed by then.
                KioskPinListener pinHandler = new KioskPinListener(activity, pinInput, kiosco);
                String botonLabel = kiosco ? "Desbloquear" : "Activar";
                dialog.setPositiveButton(botonLabel, pinHandler).setNegativeButton("Cancelar", null).show();
        }
    }
}
