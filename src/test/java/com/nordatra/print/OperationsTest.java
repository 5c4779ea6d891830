/*
 * Robolectric tests that drive the time clock, the operations sections and their record list, the
 * new-record form, the receipt reader and the documents screen against the stub server, each after
 * signing in. Each test launches a screen and acts on it by its visible text. It then checks
 * either the rendered text or the POSTs the stub logged, plus the toast or status line the app
 * shows for the stub's reply. section() builds the list intent with the same extras the sections
 * screen is checked to send. fillNewRecord() fills that list's new-record form through its
 * pickers, so both save tests start from one filled form.
 */
package com.nordatra.print;

import static com.nordatra.print.AgendaTest.card;
import static com.nordatra.print.AgendaTest.expect;
import static com.nordatra.print.AgendaTest.field;
import static com.nordatra.print.AgendaTest.pickItem;
import static com.nordatra.print.AgendaTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import java.io.ByteArrayInputStream;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Checador, Operación (sections, records, new record, receipt) and Documentos. */
public class OperationsTest extends AppTest {
    @Test
    public void timeClockShowsWhoIsInAndOut() {
        signIn();
        String t = texts(shown(launch(ChecadorActivity.class), "Registrar entrada"));
        // The expected text fixes the row order: the counts first, then each staff card with its
        // state, today's total and the one action that state allows. A person inside is offered
        // clock-out, and a person outside is offered clock-in.
        assertTrue(t, t.contains("1 dentro  ·  1 fuera\n● Ana   DENTRO\nHoy: 2h 15m\nRegistrar salida\n● Beto   Fuera\nHoy: 0h 0m\nRegistrar entrada"));
    }

    @Test
    public void clockIn() {
        signIn();
        // Clock-in belongs to the person shown outside, staff id 2, so the POST path carries that
        // id and the entrada action.
        ChecadorActivity a = shown(launch(ChecadorActivity.class), "Registrar entrada");
        click(a, "Registrar entrada");
        waitFor(() -> !server.posts("/admin/api/checador/2/entrada").isEmpty());
        expect("Entrada registrada", AppTest::toast);
    }

    @Test
    public void clockOut() {
        signIn();
        ChecadorActivity a = shown(launch(ChecadorActivity.class), "Registrar entrada");
        // Clock-out belongs to the person inside, staff id 1.
        click(a, "Registrar salida");
        waitFor(() -> !server.posts("/admin/api/checador/1/salida").isEmpty());
        expect("Salida registrada", AppTest::toast);
    }

    @Test
    public void timeClockWithoutStaffShowsHint() throws Exception {
        // Empties the staff array in the stub's GET reply before sign-in, so the screen loads no
        // one and shows the hint in its status line.
        server.data.getJSONObject("get").getJSONObject("/admin/api/checador.json").put("staff", new JSONArray());
        signIn();
        ChecadorActivity a = shown(launch(ChecadorActivity.class), "No hay");
        assertEquals("No hay profesionales. Agrégalos en Profesionales.", a.statusText.getText().toString());
    }

    @Test
    public void sectionsOpenTheirRecords() {
        signIn();
        OperacionActivity a = shown(launch(OperacionActivity.class), "Abrir (requiere plan)");
        // A plan-locked section is still listed, with a lock after its name and a different button
        // label; the plain "Abrir" belongs to the first, unlocked section.
        assertTrue(texts(a), texts(a).contains("Gastos\nCompras y pagos del café\nAbrir\nNómina  \ud83d\udd12\nPagos al equipo\nAbrir (requiere plan)"));
        click(a, "Abrir");
        Intent next = started();
        assertEquals(OperacionListaActivity.class.getName(), next.getComponent().getClassName());
        // The list screen receives the section key and title as extras; section() builds the same
        // pair for the tests below.
        assertEquals("gastos", next.getStringExtra("clave"));
        assertEquals("Gastos", next.getStringExtra("titulo"));
    }

    /**
     * Builds the list intent directly with the extras the sections screen sends, so the record
     * tests skip that screen.
     */
    Intent section() {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OperacionListaActivity.class)
                .putExtra("clave", "gastos").putExtra("titulo", "Gastos");
    }

    @Test
    public void sectionRecords() {
        signIn();
        String t = texts(shown(launch(section()), "registro(s)"));
        // Under the hint, the two actions and the count line, each record shows its concept, its
        // amount with two decimals and its date.
        assertTrue(t, t.contains("Registra cada gasto del café.\nNuevo\nSubir comprobante\n2 registro(s)\nLeche\n$350.50\n2026-03-09\nCafé en grano\n$1200.00\n2026-03-08"));
    }

    /** From the section's "Nuevo": the form the app opens, filled as a person would. */
    OperacionFormActivity fillNewRecord() {
        OperacionListaActivity list = shown(launch(section()), "registro(s)");
        click(list, "Nuevo");
        // The started intent is launched by hand, because Robolectric records a started activity
        // but does not create it.
        OperacionFormActivity form = shown(launch(started()), "Guardar gasto");
        click(form, "Insumos");
        // The category at list index 2 is the one the save test expects to see as Servicios.
        pickItem(2);
        field(form.fieldsContainer, "HH:MM").performClick();
        ((TimePickerDialog) dialog()).updateTime(14, 45);
        press(DialogInterface.BUTTON_POSITIVE);
        field(form.fieldsContainer, "AAAA-MM-DD").performClick();
        ((DatePickerDialog) dialog()).updateDate(2026, 2, 10);
        press(DialogInterface.BUTTON_POSITIVE);
        // Amount and note are typed straight into their fields, which are looked up by their text
        // inside the form's field container.
        field(form.fieldsContainer, "Monto").setText("89.90");
        field(form.fieldsContainer, "Nota").setText("Gas del local");
        return form;
    }

    @Test
    public void newRecordThroughTheForm() {
        signIn();
        OperacionFormActivity form = fillNewRecord();
        assertTrue(texts(form), texts(form).contains("Categoría *\nServicios\nHora\n14:45\nFecha *\n2026-03-10"));
        click(form, "Guardar gasto");
        waitFor(() -> !server.posts("/admin/api/operacion/gastos/guardar").isEmpty());
        // The POST carries each form field by name: the category goes as its lower-case key rather
        // than its label, the time as HH:MM and the date as year-month-day.
        assertEquals("{hora=14:45, fecha=2026-03-10, monto=89.90, nota=Gas del local, categoria=servicios}",
                server.posts("/admin/api/operacion/gastos/guardar").get(0).fields.toString());
        expect("Guardado", AppTest::toast);
        // A successful save closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void newRecordRefusedShowsTheError() throws Exception {
        // Replaces the stub's save reply with ok false and an error message; the form must show
        // that message after its own prefix in the status line.
        server.data.getJSONObject("post").put("/admin/api/operacion/gastos/guardar",
                new JSONObject().put("ok", false).put("error", "Falta monto"));
        signIn();
        OperacionFormActivity form = fillNewRecord();
        click(form, "Guardar gasto");
        expect("No se pudo guardar: Falta monto", () -> form.statusText.getText().toString());
        // After a refused save the form stays open.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void receiptPhotoFillsTheExpense() {
        signIn();
        click(launch(section()), "Subir comprobante");
        Intent next = started();
        assertEquals(ComprobanteActivity.class.getName(), next.getComponent().getClassName());
        ComprobanteActivity a = launch(next);
        Uri photo = Uri.parse("content://com.example.fotos/ticket.jpg");
        // Registers bytes for the content URI so the screen can read the chosen photo through its
        // content resolver.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}));
        click(a, "Elegir foto del comprobante");
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The screen must ask for the photo with request code 91, and the result below is
        // delivered against that request.
        assertEquals(91, asked.requestCode);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        expect("Revisa y guarda el gasto.", () -> a.hintText.getText().toString());
        // The photo is uploaded as comprobante.jpg under the archivo field; the status line and
        // the three inputs are then filled from the stub's reply.
        assertEquals("file:comprobante.jpg", server.posts("/admin/api/comprobante").get(0).fields.get("archivo"));
        assertEquals("Leído: Lácteos del Valle  RFC LVA0102035K1  ·  Total 350.50", a.statusText.getText().toString());
        assertEquals("Leche entera 12 L|350.50|2026-03-09", a.conceptInput.getText() + "|" + a.amountInput.getText() + "|" + a.dateInput.getText());
    }

    @Test
    public void documentsList() {
        signIn();
        String t = texts(shown(launch(DocumentosActivity.class), "documento(s)."));
        // Each document card shows the file name and type, then the issuer, the amount with a
        // thousands separator and the date, then a delete button.
        assertTrue(t, t.contains("2 documento(s).\nfactura-cafe-del-sur.pdf\nTipo: Factura\nCafé del Sur · $1,250.00 · 2026-03-02\nEliminar"));
    }

    /** Presses "Subir documento" and answers the picker the app opened. */
    static void pick(Activity a, int result, Intent data) {
        click(a, "Subir documento");
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The screen must use the generic content picker, with request code 92.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals(92, asked.requestCode);
        shadow.receiveResult(asked.intent, result, data);
        // Lets the result handler, and any work it starts, run before the caller checks anything.
        settle();
    }

    @Test
    public void uploadAPhoto() {
        signIn();
        DocumentosActivity a = shown(launch(DocumentosActivity.class), "documento(s).");
        Uri photo = Uri.parse("content://com.example.fotos/recibo.jpg");
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}));
        pick(a, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> !server.posts("/admin/api/documentos/clasificar").isEmpty());
        Map<String, String> f = server.posts("/admin/api/documentos/clasificar").get(0).fields;
        // The upload posts the picked file under the archivos field with the name documento.
        assertEquals("file:documento", f.get("archivos"));
        expect("Documento clasificado", AppTest::toast);
        // After classifying, the list reloads from the stub, which still holds two documents,
        // including the ticket checked below.
        expect("2 documento(s).", () -> a.statusText.getText().toString());
        assertTrue(texts(a), texts(a).contains("ticket-leche.jpg\nTipo: Ticket de compra\nLácteos Norte · $350.50"));
    }

    @Test
    public void deleteADocument() {
        signIn();
        DocumentosActivity a = shown(launch(DocumentosActivity.class), "documento(s).");
        // Delete asks for confirmation first; the positive button then posts to that document's
        // id, 52.
        click(card(a, "ticket-leche.jpg"), "Eliminar");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/documentos/52/eliminar").isEmpty());
    }

    @Test
    public void cancelledPickerDoesNothing() {
        signIn();
        DocumentosActivity a = shown(launch(DocumentosActivity.class), "documento(s).");
        pick(a, Activity.RESULT_CANCELED, null);
        assertEquals("2 documento(s).", a.statusText.getText().toString());
        // A canceled picker must leave the stub's request log empty.
        assertTrue(server.log.isEmpty());
    }
}
