/*
 * Handles the three Brand Kit buttons, using the activity's loadingView as the status line. Kind 0
 * takes the typed site address and starts a BrandKitLoader in mode 0 with it. Kind 1 opens
 * WebViewActivity at /admin/brand-kit. Other kinds gather every form field into one body and start
 * a BrandKitLoader in mode 1. Both loaders run on a new thread, so the click returns at once.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.BrandKitActivity;

// Clics de Brand Kit: leer el sitio (0), abrir el panel web (1), guardar lo que hay (resto).
public final class BrandKitClickListener implements View.OnClickListener {
        public final int kind;
        public final BrandKitActivity activity;
                public BrandKitClickListener(BrandKitActivity aRef, int kind) {
                this.kind = kind;
                this.activity = aRef;
        }
        @Override public void onClick(android.view.View view) {
                BrandKitActivity p_a = this.activity;
                switch (this.kind) {
            case 0: {
                // Rellena el formulario leyendo el sitio web.
                String url = p_a.websiteUrl.getText().toString().trim();
                // A value shorter than 4 characters is refused with a prompt before any thread
                // starts; "ab" stops here.
                if (url.length() < 4) {
                    p_a.loadingView.setText("Escribe la direcci\u00f3n de tu sitio.");
                    return;
                }
                p_a.loadingView.setText("Leyendo el sitio... puede tardar.");
                new Thread(new BrandKitLoader(p_a, url, 0)).start();
                return;
            }
            case 1: {
                // El flujo completo vive en el panel web.
                android.content.Intent it = new android.content.Intent(p_a, com.nordatra.print.WebViewActivity.class);
                // The "ruta" extra carries a path, whereas the sign-up button in the login flow
                // passes a full address in url_absoluta.
                it.putExtra("ruta", "/admin/brand-kit");
                p_a.startActivity(it);
                return;
            }
            default: {
                // Arma el cuerpo con lo que haya en el formulario.
                final int DEFAULT_FLAG = 1;
                // Each appendField call passes one form field, the key it is sent under and the
                // shared builder jw; the calls run in this order.
                StringBuilder jw = new StringBuilder();
                BrandKitActivity.appendField(p_a.brandName, "nombre", jw);
                BrandKitActivity.appendField(p_a.companyName, "empresa", jw);
                BrandKitActivity.appendField(p_a.primaryColor, "color_primario", jw);
                BrandKitActivity.appendField(p_a.secondaryColor, "color_secundario", jw);
                BrandKitActivity.appendField(p_a.accentColor, "color_acento", jw);
                BrandKitActivity.appendField(p_a.industry, "industria", jw);
                BrandKitActivity.appendField(p_a.logoUrl2, "logo_url", jw);
                BrandKitActivity.appendField(p_a.businessDescription, "descripcion", jw);
                BrandKitActivity.appendField(p_a.valueProposition, "propuesta_valor", jw);
                BrandKitActivity.appendField(p_a.toneOfVoice, "tono", jw);
                BrandKitActivity.appendField(p_a.targetAudience, "publico_objetivo", jw);
                BrandKitActivity.appendField(p_a.keyMessage, "mensaje_clave", jw);
                BrandKitActivity.appendField(p_a.callToAction, "cta", jw);
                BrandKitActivity.appendField(p_a.phone, "telefono", jw);
                BrandKitActivity.appendField(p_a.address, "direccion", jw);
                BrandKitActivity.appendField(p_a.schedule, "horario", jw);
                BrandKitActivity.appendField(p_a.services, "servicios", jw);
                BrandKitActivity.appendField(p_a.promotions, "promociones", jw);
                BrandKitActivity.appendField(p_a.faqs, "faq", jw);
                BrandKitActivity.appendField(p_a.preferredWords, "terminos_permitidos", jw);
                BrandKitActivity.appendField(p_a.avoidedWords, "terminos_prohibidos", jw);
                BrandKitActivity.appendField(p_a.notes, "manual", jw);
                // The status text is set before the thread starts, so "Guardando..." shows while
                // the request runs.
                p_a.loadingView.setText("Guardando...");
                final String body = jw.toString();
                // The same loader class serves two buttons: mode 1 here with the built body, mode
                // 0 above with the URL.
                new Thread(new BrandKitLoader(p_a, body, DEFAULT_FLAG)).start();
                return;
            }
        }
    }
}
