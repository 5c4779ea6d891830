/*
 * Tests the supplies and stock screens: a product's recipe lines, the generic section list and
 * record form, inventory with its entry, exit and set actions, physical count, and waste. Small
 * helpers keep the tests short: post asserts that exactly one post hit a path and returns its
 * fields, all collects the visible views of one type from a view tree, and field finds the input
 * the generic form places right after a label. Each test signs in, launches a screen with the
 * extras it needs, and checks visible text or posted fields. Several tests first change the fake
 * server's canned data so the screen sees an empty or rejected reply.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Supplies and stock: recipes, the generic lists and forms, inventory, physical count and waste. */
public class StockTest extends AppTest {
    /**
     * The dialog helpers only work while a dialog is showing.
     */
    private static View dialogRoot() {
        return dialog().getWindow().getDecorView();
    }

    private static void item(int index) {
        // settle() follows the click so its effects are in place before the next step.
        shadowOf((AlertDialog) dialog()).clickOnItem(index);
        settle();
    }

    private Map<String, String> post(String path) {
        // Exactly one post is required, and the failure message includes the whole server log.
        assertEquals(path + " in " + server.log, 1, server.posts(path).size());
        return server.posts(path).get(0).fields;
    }

    private static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        // Visibility is checked on each view itself, not on its parents.
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(cls.cast(v));
        // The walk visits a parent before its children, in child order, so indices such as get(0)
        // follow layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    /** The input the generic form puts right after the label with this text. */
    private static View field(FormActivity f, String label) {
        View l = find(f.itemsContainer, label);
        // This relies on the form adding each label and its input as neighbouring children of
        // itemsContainer.
        return f.itemsContainer.getChildAt(f.itemsContainer.indexOfChild(l) + 1);
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    // --- Recipe ---

    private RecetaActivity recipe() {
        signIn();
        // Menu item 12 matches the canned recipe path /admin/api/receta/12.
        return launch(intent(RecetaActivity.class).putExtra("menuItemId", 12).putExtra("titulo", "Capuchino"));
    }

    @Test
    public void recipeShowsSupplyLines() {
        RecetaActivity r = recipe();
        String t = texts(r);
        assertTrue(t, t.contains("Receta: Capuchino"));
        // Each line shows the supply with its amount and unit, followed by its own Quitar button.
        assertTrue(t, t.contains("Toca un insumo para editarlo.\nCafe molido  ·  18 g\nQuitar\nLeche entera  ·  180 ml\nQuitar"));
    }

    @Test
    public void addSupplyLine() {
        RecetaActivity r = recipe();
        click(r, "Agregar insumo");
        // Spinner position 2 is the supply with id 3, which is what the post carries as
        // ingredient_id.
        all(dialogRoot(), Spinner.class, new ArrayList<>()).get(0).setSelection(2);
        type(dialogRoot(), "Cantidad", "1");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> sent = post("/admin/api/receta/12/guardar");
        // Id 0 marks a new recipe line.
        assertEquals("0", sent.get("id"));
        assertEquals("3", sent.get("ingredient_id"));
        assertEquals("1", sent.get("quantity"));
        assertTrue(texts(r), texts(r).contains("Toca un insumo para editarlo."));
    }

    @Test
    public void editSupplyLine() {
        RecetaActivity r = recipe();
        click(r, "Leche entera  ·  180 ml");
        Spinner spinner = all(dialogRoot(), Spinner.class, new ArrayList<>()).get(0);
        assertEquals("Leche entera", spinner.getSelectedItem());
        assertTrue(texts(dialogRoot()), texts(dialogRoot()).contains("180"));
        type(dialogRoot(), "Cantidad", "200");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> sent = post("/admin/api/receta/12/guardar");
        // Editing keeps the line's id 102 and its supply id 1, and changes only the quantity.
        assertEquals("102", sent.get("id"));
        assertEquals("1", sent.get("ingredient_id"));
        assertEquals("200", sent.get("quantity"));
    }

    @Test
    public void removeSupplyLine() {
        RecetaActivity r = recipe();
        // The first Quitar belongs to the first line, id 101.
        click(r, "Quitar");
        post("/admin/api/receta/item/101/eliminar");
    }

    @Test
    public void nothingIsSentWithoutASupply() throws Exception {
        // Both the supply list and the recipe are emptied, so the dialog has no supply to pick and
        // saving must send nothing.
        server.data.getJSONObject("get").getJSONObject("/admin/api/receta/12.json").put("insumos", new JSONArray()).put("receta", new JSONArray());
        RecetaActivity r = recipe();
        assertTrue(texts(r), texts(r).contains("Sin insumos en la receta."));
        click(r, "Agregar insumo");
        type(dialogRoot(), "Cantidad", "5");
        press(DialogInterface.BUTTON_POSITIVE);
        // An empty server log shows that no request was made.
        assertTrue(server.log.toString(), server.log.isEmpty());
    }

    // --- Generic lists ---

    private ListaActivity list(String clave, String titulo) {
        signIn();
        return launch(intent(ListaActivity.class).putExtra("clave", clave).putExtra("titulo", titulo));
    }

    @Test
    public void listShowsASection() {
        ListaActivity l = list("insumos", "Insumos");
        String t = texts(l);
        // The header gives the record count and the section's hint.
        assertTrue(t, t.contains("3 registros. Los insumos son lo que compras para preparar tus productos."));
        // Each row shows its unit and cost with two decimals. Active rows offer Pausar and paused
        // rows offer Activar.
        assertTrue(t, t.contains("Leche entera\nml  ·  $24.50\nPausar\nCafe molido"));
        assertTrue(t, t.contains("Vaso 12 oz\npza  ·  $2.10\nActivar"));
    }

    @Test
    public void newItemOpensAnEmptyForm() {
        ListaActivity l = list("insumos", "Insumos");
        click(l, "Nuevo");
        Intent next = started();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("insumos", next.getStringExtra("clave"));
        // Id 0 tells the form to start empty.
        assertEquals(0, next.getIntExtra("id", -1));
        assertEquals("Nuevo: Insumos", next.getStringExtra("titulo"));
    }

    @Test
    public void tapOnRowOpensItsForm() {
        ListaActivity l = list("insumos", "Insumos");
        click(l, "Leche entera");
        Intent next = started();
        // The tapped row opens its own record, id 1, with an edit title.
        assertEquals(1, next.getIntExtra("id", -1));
        assertEquals("Editar: Insumos", next.getStringExtra("titulo"));
    }

    @Test
    public void pauseAndActivateRows() {
        ListaActivity l = list("insumos", "Insumos");
        click(l, "Pausar");
        // Pausing record 1 sends activo 0; activating record 3 sends activo 1.
        assertEquals("0", post("/admin/api/seccion/insumos/1/activo").get("activo"));
        assertEquals("Pausado", toast());
        click(l, "Activar");
        assertEquals("1", post("/admin/api/seccion/insumos/3/activo").get("activo"));
        assertEquals("Activado", toast());
    }

    @Test
    public void markNoticesRead() {
        ListaActivity l = list("avisos", "Avisos");
        String t = texts(l);
        assertTrue(t, t.contains("Stock bajo: Chocolate caliente\nQuedan 4"));
        // Notices have no pause buttons.
        assertFalse(t, t.contains("Pausar"));
        click(l, "Marcar leídos");
        post("/admin/api/avisos/leer");
        // After marking the notices read the list reloads, showing the count and the notices hint.
        assertTrue(texts(l), texts(l).contains("1 registros. Marca los avisos como leidos cuando los revises."));
    }

    @Test
    public void rowOptionsRecipeAndQr() {
        ListaActivity groups = list("modificadores", "Modificadores");
        // Each row action passes on the row's ids: group 5, menu item 12 and the table's slug,
        // along with a title.
        click(groups, "Opciones");
        Intent next = started();
        assertEquals(OpcionesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("grupo", 0));
        assertEquals("Tipo de leche", next.getStringExtra("titulo"));
        ListaActivity recipes = launch(intent(ListaActivity.class).putExtra("clave", "recetas").putExtra("titulo", "Recetas"));
        click(recipes, "Receta");
        next = started();
        assertEquals(RecetaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("menuItemId", 0));
        assertEquals("Capuchino", next.getStringExtra("titulo"));
        ListaActivity qrs = launch(intent(ListaActivity.class).putExtra("clave", "qr").putExtra("titulo", "QR"));
        click(qrs, "Ver QR");
        next = started();
        assertEquals(QrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mesa-1", next.getStringExtra("slug"));
        assertEquals("Mesa 1", next.getStringExtra("titulo"));
    }

    // --- Generic form ---

    private FormActivity form(int id) {
        signIn();
        // An id above 0 gives the edit title; 0 gives the new-record title.
        return launch(intent(FormActivity.class).putExtra("clave", "insumos").putExtra("id", id)
                .putExtra("titulo", (id > 0 ? "Editar: " : "Nuevo: ") + "Insumos"));
    }

    @Test
    public void createRecord() {
        FormActivity f = form(0);
        // A new record offers no delete button.
        assertFalse(texts(f), texts(f).contains("Eliminar"));
        ((EditText) field(f, "Nombre")).setText("Azucar");
        ((Spinner) field(f, "Unidad")).setSelection(1);
        ((EditText) field(f, "Costo por unidad")).setText("0.03");
        click(f, "Guardar");
        Map<String, String> sent = post("/admin/api/seccion/insumos/guardar");
        // A new record sends no id key at all.
        assertFalse(sent.containsKey("id"));
        assertEquals("Azucar", sent.get("nombre"));
        // The unit spinner shows names but sends codes: position 1 is sent as "g", and
        // "Mililitros" maps to "ml".
        assertEquals("g", sent.get("unidad"));
        assertEquals("0.03", sent.get("costo"));
        assertEquals("Guardado", toast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void editRecord() {
        FormActivity f = form(1);
        assertEquals("Leche entera", ((TextView) field(f, "Nombre")).getText().toString());
        assertEquals("Mililitros", ((Spinner) field(f, "Unidad")).getSelectedItem());
        // The loaded cost of 24.50 is shown as "24.5", without the trailing zero.
        assertEquals("24.5", ((TextView) field(f, "Costo por unidad")).getText().toString());
        ((EditText) field(f, "Costo por unidad")).setText("26");
        click(f, "Guardar");
        Map<String, String> sent = post("/admin/api/seccion/insumos/guardar");
        assertEquals("1", sent.get("id"));
        assertEquals("Leche entera", sent.get("nombre"));
        assertEquals("ml", sent.get("unidad"));
        assertEquals("26", sent.get("costo"));
    }

    @Test
    public void deleteRecordAfterConfirming() {
        FormActivity f = form(1);
        click(f, "Eliminar");
        assertTrue(texts(dialogRoot()), texts(dialogRoot()).contains("Se eliminara el registro. Continuar?"));
        // Nothing is sent until the confirmation is accepted.
        assertTrue(server.log.isEmpty());
        press(DialogInterface.BUTTON_POSITIVE);
        post("/admin/api/seccion/insumos/1/eliminar");
        assertEquals("Eliminado", toast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void rejectedSaveKeepsTheForm() throws Exception {
        // The canned reply carries status 422 and ok false, so the form has to stay open and show
        // a general message.
        server.data.getJSONObject("post").put("/admin/api/seccion/insumos/guardar",
                new JSONObject("{\"_status\":422,\"ok\":false,\"error\":\"nombre_requerido\"}"));
        FormActivity f = form(0);
        click(f, "Guardar");
        assertEquals("No se pudo guardar. Revisa los datos.", f.statusText.getText().toString());
        assertFalse(f.isFinishing());
    }

    // --- Inventory ---

    private InventarioActivity inventory() {
        signIn();
        return launch(InventarioActivity.class);
    }

    @Test
    public void inventoryShowsSummaryAndStock() {
        InventarioActivity inv = inventory();
        String t = texts(inv);
        // The summary counts the items. Low stock means 5 or fewer, so the item with 4 left is
        // counted as low, and unlimited items are counted apart.
        assertTrue(t, t.contains("5 productos  ·  4 con existencia  ·  1 agotados  ·  1 con stock bajo (≤5)  ·  1 ilimitados"));
        assertTrue(t, t.contains("● Americano\nIlimitado  ·  Bebidas calientes\n● Capuchino\n12 disponibles  ·  Bebidas calientes"));
        assertTrue(t, t.contains("● Chocolate caliente\n4 (stock bajo)  ·  Bebidas calientes"));
        assertTrue(t, t.contains("● Cuernito\nAgotado  ·  Pan dulce"));
        // Sold-out and low-stock rows get their own text colours.
        assertEquals(0xFFDC2626, ((TextView) find(inv.itemsContainer, "● Cuernito")).getCurrentTextColor());
        assertEquals(0xFFD97706, ((TextView) find(inv.itemsContainer, "● Chocolate caliente")).getCurrentTextColor());
    }

    @Test
    public void stockEntry() {
        InventarioActivity inv = inventory();
        click(inv, "● Capuchino");
        // The row's action list has entry at 0, exit at 1 and set stock at 2, as the inventory
        // tests use them.
        item(0);
        assertTrue(texts(dialogRoot()), texts(dialogRoot()).contains("Entrada: Capuchino"));
        type(dialogRoot(), "Cantidad", "6");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> sent = post("/admin/api/inventario/ajustar");
        // The entry is sent for menu item 12 with the type "entrada".
        assertEquals("12", sent.get("menu_item_id"));
        assertEquals("entrada", sent.get("tipo"));
        assertEquals("6", sent.get("quantity"));
        assertEquals("Inventario actualizado", toast());
    }

    @Test
    public void setStockOrLeaveItUnlimited() {
        InventarioActivity inv = inventory();
        click(inv, "● Concha");
        item(2);
        assertTrue(texts(dialogRoot()), texts(dialogRoot()).contains("Fijar existencia\n20"));
        // Clearing the field means unlimited stock, which is sent as an empty string.
        type(dialogRoot(), "Existencia (vacío = ilimitado)", "");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> sent = post("/admin/api/inventario/set");
        assertEquals("21", sent.get("menu_item_id"));
        assertEquals("", sent.get("stock"));
        assertEquals("Inventario actualizado", toast());
    }

    @Test
    public void rejectedAdjustmentShowsTheServerError() throws Exception {
        server.data.getJSONObject("post").put("/admin/api/inventario/ajustar",
                new JSONObject("{\"ok\":false,\"error\":\"La existencia no puede quedar negativa\"}"));
        InventarioActivity inv = inventory();
        click(inv, "● Chocolate caliente");
        item(1);
        type(dialogRoot(), "Cantidad", "9");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("salida", post("/admin/api/inventario/ajustar").get("tipo"));
        assertEquals("No se pudo guardar: La existencia no puede quedar negativa", inv.hintText.getText().toString());
    }

    // --- Physical count ---

    @Test
    public void countIsApplied() throws Exception {
        signIn();
        ConteoActivity c = launch(ConteoActivity.class);
        String t = texts(c);
        // The count lists products and then supplies, each with the quantity the system holds.
        assertTrue(t, t.contains("Productos\nCapuchino  (sistema: 12)\nConcha  (sistema: 20)\nInsumos\nLeche entera  (sistema: 4000)"));
        // Inputs come in screen order: 0 is the first product, 1 the second, 2 the supply. The
        // blank second input is left out of the post.
        List<EditText> inputs = all(c.listContainer, EditText.class, new ArrayList<>());
        inputs.get(0).setText("10");
        inputs.get(2).setText("3500");
        click(c, "Aplicar conteo");
        JSONArray sent = new JSONArray(post("/admin/api/conteo").get("conteos"));
        // Only filled inputs are sent, as kind, ref_id and counted quantity, and the toast reports
        // 2 applied.
        assertEquals("[{\"kind\":\"item\",\"ref_id\":12,\"contado\":10},{\"kind\":\"ingredient\",\"ref_id\":1,\"contado\":3500}]", sent.toString());
        assertEquals("Conteo aplicado: 2", toast());
    }

    @Test
    public void blankCountSendsNothing() {
        signIn();
        ConteoActivity c = launch(ConteoActivity.class);
        click(c, "Aplicar conteo");
        // With every input blank the count is refused before any request.
        assertEquals("Escribe al menos un conteo", toast());
        assertTrue(server.log.isEmpty());
    }

    // --- Waste ---

    @Test
    public void wasteTotalAndHistory() {
        signIn();
        MermasActivity m = launch(MermasActivity.class);
        String t = texts(m);
        assertTrue(t, t.contains("Mermas de este mes: 7 unidades\nProducto: Concha"));
        // History rows show the quantity with one decimal and the reason, when there is one, in
        // parentheses.
        assertTrue(t, t.contains("Historial\n● Concha  3.0  (Se quemaron)\n● Leche entera  4.0"));
    }

    @Test
    public void registerWaste() {
        signIn();
        MermasActivity m = launch(MermasActivity.class);
        // Position 2 of the spinner is a supply, sent as its kind and id, "ingredient:1".
        m.productSpinner.setSelection(2);
        type(m.getWindow().getDecorView(), "Cantidad", "2");
        type(m.getWindow().getDecorView(), "Motivo (opcional)", "Se cortó");
        click(m, "Registrar merma");
        Map<String, String> sent = post("/admin/api/mermas");
        assertEquals("ingredient:1", sent.get("ref"));
        assertEquals("2", sent.get("cantidad"));
        assertEquals("Se cortó", sent.get("motivo"));
        assertEquals("Merma registrada", toast());
        // After a successful save the quantity input is cleared.
        assertEquals("", m.quantityInput.getText().toString());
    }

    @Test
    public void wasteWithoutQuantitySendsNothing() {
        signIn();
        MermasActivity m = launch(MermasActivity.class);
        click(m, "Registrar merma");
        assertEquals("Escribe la cantidad", toast());
        // Without a quantity the form stops at a toast and makes no request.
        assertTrue(server.log.isEmpty());
    }
}
