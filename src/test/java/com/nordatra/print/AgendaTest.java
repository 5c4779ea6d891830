/*
 * Drives the agenda, reservation and staff screens under Robolectric against the StubServer that
 * AppTest starts for each test, pressing their real buttons, dialogs and pickers. Each test signs
 * in, launches a screen and waits for a text from server.data before acting. It then checks what
 * the screen shows, the latest toast, the intent started, or the form fields the screen POSTed,
 * read back through server.posts(path). The helpers here narrow lookups to one card or to the
 * latest dialog, so that a label repeated on several rows still hits the intended one.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Agenda (appointments and waiting list), Reservaciones and Profesionales. */
public class AgendaTest extends AppTest {
    /** Waits until the screen shows this text (its data came from the stand-in). */
    static <T extends Activity> T shown(T a, String text) {
        // Polls with the main looper running, because the screen fills in only after a background
        // request returns and its result is posted back to the main thread.
        waitFor(() -> texts(a).contains(text));
        return a;
    }

    /** Waits for the expected text (a toast, a status line), then compares. */
    static void expect(String expected, Supplier<String> actual) {
        // waitFor only fails with a bare "timed out", so on timeout the same pair is compared once
        // more with assertEquals, giving a failure message that shows the expected and actual
        // text.
        try { waitFor(() -> expected.equals(actual.get())); } catch (AssertionError e) { assertEquals(expected, actual.get()); }
    }

    /** The card (parent of the line) that shows this text. */
    static View card(Activity a, String line) {
        // Clicking inside the returned view presses only that row's buttons. With several rows
        // each showing "Reprogramar" or "Eliminar", a click on the whole activity would press the
        // first match on screen.
        return (View) find(a.getWindow().getDecorView(), line).getParent();
    }

    /** Picks a date, then a time, in the pickers the app shows, as a person would. */
    static void pickDateTime(int y, int m, int d, int hour, int minute) {
        ((DatePickerDialog) dialog()).updateDate(y, m, d);
        // DatePickerDialog months start at zero, so a month argument of 2 is March:
        // pickDateTime(2026, 2, 12, 11, 30) is expected to arrive as "2026-03-12 11:30".
        press(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) dialog()).updateTime(hour, minute);
        // The time picker is looked up only after the date's positive button, because the app
        // opens it from the date callback and dialog() returns the latest dialog.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The EditText with this hint under root (the app's fields are hinted with their labels). */
    static EditText field(View root, String hint) {
        // getHint returns a CharSequence, so contentEquals compares its characters, not a String
        // object.
        if (root instanceof EditText && hint.contentEquals(((EditText) root).getHint())) return (EditText) root;
        // Depth-first, returning the first match. Unlike AppTest.find it also searches hidden
        // views, and it returns null instead of failing.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText f = field(((ViewGroup) root).getChildAt(i), hint);
            if (f != null) return f;
        }
        return null;
    }

    static View dialogView() {
        // Searching the dialog's decor view keeps field() from finding a same-hinted field on the
        // activity behind it.
        return dialog().getWindow().getDecorView();
    }

    static void pickItem(int index) {
        // Robolectric's shadow selects the list item of the latest AlertDialog as a tap would.
        // settle then lets any request the choice starts finish.
        shadowOf((AlertDialog) dialog()).clickOnItem(index);
        settle();
    }

    @Test
    public void agendaShowsAppointmentsAndWaitingList() {
        signIn();
        String t = texts(shown(launch(AgendaActivity.class), "Mario Paz"));
        assertTrue(t, t.contains("2026-03-10 10:00  ·  Laura Ríos  ·  Ana"));
        assertTrue(t, t.contains("Cobrada · efectivo · propina $40.00"));
        assertTrue(t, t.contains("Mario Paz  5512345678"));
        assertTrue(t, t.contains("Prefiere la tarde\n2026-03-11 16:00"));
    }

    @Test
    public void appointmentsOffShowHintAndOpenAdvancedSettings() throws Exception {
        // server.data must be changed before signIn and launch, since the agenda JSON is fetched
        // when the screen is created.
        server.data.getJSONObject("get").getJSONObject("/admin/api/agenda.json").put("activo", false);
        signIn();
        AgendaActivity a = shown(launch(AgendaActivity.class), "Abrir Ajustes avanzados");
        assertTrue(texts(a), texts(a).contains("El modo citas está apagado. Actívalo en Ajustes avanzados."));
        click(a, "Abrir Ajustes avanzados");
        // started() takes the next started intent off Robolectric's list, so its class name shows
        // which screen the link opened.
        assertEquals(AjustesAvanzadosActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rescheduleWithDateTimeAndProfessional() {
        signIn();
        AgendaActivity a = shown(launch(AgendaActivity.class), "Mario Paz");
        click(card(a, "2026-03-10 10:00  ·  Laura Ríos  ·  Ana"), "Reprogramar");
        pickDateTime(2026, 2, 12, 11, 30);
        // Index 2 of the professional list is expected to become staff_id "2". The refusal test
        // picks index 0 and expects no staff_id field at all.
        pickItem(2);
        waitFor(() -> !server.posts("/admin/api/agenda/11/reprogramar").isEmpty());
        Map<String, String> f = server.posts("/admin/api/agenda/11/reprogramar").get(0).fields;
        assertEquals("2026-03-12 11:30", f.get("scheduled_at"));
        assertEquals("2", f.get("staff_id"));
        expect("Cita reprogramada", AppTest::toast);
    }

    @Test
    public void chargeWithMethodAndTip() {
        signIn();
        AgendaActivity a = shown(launch(AgendaActivity.class), "Mario Paz");
        click(a, "Cobrar");
        // The first choice and the second are expected to reach the server as payment_method
        // "tarjeta" and tip "25.00".
        pickItem(2);
        pickItem(1);
        waitFor(() -> !server.posts("/admin/api/agenda/11/cobrar").isEmpty());
        Map<String, String> f = server.posts("/admin/api/agenda/11/cobrar").get(0).fields;
        assertEquals("tarjeta", f.get("payment_method"));
        assertEquals("25.00", f.get("tip"));
        expect("Cobrado", AppTest::toast);
    }

    @Test
    public void noShow() {
        signIn();
        AgendaActivity a = shown(launch(AgendaActivity.class), "Mario Paz");
        click(card(a, "2026-03-10 10:00  ·  Laura Ríos  ·  Ana"), "No asistió");
        waitFor(() -> !server.posts("/admin/api/agenda/11/no-asistio").isEmpty());
        expect("Actualizado", AppTest::toast);
    }

    @Test
    public void waitingListContactedAndRemove() {
        signIn();
        AgendaActivity a = shown(launch(AgendaActivity.class), "Mario Paz");
        // Both buttons belong to the one waiting-list entry (id 21). Waiting for the delete POST
        // and then counting each path once shows each was sent exactly once.
        click(a, "Ya lo contacté");
        click(a, "Quitar");
        waitFor(() -> server.posts("/admin/api/espera/21/eliminar").size() == 1);
        assertEquals(1, server.posts("/admin/api/espera/21/contactado").size());
    }

    @Test
    public void serverRefusalShowsErrorWithoutReload() {
        signIn();
        AgendaActivity a = shown(launch(AgendaActivity.class), "Mario Paz");
        click(card(a, "2026-03-10 12:30  ·  Pedro Luna"), "Reprogramar");
        pickDateTime(2026, 2, 13, 9, 5);
        pickItem(0);
        waitFor(() -> !server.posts("/admin/api/agenda/12/reprogramar").isEmpty());
        // After the error shows, settle runs the looper longer. The repeated assertion then proves
        // the refusal text is not replaced by a reload of the list.
        expect("No se pudo: Horario ocupado", () -> a.statusText.getText().toString());
        settle();
        assertEquals("No se pudo: Horario ocupado", a.statusText.getText().toString());
        assertTrue(!server.posts("/admin/api/agenda/12/reprogramar").get(0).fields.containsKey("staff_id"));
    }

    @Test
    public void pickADay() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        assertTrue(texts(a), texts(a).contains("2 reservación(es).\n20:00  ·  Sofía Mora  (4 pers.)\nEstado: pendiente  ·  Mesa: 5\nTel: (55) 1234-5678\nCumpleaños"));
        // The date header's text equals selectedDate, so it doubles as the button that opens the
        // date picker. Month 2 again means March, giving "2026-03-14".
        click(a, a.selectedDate);
        ((DatePickerDialog) dialog()).updateDate(2026, 2, 14);
        press(DialogInterface.BUTTON_POSITIVE);
        shown(a, "No hay reservaciones");
        // startsWith also pins the order of the first lines: date header, then button, then the
        // empty message.
        assertTrue(texts(a), texts(a).startsWith("2026-03-14\nNueva reservación\nNo hay reservaciones para este día."));
    }

    @Test
    public void newReservation() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        click(a, "Nueva reservación");
        field(dialogView(), "Nombre").setText("Julia Soto");
        field(dialogView(), "Teléfono").setText("5587654321");
        field(dialogView(), "Personas").setText("3");
        field(dialogView(), "Hora (ej. 20:30)").setText("19:30");
        field(dialogView(), "Mesa (opcional)").setText("2");
        field(dialogView(), "Notas").setText("Junto a la ventana");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/reservaciones").isEmpty());
        Map<String, String> f = server.posts("/admin/api/reservaciones").get(0).fields;
        // The whole map's string form is compared, so field names, values and their printed order
        // must all match. fecha comes from the day the screen had selected, not from the dialog.
        assertEquals("{name=Julia Soto, phone=5587654321, people=3, fecha=" + a.selectedDate
                + ", hora=19:30, table_number=2, notes=Junto a la ventana}", f.toString());
        expect("Reservación guardada", AppTest::toast);
    }

    @Test
    public void reservationThatCannotBeSentIsToldOnScreen() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        // The server stops only after the list has loaded, so the failure comes from the POST and
        // should surface in messageView with the "Sin conexion: " prefix.
        server.stop();
        click(a, "Nueva reservación");
        field(dialogView(), "Nombre").setText("Julia Soto");
        field(dialogView(), "Hora (ej. 20:30)").setText("19:30");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> a.messageView.getText().toString().startsWith("Sin conexion: "));
    }

    @Test
    public void newReservationNeedsNameAndTime() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        // The first try has a one-letter name and a valid time. The second has a name and the time
        // "8". Both must be refused with the same toast.
        String[][] tries = {{"A", "20:30"}, {"Julia", "8"}};
        for (String[] t : tries) {
            // Clears earlier toasts so toast() reads this round's message, not the previous one.
            ShadowToast.reset();
            click(a, "Nueva reservación");
            field(dialogView(), "Nombre").setText(t[0]);
            field(dialogView(), "Hora (ej. 20:30)").setText(t[1]);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Escribe nombre y hora", toast());
        }
        // Neither refused try may have reached the server.
        assertTrue(server.posts("/admin/api/reservaciones").isEmpty());
    }

    @Test
    public void changeReservationStatus() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        click(card(a, "20:00  ·  Sofía Mora  (4 pers.)"), "Sentar");
        waitFor(() -> !server.posts("/admin/api/reservaciones/31/estado").isEmpty());
        assertEquals("sentada", server.posts("/admin/api/reservaciones/31/estado").get(0).fields.get("status"));
    }

    @Test
    public void remindByWhatsApp() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        click(card(a, "20:00  ·  Sofía Mora  (4 pers.)"), "Recordar");
        // A reminder starts a view intent and sends no POST, so the started intent is the only
        // result to check.
        Intent wa = started();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        // The phone shown as (55) 1234-5678 must appear as 525512345678. The message is
        // form-encoded: spaces become +, and accented letters and punctuation become
        // percent-escaped UTF-8 bytes.
        assertEquals("https://wa.me/525512345678?text=Hola+Sof%C3%ADa+Mora%2C+te+recordamos+tu+reservaci%C3%B3n+el+"
                + a.selectedDate + "+a+las+20%3A00+en+Cafe+Demo.+%C2%A1Te+esperamos%21", wa.getDataString());
    }

    @Test
    public void remindWithoutPhone() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        click(card(a, "21:00  ·  Raúl Vega  (2 pers.)"), "Recordar");
        assertEquals("La reservación no tiene teléfono", toast());
        // Without a phone only the toast appears, and nothing is started.
        assertEquals(null, started());
    }

    @Test
    public void deleteReservation() {
        signIn();
        ReservacionesActivity a = shown(launch(ReservacionesActivity.class), "Sofía Mora");
        click(card(a, "21:00  ·  Raúl Vega  (2 pers.)"), "Eliminar");
        waitFor(() -> !server.posts("/admin/api/reservaciones/32/eliminar").isEmpty());
    }

    @Test
    public void staffListWithBlocks() {
        signIn();
        // "Quitar bloqueo" is waited on because the blocks section comes after the team cards, so
        // its presence means the whole list has been drawn.
        String t = texts(shown(launch(StaffActivity.class), "Quitar bloqueo"));
        assertTrue(t, t.contains("● Ana\nServicios: 2\nEditar\nBloqueo\nEliminar\n● Beto  (inactivo)\nServicios: 1"));
        assertTrue(t, t.contains("Bloqueos\nAna  ·  Vacaciones\n2026-04-01 09:00  →  2026-04-05 18:00\nQuitar bloqueo"));
    }

    @Test
    public void addStaffAndToggleActive() {
        signIn();
        StaffActivity list = shown(launch(StaffActivity.class), "Quitar bloqueo");
        click(list, "Nuevo profesional");
        // Robolectric records the started intent without opening the screen, so launch(started())
        // builds the form from exactly that intent.
        StaffFormActivity form = shown(launch(started()), "El horario vacío usa el del negocio.");
        assertTrue(texts(form), texts(form).contains("Lunes\n08:00\n20:00"));
        form.nameInput.setText("Carla");
        form.orderInput.setText("3");
        find(form.getWindow().getDecorView(), "Cata de café").performClick();
        // Pressing the "Activo: sí" toggle is expected to send active "0". Tapping "Cata de café"
        // is expected to send servicios "[5]".
        click(form, "Activo: sí");
        click(form, "Guardar");
        waitFor(() -> !server.posts("/admin/api/staff/guardar").isEmpty());
        Map<String, String> f = server.posts("/admin/api/staff/guardar").get(0).fields;
        assertEquals("Carla", f.get("name"));
        assertEquals("0", f.get("active"));
        assertEquals("3", f.get("sort_order"));
        assertEquals("[5]", f.get("servicios"));
        // The first day keeps the form's default 08:00–20:00 open, and the last is closed with
        // 09:00–18:00, as the dias JSON shows.
        assertTrue(f.get("dias"), f.get("dias").startsWith("[{\"cerrado\":false,\"open\":\"08:00\",\"close\":\"20:00\"}"));
        assertTrue(f.get("dias"), f.get("dias").endsWith("{\"cerrado\":true,\"open\":\"09:00\",\"close\":\"18:00\"}]"));
        // A new professional is sent without id. The edit test below expects id "1".
        assertTrue(!f.containsKey("id"));
        expect("Guardado", AppTest::toast);
        // A successful save also closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void editStaff() {
        signIn();
        StaffActivity list = shown(launch(StaffActivity.class), "Quitar bloqueo");
        click(card(list, "● Ana"), "Editar");
        StaffFormActivity form = shown(launch(started()), "El horario vacío usa el del negocio.");
        assertEquals("Ana", form.nameInput.getText().toString());
        assertTrue(texts(form), texts(form).contains("Activo: sí\nHorario por día\nLunes\n09:00\n17:00"));
        form.nameInput.setText("Ana María");
        click(form, "Guardar");
        waitFor(() -> !server.posts("/admin/api/staff/guardar").isEmpty());
        Map<String, String> f = server.posts("/admin/api/staff/guardar").get(0).fields;
        assertEquals("Ana María", f.get("name"));
        assertEquals("1", f.get("id"));
        assertEquals("1", f.get("active"));
        // Services already linked to Ana stay selected, so saving sends "[5,6]" even though the
        // test changed only the name.
        assertEquals("[5,6]", f.get("servicios"));
    }

    @Test
    public void staffNameTooShort() {
        signIn();
        StaffFormActivity form = shown(launch(StaffFormActivity.class), "El horario vacío usa el del negocio.");
        form.nameInput.setText("A");
        click(form, "Guardar");
        // A one-character name is refused on screen and no request is made.
        assertEquals("Escribe el nombre.", form.statusText.getText().toString());
        assertTrue(server.posts("/admin/api/staff/guardar").isEmpty());
    }

    @Test
    public void deleteStaffAfterConfirming() {
        signIn();
        StaffActivity a = shown(launch(StaffActivity.class), "Quitar bloqueo");
        click(card(a, "● Ana"), "Eliminar");
        assertTrue(texts(dialogView()), texts(dialogView()).contains("¿Eliminar a este profesional?"));
        // The cancel button must leave the server untouched before the confirmed delete is tried.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(server.posts("/admin/api/staff/1/eliminar").isEmpty());
        click(card(a, "● Ana"), "Eliminar");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/staff/1/eliminar").isEmpty());
    }

    @Test
    public void blockATimeRange() {
        signIn();
        StaffActivity a = shown(launch(StaffActivity.class), "Quitar bloqueo");
        click(card(a, "● Ana"), "Bloqueo");
        // The first pick is the block's start. The toast asks for the end before the second pick,
        // and month 3 means April: "2026-04-10 09:00" to "14:00".
        pickDateTime(2026, 3, 10, 9, 0);
        expect("Elige el fin del bloqueo", AppTest::toast);
        pickDateTime(2026, 3, 10, 14, 0);
        field(dialogView(), "Motivo").setText("Cita médica");
        // The reason dialog opens only after both picks, and its positive button sends the block.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/staff/1/bloqueo").isEmpty());
        assertEquals("{starts_at=2026-04-10 09:00, ends_at=2026-04-10 14:00, motivo=Cita médica}",
                server.posts("/admin/api/staff/1/bloqueo").get(0).fields.toString());
        expect("Bloqueo agregado", AppTest::toast);
    }

    @Test
    public void removeABlock() {
        signIn();
        StaffActivity a = shown(launch(StaffActivity.class), "Quitar bloqueo");
        // The block's remove button sends a POST for block id 41, which is the only check made
        // here.
        click(a, "Quitar bloqueo");
        waitFor(() -> !server.posts("/admin/api/staff/bloqueo/41/eliminar").isEmpty());
    }
}
