/*
 * Robolectric tests for the "Más" hub and the business screens it opens: summary, analytics, cash
 * register, store, help, news, business app link and the in-app web view. Each test signs in,
 * launches one activity against a stub server whose canned JSON sits in server.data, then drives
 * it with clicks, typed text and dialog buttons. It then checks the shown text, the intents
 * started, the fields posted and the saved preferences. Some tests edit server.data before
 * launching or pressing a button, so the screen reads the changed answer on its next request.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import app.printer.PrinterUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class MasTest extends AppTest {
    /**
     * Depth-first walk that adds every view that is an instance of type, the starting view
     * included, in hierarchy order, so buttons come out in the order they are laid out.
     */
    private static void views(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** The "Negocio" section's entries as the screen lists them. */
    private static String negocio(MasActivity mas) {
        String t = texts(mas);
        // The 8 skips "Negocio\n" (seven letters plus the newline). The slice ends at the newline
        // before "Operación", so the last entry has no trailing newline. If the "Operación"
        // heading is absent, the end index is -1 and substring throws.
        return t.substring(t.indexOf("Negocio\n") + 8, t.indexOf("\nOperación\n"));
    }

    @Test
    public void eachEntryOpensItsScreenAndCountsItsUse() {
        signIn();
        MasActivity mas = launch(MasActivity.class);
        List<View> all = new ArrayList<>();
        views(mas.getWindow().getDecorView(), Button.class, all);
        StringBuilder seen = new StringBuilder();
        for (View v : all) {
            String label = ((Button) v).getText().toString();
            // These two entries open a dialog rather than a screen (see the kiosk and
            // switch-business tests), so they would leave no started intent to read.
            if (label.equals("Modo kiosco") || label.equals("Cambiar de negocio")) continue;
            v.performClick();
            // Read straight after each click so every label is paired with the intent that click
            // produced.
            Intent next = started();
            // Builds lines such as "Insumos -> .ListaActivity insumos": the short class name keeps
            // its leading dot, and the "clave" extra is appended only when present.
            seen.append(label).append(" -> ").append(next.getComponent().getShortClassName())
                    .append(next.hasExtra("clave") ? " " + next.getStringExtra("clave") : "").append('\n');
        }
        String s = seen.toString();
        // String.split drops the trailing empty piece, so the count is the number of entries
        // clicked, 39. The whole list is the failure message.
        assertEquals(s, 39, s.split("\n").length);
        assertTrue(s, s.contains("Resumen del día -> .ResumenActivity\n") && s.contains("Ajustes avanzados -> .AjustesAvanzadosActivity\n")
                && s.contains("Insumos -> .ListaActivity insumos\n") && s.contains("Asistente IA -> .AsistenteActivity\n"));
        // The loop clicks each entry once, so each usage counter reads 1. The keys are the
        // screen's own usage keys, not the labels.
        assertEquals(1, PrinterUtils.getMasUsage(mas, "resumen"));
        assertEquals(1, PrinterUtils.getMasUsage(mas, "lista-qr"));
        // The clicks leave the hub's needsRefresh flag set.
        assertTrue(mas.needsRefresh);
    }

    /** Holds an entry for 3 s and picks an option of the "Mover" menu. */
    private static void move(MasActivity mas, String label, int option) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Only
        // ACTION_DOWN is sent, so the touch stays held while the clock moves on.
        long t = SystemClock.uptimeMillis();
        find(mas.getWindow().getDecorView(), label).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the paused main looper's clock forward 3 s, firing delayed messages due in that
        // span, which includes the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(dialog()).getTitle().toString().startsWith("Mover: "));
        // Option index within the "Mover" menu. The test below shows what each index does.
        shadowOf((AlertDialog) dialog()).clickOnItem(option);
        settle();
    }

    @Test
    public void holdAnEntryToMoveItOrOrderByUse() {
        signIn();
        MasActivity mas = launch(MasActivity.class);
        assertTrue(negocio(mas).startsWith("Resumen del día\nAnalíticas\nCaja\nApp del negocio\n"));
        // Option 0 moves the entry up one: Caja goes from third to second, swapping with
        // Analíticas.
        move(mas, "Caja", 0);
        // Relaunched because the order is read back when the screen is built.
        mas = launch(MasActivity.class);
        assertTrue(negocio(mas).startsWith("Resumen del día\nCaja\nAnalíticas\nApp del negocio\n"));
        // Option 1 moves the entry down one: Resumen del día goes from first to second.
        move(mas, "Resumen del día", 1);
        mas = launch(MasActivity.class);
        assertTrue(negocio(mas).startsWith("Caja\nResumen del día\nAnalíticas\n"));
        // Option 2 moves the entry to the top of the section.
        move(mas, "Novedades", 2);
        mas = launch(MasActivity.class);
        assertTrue(negocio(mas).startsWith("Novedades\nCaja\nResumen del día\nAnalíticas\n"));
        // Gives Analíticas one use so that ordering by use has something to rank.
        click(mas, "Analíticas");
        move(mas, "Caja", 3);
        // Option 3 drops the saved manual order, and the entry used most, Analíticas, now comes
        // first.
        assertFalse(PrinterUtils.getPrefs(mas).contains("mas_orden_negocio"));
        assertTrue(negocio(launch(MasActivity.class)).startsWith("Analíticas\nResumen del día\nCaja\n"));
    }

    @Test
    public void kioskModeLocksTheScreenUntilThePin() {
        signIn();
        MasActivity mas = launch(MasActivity.class);
        click(mas, "Modo kiosco");
        // Fields are found by their hint text. The PIN typed here is the one the exit dialog must
        // match.
        type(dialog().getWindow().getDecorView(), "PIN para salir (ej. 0000)", "4321");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Modo kiosco activado", toast());
        // A fresh launch while the kiosk flag is set shows the locked screen, without the normal
        // entries.
        MasActivity locked = launch(MasActivity.class);
        assertFalse(texts(locked).contains("Analíticas"));
        click(locked, "Salir de modo kiosco");
        type(dialog().getWindow().getDecorView(), "PIN actual", "1111");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("PIN incorrecto", toast());
        // A wrong PIN leaves the saved kiosk flag true.
        assertTrue(PrinterUtils.getPrefs(mas).getBoolean("kiosco", false));
        click(locked, "Salir de modo kiosco");
        type(dialog().getWindow().getDecorView(), "PIN actual", "4321");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Modo kiosco desactivado", toast());
        assertTrue(texts(launch(MasActivity.class)).contains("Analíticas"));
    }

    @Test
    public void switchBusinessGoesBackToSignIn() {
        signIn();
        MasActivity mas = launch(MasActivity.class);
        click(mas, "Cambiar de negocio");
        // Confirms the switch in the dialog opened by the click.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Checks the bit rather than equality, so other flags may also be set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default passed is true, so this passes only if "logueado" is stored as false.
        assertFalse(PrinterUtils.getPrefs(mas).getBoolean("logueado", true));
        assertTrue(mas.isFinishing());
    }

    @Test
    public void analyticsLastSevenDaysThenThirty() {
        signIn();
        AnaliticasActivity a = launch(AnaliticasActivity.class);
        // Average ticket is sales over orders: 4215.50 / 38 = 110.934…, shown as 110.93.
        assertEquals("Pedidos: 38   Ventas: $4215.50\nTicket promedio: $110.93", a.summaryText.getText().toString());
        assertTrue(texts(a).contains("Productos mas vendidos\nCafé americano\n52 x  $1820.00\nConcha de vainilla\n40 x  $720.00\nPor canal\nmostrador\n30 pedidos  $3300.00"));
        click(a, "30 días");
        // 17640.00 / 160 = 110.25. The 30-day answer replaces the product list, so items only in
        // the 7-day data disappear.
        assertEquals("Pedidos: 160   Ventas: $17640.00\nTicket promedio: $110.25", a.summaryText.getText().toString());
        assertTrue(texts(a).contains("Latte\n95 x  $4275.00") && !texts(a).contains("Concha"));
    }

    @Test
    public void analyticsWithoutConnectionSaySo() {
        signIn();
        // Stopping the server before launch makes the first load fail.
        server.stop();
        AnaliticasActivity a = launch(AnaliticasActivity.class);
        // Passed to waitFor instead of asserted once, since the status text is set only after the
        // failed request returns.
        waitFor(() -> a.statusText.getText().toString().startsWith("Sin conexion: "));
    }

    @Test
    public void businessAppLinkShareOpenMenuQrAndPrinter() throws Exception {
        signIn();
        AppNegocioActivity a = launch(AppNegocioActivity.class);
        assertEquals("Negocio: Cafe Demo\nTu enlace público: https://cafe.mainsite.example", a.statusText.getText().toString());
        click(a, "Compartir enlace");
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent carries
        // the text.
        assertEquals("Pide en línea aquí: https://cafe.mainsite.example", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(a, "Abrir mi página");
        assertEquals("https://cafe.mainsite.example", started().getDataString());
        click(a, "Menú QR");
        assertEquals(MenuQrActivity.class.getName(), started().getComponent().getClassName());
        click(a, "Impresora");
        assertEquals(PrinterActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void businessAppWithoutLinkSharesAndOpensNothing() throws Exception {
        signIn();
        // Removing "link" from the canned answer before launch makes the screen show "(sin
        // dominio)".
        server.data.getJSONObject("get").getJSONObject("/admin/api/negocio.json").remove("link");
        AppNegocioActivity a = launch(AppNegocioActivity.class);
        assertEquals("Negocio: Cafe Demo\nTu enlace público: (sin dominio)", a.statusText.getText().toString());
        click(a, "Compartir enlace");
        click(a, "Abrir mi página");
        // Neither button starts an activity when there is no link.
        assertNull(started());
    }

    @Test
    public void whatsNewShowsTheNewsCards() {
        signIn();
        NovedadesActivity a = launch(NovedadesActivity.class);
        // Each news card is shown as title, body and date lines in that order.
        assertTrue(texts(a), texts(a).contains("Caja por turno\nAhora puedes abrir y cerrar la caja desde la app.\n2026-03-01\nAnuncios con video"));
    }

    @Test
    public void dailySummaryAndRefresh() {
        signIn();
        ResumenActivity a = launch(ResumenActivity.class);
        String t = texts(a);
        assertTrue(t, t.contains("4\nPedidos hoy\n$1234.50\nVentas hoy\n6\nEn preparación\n2\nAgotados"));
        assertTrue(t, t.contains("Pendientes\n2\nConfirmados\n1\nEn preparación\n3") && t.contains("Todavía no hay pedidos."));
        click(a, "Actualizar");
        // A refresh with unchanged canned data clears the status and rebuilds the same text.
        assertEquals("", a.statusText.getText().toString());
        assertEquals(t, texts(a));
    }

    @Test
    public void cashRegisterOpenMovementAndClose() throws Exception {
        signIn();
        CajaActivity a = launch(CajaActivity.class);
        assertEquals("Caja cerrada.", a.balanceView.getText().toString());
        // With the register closed, only opening is allowed.
        assertTrue(a.openButton.isEnabled() && !a.movementButton.isEnabled() && !a.closeButton.isEnabled());
        assertTrue(texts(a).contains("Efectivo\n12  $1380.00\nTarjeta\n5  $742.50\nMovimientos\nSin movimientos"));
        click(a, "Abrir caja");
        type(dialog().getWindow().getDecorView(), "Fondo inicial", "500");
        // What the server answers once the register is open.
        server.data.getJSONObject("get").getJSONObject("/admin/api/caja.json").put("sesion", new org.json.JSONObject().put("fondo", 500));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("500", server.posts("/admin/api/caja/abrir").get(0).fields.get("fondo"));
        assertEquals("Listo", toast());
        assertEquals("Caja abierta. Fondo: $500.00", a.balanceView.getText().toString());
        // The enabled buttons flip once a session exists.
        assertTrue(!a.openButton.isEnabled() && a.movementButton.isEnabled() && a.closeButton.isEnabled());
        click(a, "Movimiento");
        type(dialog().getWindow().getDecorView(), "Concepto", "Cambio para el día");
        type(dialog().getWindow().getDecorView(), "Monto", "200");
        // Tapping the type control toggles it from Ingreso, which the posted tipo=egreso confirms.
        click(dialog().getWindow().getDecorView(), "Tipo: Ingreso");
        press(AlertDialog.BUTTON_POSITIVE);
        // Compares the map's toString, so field order, as well as the values, must match.
        assertEquals("{tipo=egreso, concepto=Cambio para el día, monto=200}", server.posts("/admin/api/caja/movimiento").get(0).fields.toString());
        click(a, "Cerrar");
        type(dialog().getWindow().getDecorView(), "Efectivo contado", "1680");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1680", server.posts("/admin/api/caja/cerrar").get(0).fields.get("contado"));
        assertEquals("Listo", toast());
    }

    @Test
    public void storeShowsPricesAndBuysThePrinter() {
        signIn();
        TiendaActivity a = launch(TiendaActivity.class);
        // 16% tax on equipment plus shipping: (1500 + 150) × 0.16 = 264, so the total is 1650 +
        // 264 = 1914.
        assertEquals("Equipo $1500.00 + envío $150.00 + IVA $264.00 = $1914.00 MXN", a.statusText.getText().toString());
        assertTrue(texts(a).contains("Tus solicitudes:\nSolicitud #3  ·  enviado\nAna López  5512345678\nAv. Juárez 12, Centro, CDMX"));
        a.nameInput.setText("Ana López");
        a.phoneInput.setText("5512345678");
        a.streetInput.setText("Av. Juárez 12");
        a.cityInput.setText("CDMX");
        a.stateInput.setText("CDMX");
        a.postalCodeInput.setText("06000");
        click(a, "Comprar y pagar con Mercado Pago");
        assertEquals("{full_name=Ana López, phone=5512345678, address=Av. Juárez 12, city=CDMX, state=CDMX, zip=06000}",
                server.posts("/admin/api/tienda/comprar").get(0).fields.toString());
        // After a successful purchase post, the payment page returned by the server is opened.
        assertEquals("https://mp.example/checkout?pref=impresora", started().getDataString());
        assertEquals("Completa el pago en Mercado Pago. Al pagar se activa tu plan Premium.", a.statusText.getText().toString());
    }

    @Test
    public void storeAsksForTheDeliveryData() throws Exception {
        signIn();
        // Makes the purchase post answer with a "faltan_datos" error instead of a checkout page.
        server.data.getJSONObject("post").put("/admin/api/tienda/comprar", new org.json.JSONObject().put("ok", false).put("error", "faltan_datos"));
        TiendaActivity a = launch(TiendaActivity.class);
        click(a, "Comprar y pagar con Mercado Pago");
        assertEquals("Escribe nombre, teléfono y dirección para la entrega.", a.statusText.getText().toString());
        // On that error no payment page is opened.
        assertNull(started());
    }

    @Test
    public void helpForASectionAnswersChipsAndQuestions() {
        signIn();
        CanalesActivity canales = launch(CanalesActivity.class);
        click(canales, "Ayuda");
        Intent help = started();
        // The help screen is told which section it was opened from through the "seccion" extra.
        assertEquals("canales", help.getStringExtra("seccion"));
        AyudaActivity a = launch(help);
        // The greeting names the section by its display title, followed by that section's
        // suggested questions.
        assertTrue(texts(a), texts(a).contains("Hola, soy tu asistente. Puedo ayudarte con la seccion \"Plataformas de venta\". Escribe tu duda o toca una pregunta sugerida.\n"
                + "Preguntas frecuentes\n¿Cómo cambio la comisión de una plataforma?\n¿Dónde veo las ventas por plataforma?"));
        click(a, "¿Cómo cambio la comisión de una plataforma?");
        // A suggested question is posted together with the section key.
        assertEquals("{pregunta=¿Cómo cambio la comisión de una plataforma?, seccion=canales}", server.posts("/admin/api/ayuda/preguntar").get(0).fields.toString());
        assertTrue(texts(a).contains("¿Cómo cambio la comisión de una plataforma?\nToca Editar en la plataforma, cambia el porcentaje y guarda."));
        a.inputField.setText("ok");
        click(a, "Enviar");
        // "ok" is refused with a toast and never posted, because the next question below is the
        // second post, at index 1.
        assertEquals("Escribe tu pregunta", toast());
        a.inputField.setText("¿Puedo desactivar Rappi?");
        click(a, "Enviar");
        assertEquals("¿Puedo desactivar Rappi?", server.posts("/admin/api/ayuda/preguntar").get(1).fields.get("pregunta"));
    }

    @Test
    public void webViewOpensAPageWalksBackAndHandsOutOtherLinks() {
        signIn();
        BrandKitActivity kit = launch(BrandKitActivity.class);
        click(kit, "Abrir materiales (web)");
        WebViewActivity a = launch(started());
        ShadowWebView web = shadowOf(a.webView);
        // The page path from the opening screen is loaded on the stub server's base URL.
        assertEquals(server.url() + "/admin/brand-kit", web.getLastLoadedUrl());
        // The page history as the WebView keeps it after a link was followed.
        web.pushEntryToHistory(server.url() + "/admin/brand-kit");
        web.pushEntryToHistory(server.url() + "/admin/brand-kit/subir");
        a.onBackPressed();
        // The first back press calls goBack once instead of closing.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // With no earlier page left, the second back press finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Returning true means the view does not load the tel: link itself; it is handed to an
        // outside activity.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.webView, "tel:5512345678"));
        assertEquals("tel:5512345678", started().getDataString());
    }

    @Test
    public void webViewUploadsAFileFromThePage() {
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("ruta", "/admin/brand-kit");
        WebViewActivity a = launch(open);
        // A one-element array serves as a mutable holder the lambda can write to.
        Uri[][] chosen = new Uri[1][];
        shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, uris -> chosen[0] = (Uri[]) uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The file chooser is started for a result with request code 1001.
        assertEquals(1001, pick.requestCode);
        Uri file = Uri.parse("content://media/external/images/media/9");
        // Returns the picked file as the result's data Uri.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
        // The activity clears its stored callback once it has delivered the file.
        assertNull(a.filePathCallback);
    }

    @Test
    public void webSignInFromTheSignUpPageSavesTheBusiness() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, "Crear cuenta con Google");
        WebViewActivity a = launch(shadowOf(login).getNextStartedActivityForResult().intent);
        // The sign-up button opens the web sign-in page with the app and sign-up flags in its
        // query.
        assertEquals("https://mainsite.example/plataforma/google?app=1&signup=1", shadowOf(a.webView).getLastLoadedUrl());
        // A finished page on a business host's admin path counts as signed in.
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, "https://cafe.mainsite.example/admin/pedidos");
        // Only the origin is saved as the server, without the page path.
        assertEquals("https://cafe.mainsite.example", PrinterUtils.getServerPref(a));
        assertTrue(PrinterUtils.getPrefs(a).getBoolean("logueado", false));
        // Signing in through the web ends the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
