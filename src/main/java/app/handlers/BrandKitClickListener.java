/*
 * Handles the three Brand Kit buttons, using the activity's loadingView as the status line. Kind 0
 * takes the typed site address and starts a BrandKitLoader in mode 0 with it. Kind 1 opens
 * WebViewActivity at /admin/brand-kit. Other kinds gather every form field into one body and start
 * a BrandKitLoader in mode 1. Both loaders run on a new thread, so the click returns at once.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nordatra.print.BrandKitActivity;
import com.nordatra.print.WebViewActivity;

// Clics de Brand Kit: leer el sitio (0), abrir el panel web (1), guardar lo que hay (resto).
public final class BrandKitClickListener implements View.OnClickListener {
        public final int kind;
        public final BrandKitActivity activity;
                public BrandKitClickListener(BrandKitActivity aRef, int kind) {
                this.kind = kind;
                this.activity = aRef;
        }
        @Override public void onClick(View view) {
                switch (this.kind) {
            case 0: {
                // Rellena el formulario leyendo el sitio web.
                String url = activity.websiteUrl.getText().toString().trim();
                // A value shorter than 4 characters is refused with a prompt before any thread
                // starts; "ab" stops here.
                if (url.length() < 4) {
                    activity.loadingView.setText("Escribe la direcci\u00f3n de tu sitio.");
                    return;
                }
                activity.loadingView.setText("Leyendo el sitio... puede tardar.");
                new Thread(new BrandKitLoader(activity, url, 0)).start();
                return;
            }
            case 1: {
                // El flujo completo vive en el panel web.
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The "ruta" extra carries a path, whereas the sign-up button in the login flow
                // passes a full address in url_absoluta.
                intent.putExtra("ruta", "/admin/brand-kit");
                activity.startActivity(intent);
                return;
            }
            default: {
                // Arma el cuerpo con lo que haya en el formulario.
                // Each appendField call passes one form field, the key it is sent under and the
                // shared builder form; the calls run in this order.
                StringBuilder form = new StringBuilder();
                BrandKitActivity.appendField(activity.brandName, "nombre", form);
                BrandKitActivity.appendField(activity.companyName, "empresa", form);
                BrandKitActivity.appendField(activity.primaryColor, "color_primario", form);
                BrandKitActivity.appendField(activity.secondaryColor, "color_secundario", form);
                BrandKitActivity.appendField(activity.accentColor, "color_acento", form);
                BrandKitActivity.appendField(activity.industry, "industria", form);
                BrandKitActivity.appendField(activity.logoUrlInput, "logo_url", form);
                BrandKitActivity.appendField(activity.businessDescription, "descripcion", form);
                BrandKitActivity.appendField(activity.valueProposition, "propuesta_valor", form);
                BrandKitActivity.appendField(activity.toneOfVoice, "tono", form);
                BrandKitActivity.appendField(activity.targetAudience, "publico_objetivo", form);
                BrandKitActivity.appendField(activity.keyMessage, "mensaje_clave", form);
                BrandKitActivity.appendField(activity.callToAction, "cta", form);
                BrandKitActivity.appendField(activity.phone, "telefono", form);
                BrandKitActivity.appendField(activity.address, "direccion", form);
                BrandKitActivity.appendField(activity.schedule, "horario", form);
                BrandKitActivity.appendField(activity.services, "servicios", form);
                BrandKitActivity.appendField(activity.promotions, "promociones", form);
                BrandKitActivity.appendField(activity.faqs, "faq", form);
                BrandKitActivity.appendField(activity.preferredWords, "terminos_permitidos", form);
                BrandKitActivity.appendField(activity.avoidedWords, "terminos_prohibidos", form);
                BrandKitActivity.appendField(activity.notes, "manual", form);
                // The status text is set before the thread starts, so "Guardando..." shows while
                // the request runs.
                activity.loadingView.setText("Guardando...");
                final String body = form.toString();
                // The same loader class serves two buttons: mode 1 here with the built body, mode
                // 0 above with the URL.
                new Thread(new BrandKitLoader(activity, body, 1)).start();
                return;
            }
        }
    }
}
