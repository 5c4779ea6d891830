/*
 * Drives the business settings screens under Robolectric against the fake server from AppTest:
 * basic settings, advanced settings (template, appointment mode, brand colour, banner video, logo,
 * payment connection and white label), sales platforms and their per-platform credentials. Most
 * tests sign in, launch the activity, act on views found by their visible text, and then check the
 * fields the activity posted to a server path together with the toast or status text it showed.
 * The fake server's canned replies in server.data can be edited before a launch to change what a
 * screen loads. The brand colour in PrinterUtils is static, so the colour test puts the sample
 * colour back when it ends.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.handlers.ProductFormViews;
import app.printer.PrinterUtils;
import java.io.ByteArrayInputStream;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SettingsTest extends AppTest {
    @Test
    public void settingsLoadAndSave() {
        signIn();
        AjustesActivity a = launch(AjustesActivity.class);
        // This hint only appears once the settings have loaded.
        assertEquals("Estos datos aparecen en tu página pública.", a.messageView.getText().toString());
        assertEquals("Cafe Demo", a.nameInput.getText().toString());
        assertEquals("BBVA", a.bankInput.getText().toString());
        // These are the loaded values. The test flips the last two checkboxes so that the post
        // must carry both changes.
        assertTrue(a.tablesCheck.isChecked() && !a.recipesCheck.isChecked() && a.transferActiveCheck.isChecked());
        a.scheduleInput.setText("Lun a Dom 7:00 a 22:00");
        a.recipesCheck.setChecked(true);
        a.transferActiveCheck.setChecked(false);
        click(a, "Guardar");
        // get(0) takes the first post to this path. The save sends every field and not only the
        // edited ones, so untouched values such as the name and account also arrive.
        Map<String, String> f = server.posts("/admin/api/ajustes").get(0).fields;
        assertEquals("Lun a Dom 7:00 a 22:00", f.get("horario"));
        assertEquals("Cafe Demo", f.get("nombre"));
        // Checkboxes travel as the strings "1" and "0".
        assertEquals("1", f.get("recipes"));
        assertEquals("0", f.get("transferencia"));
        // The account number comes from the loaded data; its input was never touched.
        assertEquals("012180001234567890", f.get("transfer_cuenta"));
        assertEquals("Guardado.", a.messageView.getText().toString());
        assertEquals("Ajustes guardados", toast());
    }

    @Test
    public void settingsWithoutSessionAskToSignIn() {
        // Only a server address is stored and no session, so the screen has somewhere to load from
        // but no sign-in.
        PrinterUtils.saveServer(RuntimeEnvironment.getApplication(), server.url());
        AjustesActivity a = launch(AjustesActivity.class);
        assertEquals("Inicia sesion para editar los ajustes.", a.messageView.getText().toString());
        // Without a session the screen's next started activity is the sign-in screen.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void advancedSettingsLoadEditAndSaveWithANewBrandColour() {
        signIn();
        AjustesAvanzadosActivity a = launch(AjustesAvanzadosActivity.class);
        String t = texts(a);
        // Passing t as the assertion message prints the whole screen's text when the check fails.
        assertTrue(t, t.contains("Conecta tu cuenta de Mercado Pago para cobrar en línea a tus clientes.")
                && t.contains("Mercado Pago: no conectado") && t.contains("Plantilla: Menú") && t.contains("Modo citas: no"));
        assertEquals("CDE010101AB1", a.rfcInput.getText().toString());
        click(a, "Plantilla: Menú");
        // Item 2 of the template chooser is the appointments template, and choosing it also turns
        // appointment mode on, as the next assertion shows.
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        assertTrue(texts(a).contains("Plantilla: Citas") && texts(a).contains("Modo citas: SÍ"));
        // Each click flips the toggle and its label, so these two clicks end with appointment mode
        // on again and the save sends "1".
        click(a, "Modo citas: SÍ");
        click(a, "Modo citas: no");
        click(a, "Color de marca");
        // The view labelled "Rojo" sits in a row whose second child is the strip of swatches.
        // Swatch 1 in that strip is the one expected to give #10B981.
        LinearLayout swatches = (LinearLayout) ((ViewGroup) find(dialog().getWindow().getDecorView(), "Rojo").getParent()).getChildAt(1);
        swatches.getChildAt(1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // brandColor keeps the hex string, and the preview swatch is repainted with the same
        // colour.
        assertEquals("#10B981", a.brandColor);
        assertEquals(Color.parseColor("#10B981"), ((android.graphics.drawable.ColorDrawable) a.colorSwatch.getBackground()).getColor());
        a.slotIntervalInput.setText("45");
        click(a, "Guardar");
        Map<String, String> f = server.posts("/admin/api/avanzados").get(0).fields;
        assertEquals("citas", f.get("template"));
        assertEquals("1", f.get("appointments"));
        assertEquals("#10B981", f.get("brand_color"));
        assertEquals("45", f.get("slot_interval"));
        assertEquals("G03", f.get("cfdi_uso"));
        // A changed colour causes one extra post to the brand path besides the advanced settings
        // post.
        assertEquals(1, server.posts("/admin/api/marca").size());
        assertEquals("Guardado", toast());
        Intent next = started();
        assertEquals(PedidosActivity.class.getName(), next.getComponent().getClassName());
        // After saving, the order screen is started with the task cleared, so it becomes the root
        // of a new task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The static primary colour already holds the new value.
        assertEquals(Color.parseColor("#10B981"), PrinterUtils.primaryColor);
        // The colours are static: leave the sample business's colour for the tests that follow.
        PrinterUtils.saveBrandColor(a, "#2563eb");
        PrinterUtils.applyBrandColor(a);
    }

    @Test
    public void bannerVideoThatCannotBeSentIsTold() {
        signIn();
        AjustesAvanzadosActivity a = launch(AjustesAvanzadosActivity.class);
        // With the server stopped the banner video cannot be sent. The toast starts with a fixed
        // prefix followed by the error, so only the prefix is compared, and waitFor polls until
        // the toast appears.
        server.stop();
        a.bannerVideoInput.setText("https://video.example/cafe");
        click(a, "Guardar");
        waitFor(() -> String.valueOf(toast()).startsWith("No se guardó el video del banner: "));
    }

    @Test
    public void mercadoPagoConnectOnlinePaymentAndDisconnect() throws Exception {
        signIn();
        AjustesAvanzadosActivity a = launch(AjustesAvanzadosActivity.class);
        // Online payment stays disabled while the account is not connected.
        assertFalse(a.onlinePaymentButton.isEnabled());
        click(a, "Conectar Mercado Pago");
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The connect button opens the in-app web view on the authorization address from the
        // server data, passed in the "url_absoluta" extra.
        assertEquals("https://auth.mercadopago.example/authorization?client_id=123", web.getStringExtra("url_absoluta"));
        // The business came back from Mercado Pago connected.
        server.data.getJSONObject("get").getJSONObject("/admin/api/avanzados.json").getJSONObject("ajustes").put("mp_conectado", true);
        // Relaunching makes the screen read the settings again, now with the connected flag set.
        a = launch(AjustesAvanzadosActivity.class);
        assertTrue(texts(a).contains("Mercado Pago: CONECTADO"));
        // Once the account is connected, the online payment toggle responds.
        click(a, "Cobrar en línea a mis clientes: no");
        assertTrue(texts(a).contains("Cobrar en línea a mis clientes: SÍ"));
        click(a, "Desconectar Mercado Pago");
        assertEquals(1, server.posts("/admin/api/mp/desconectar").size());
        assertEquals("Mercado Pago desconectado", toast());
    }

    @Test
    public void uploadAndRemoveTheLogo() {
        signIn();
        AjustesAvanzadosActivity a = launch(AjustesAvanzadosActivity.class);
        click(a, "Subir logo");
        ShadowActivity shadow = shadowOf(a);
        // The upload button starts a content picker for a result, which the shadow records instead
        // of showing.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://com.nordatra.print.test/logo/7");
        // The content resolver is given a small stream for this Uri so the activity has bytes to
        // read after the pick.
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}));
        // Returning RESULT_OK with the Uri as data is how the picker's answer reaches the
        // activity.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        waitFor(() -> "Logo actualizado".equals(toast()));
        // The fake server records the uploaded image as the file logo.jpg.
        assertEquals("file:logo.jpg", server.posts("/admin/api/marca/logo").get(0).fields.get("imagen"));
        click(a, "Quitar logo");
        assertEquals(1, server.posts("/admin/api/marca/logo/eliminar").size());
        assertEquals("Logo quitado", toast());
    }

    @Test
    public void whiteLabelWithoutThePlanIsRefused() {
        signIn();
        AjustesAvanzadosActivity a = launch(AjustesAvanzadosActivity.class);
        // Without the plan the toggle is refused: a toast explains why and the flag stays false.
        click(a, "Marca blanca: no (Premium)");
        assertEquals("La marca blanca es una función del plan Premium.", toast());
        assertFalse(a.whiteLabelEnabled);
    }

    @Test
    public void salesPlatformsListCreateEditAndDelete() {
        signIn();
        CanalesActivity a = launch(CanalesActivity.class);
        assertEquals("Al crear un pedido eliges la plataforma y el sistema guarda la comisión.", a.hintText.getText().toString());
        // Each row shows the name and the commission with one decimal, followed by its own Editar
        // button.
        assertTrue(texts(a).contains("Uber Eats  ·  30.0% comisión\nEditar\nRappi  ·  25.0% comisión"));
        click(a, "Nueva plataforma");
        type(dialog().getWindow().getDecorView(), "Nombre (ej. Rappi)", "DiDi Food");
        type(dialog().getWindow().getDecorView(), "Comisión %", "22");
        press(AlertDialog.BUTTON_POSITIVE);
        // A new platform posts only name and commission, with no id or active flag.
        assertEquals("{name=DiDi Food, comision=22}", server.posts("/admin/api/canales/guardar").get(0).fields.toString());
        assertEquals("Guardado", toast());
        click(a, "Editar");
        // The edit dialog is prefilled with the name and the commission as a whole number.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Uber Eats\n30"));
        type(dialog().getWindow().getDecorView(), "Comisión %", "28");
        press(AlertDialog.BUTTON_POSITIVE);
        // An edit adds the row's id 7 and its active flag to the same save path.
        assertEquals("{name=Uber Eats, comision=28, id=7, activo=1}", server.posts("/admin/api/canales/guardar").get(1).fields.toString());
        click(a, "Editar");
        // The neutral button deletes the platform, posting to a path that carries its id.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, server.posts("/admin/api/canales/7/eliminar").size());
        assertEquals("Eliminada", toast());
    }

    @Test
    public void platformCredentialsToggleAndSaveWithoutBlankSecrets() {
        signIn();
        CanalesActivity canales = launch(CanalesActivity.class);
        click(canales, "Credenciales / conexión");
        // The credentials screen is launched from the intent that the platforms screen started.
        CredencialesCanalesActivity a = launch(started());
        assertEquals("Guarda tus credenciales; cada negocio conecta su propia cuenta.", a.statusText.getText().toString());
        // Each platform block shows its name and a toggle that says whether the channel is used.
        assertTrue(texts(a).contains("Rappi\nUsar este canal: SÍ") && texts(a).contains("DiDi Food\nUsar este canal: no"));
        // This turns on the platform that was off; that change is what sends didi_enabled=1.
        click(a, "Usar este canal: no");
        ((ProductFormViews) a.fieldInputs.get(1)).nameInput.setText("D-77");
        type(a.getWindow().getDecorView(), "API Key / Client Secret", "sk-didi-1");
        click(a, "Guardar");
        // Blank text fields such as notes are still sent empty. The first platform has no client
        // secret key at all because its secret input was left blank, while the typed secret for
        // the second is sent.
        assertEquals("{rappi_enabled=1, rappi_url=https://www.rappi.com.mx/restaurantes/cafe-demo, rappi_store_id=R-2231, rappi_client_id=cafedemo, rappi_notes=, "
                + "didi_enabled=1, didi_url=, didi_store_id=D-77, didi_client_id=, didi_notes=, didi_client_secret=sk-didi-1}",
                server.posts("/admin/api/canales/credenciales").get(0).fields.toString());
        assertEquals("Credenciales guardadas", toast());
    }
}
