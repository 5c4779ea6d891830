package com.nordatra.print;

import static com.nordatra.print.OrdersTest.field;
import static com.nordatra.print.OrdersTest.inputs;
import static com.nordatra.print.OrdersTest.shows;
import static com.nordatra.print.OrdersTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import java.time.Duration;
import java.util.List;
import org.junit.Test;

public class KitchenTest extends AppTest {
    private CocinaActivity kitchen() {
        signIn();
        CocinaActivity a = launch(CocinaActivity.class);
        shows(a, "2 pedido(s) en curso. Esta pantalla se actualiza sola.");
        return a;
    }

    /** The stand-in's kitchen queue now holds only its first order. */
    private void oneOrderLeft() throws Exception {
        // Removing index 1 drops #15 from the next load, which lets a test tell whether the screen
        // reloaded.
        server.data.getJSONObject("get").getJSONObject("/admin/api/cocina.json").getJSONArray("pedidos").remove(1);
    }

    private static void wait20Seconds() {
        // Moves the main looper's clock forward 20 seconds so work posted with that delay runs,
        // then settles so the reload's result reaches the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
    }

    @Test
    public void queueShowsOrdersAndRefreshesEvery20Seconds() throws Exception {
        CocinaActivity a = kitchen();
        // Both orders appear with header, meta line, items (with their notes) and order note,
        // above the station tabs Todas, Barra and Cocina.
        shows(a, "#16  Mostrador", "Comer aquí  ·  8 min  ·  Preparando", "1x Capuchino", "#15  Mesa 4", "Nota: Rápido por favor",
                "2x Chilaquiles verdes\n   sin crema", "Todas", "Barra", "Cocina");
        // After #15 is removed and 20 seconds pass, the count falls to 1, which shows the screen
        // reloaded without any tap.
        oneOrderLeft();
        wait20Seconds();
        shows(a, "1 pedido(s) en curso. Esta pantalla se actualiza sola.");
        assertFalse(texts(a).contains("#15  Mesa 4"));
    }

    @Test
    public void advanceCancelAndMarkSoldOut() {
        CocinaActivity a = kitchen();
        // Listo posts status listo for order 41. Cancelar and Agotar each need the dialog's
        // positive button before they post, and Agotar posts disponible 0 for menu item 4.
        click(a, "Listo");
        assertEquals("listo", field(server, "/admin/api/pedido/41/estado", 1, "status"));
        click(a, "Cancelar");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cancelado", field(server, "/admin/api/pedido/41/estado", 2, "status"));
        click(a, "Agotar");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", field(server, "/admin/api/menu/4/disponible", 1, "disponible"));
        toasted("Producto agotado");
    }

    @Test
    public void stationFilterShowsOnlyThatStation() {
        CocinaActivity a = kitchen();
        // With Barra chosen only #16 remains, and the count line counts just the filtered orders.
        click(a, "Barra");
        shows(a, "1 pedido(s) en curso. Esta pantalla se actualiza sola.", "#16  Mostrador");
        assertFalse(texts(a).contains("#15  Mesa 4"));
    }

    @Test
    public void toolbarRefreshesTogglesAutoRefreshAndFullScreen() throws Exception {
        CocinaActivity a = kitchen();
        click(a, "Actualizar");
        assertEquals("Actualizado", toast());
        // With auto-refresh off, the removed order is still listed after 20 seconds, so the count
        // stays at 2.
        click(a, "Auto: sí");
        assertEquals("Auto-actualizar desactivado", toast());
        shows(a, "Auto: no");
        oneOrderLeft();
        wait20Seconds();
        shows(a, "2 pedido(s) en curso. Esta pantalla se actualiza sola.");
        click(a, "Pantalla completa");
        // Full screen sets the decor view's system UI flags to this value, and a second tap clears
        // them back to 0.
        assertEquals(4358, a.getWindow().getDecorView().getSystemUiVisibility());
        click(a, "Pantalla completa");
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void viewOpensTheOrderDetail() {
        CocinaActivity a = kitchen();
        click(a, "Ver");
        Intent open = started();
        assertEquals(PedidoDetalleActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen receives order 41's id as a long extra.
        assertEquals(41L, open.getLongExtra("id", 0));
    }

    private PendientesInternosActivity todos() {
        signIn();
        PendientesInternosActivity a = launch(PendientesInternosActivity.class);
        shows(a, "2 pendiente(s).");
        return a;
    }

    /**
     * Opens the new to-do dialog, types the title into its first input and returns every input, so
     * the caller can fill description and assignee before confirming.
     */
    private static List<EditText> newTodo(PendientesInternosActivity a, String title) {
        click(a, "Nuevo pendiente");
        List<EditText> in = inputs(dialog().getWindow().getDecorView());
        in.get(0).setText(title);
        return in;
    }

    @Test
    public void todoListAndNewTodo() {
        PendientesInternosActivity a = todos();
        shows(a, "Cambiar filtro de la cafetera", "Abierto  ·  prioridad alta  ·  Ana  ·  2 comentario(s)",
                "Resuelto  ·  prioridad media  ·  0 comentario(s)");
        List<EditText> in = newTodo(a, "Comprar leche");
        in.get(1).setText("Deslactosada, 6 litros");
        in.get(2).setText("Luis");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Comprar leche", field(server, "/admin/api/pendientes", 1, "titulo"));
        assertEquals("Deslactosada, 6 litros", field(server, "/admin/api/pendientes", 1, "descripcion"));
        // The test leaves priority alone, so "media" is the dialog's default.
        assertEquals("media", field(server, "/admin/api/pendientes", 1, "prioridad"));
        assertEquals("Luis", field(server, "/admin/api/pendientes", 1, "asignado"));
        toasted("Pendiente creado");
    }

    @Test
    public void todoWithShortTitleIsRefused() {
        PendientesInternosActivity a = todos();
        // The title " ab " is refused with a toast, and nothing is posted.
        newTodo(a, " ab ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Escribe el título", toast());
        assertTrue(server.posts("/admin/api/pendientes").isEmpty());
    }

    @Test
    public void todoDetailChangesStatusCommentsAndAsksTheAi() {
        PendientesInternosActivity list = todos();
        click(list, "Cambiar filtro de la cafetera");
        Intent open = started();
        // To-do ids travel as int extras, while order ids travel as longs.
        assertEquals(7, open.getIntExtra("id", 0));
        PendienteDetalleActivity a = launch(open);
        shows(a, "Cambiar filtro de la cafetera", "El agua sale con sabor", "Estado: Abierto  ·  prioridad alta",
                "Ya pedí el filtro", "🤖 Asistente", "Revisa también la presión");
        // No "Cargando..." left on screen means the to-do and its comments have loaded.
        assertFalse(texts(a), texts(a).contains("Cargando..."));
        click(a, "En progreso");
        assertEquals("en_progreso", field(server, "/admin/api/pendientes/7/estado", 1, "estado"));
        a.commentInput.setText("Filtro cambiado");
        click(a, "Comentar");
        assertEquals("Filtro cambiado", field(server, "/admin/api/pendientes/7/comentario", 1, "texto"));
        // The comment box empties after a successful send; the next test shows it keeps its text
        // when sending fails.
        waitFor(() -> a.commentInput.getText().length() == 0);
        click(a, "Revisar con IA");
        toasted("La IA comentó");
        assertEquals(1, server.posts("/admin/api/pendientes/7/revisar").size());
    }

    @Test
    public void todoDetailTellsWhenAStatusOrCommentIsNotSent() {
        PendientesInternosActivity list = todos();
        click(list, "Cambiar filtro de la cafetera");
        PendienteDetalleActivity a = launch(started());
        shows(a, "Estado: Abierto  ·  prioridad alta");
        // With the server stopped, both the status change and the comment fail, and the status
        // line shows a "Sin conexion: " message.
        server.stop();
        click(a, "En progreso");
        waitFor(() -> a.statusText.getText().toString().startsWith("Sin conexion: "));
        a.statusText.setText(""); // read the comment's own message below
        a.commentInput.setText("Filtro cambiado");
        click(a, "Comentar");
        waitFor(() -> a.statusText.getText().toString().startsWith("Sin conexion: "));
        // A comment that failed to send stays in the box so it can be sent again.
        assertEquals("Filtro cambiado", a.commentInput.getText().toString());
    }
}
