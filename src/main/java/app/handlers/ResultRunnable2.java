/*
 * Delivers the results of background work to the app's screens through one Runnable. The kind
 * number picks a branch in run(), and target and payload hold objects whose types depend on that
 * kind. Most kinds take a server response or an exception handed over by a task, check ok
 * to decide whether to send the user to LoginActivity, parse the JSON text and rebuild views
 * inside the target activity. Kinds 4, 16 and 18 do the work themselves: kind 4 shrinks and
 * rotates a picked image, kind 16 posts a token and kind 18 fetches a list. Kinds 4 and 18 then
 * post a new ResultRunnable2 of a view-updating kind with themselves as target, so the follow-up
 * reaches the activity through the parent's target. Every branch casts without checks, so each
 * creator must pass exactly the types its kind expects.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.LoginActivity;
import com.nordatra.print.MenuImportarActivity;
import com.nordatra.print.MermasActivity;
import com.nordatra.print.MesasActivity;
import com.nordatra.print.NovedadesActivity;
import com.nordatra.print.OnboardingActivity;
import com.nordatra.print.OpcionesActivity;
import com.nordatra.print.OperacionActivity;
import com.nordatra.print.OperacionFormActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one deferred action in three final fields that are set once by a constructor and read by
 * run() according to kind.
 */
public final class ResultRunnable2 implements Runnable
{
    /**
     * Selects the branch in run(). Values 0 to 28 have their own branches; any other value falls
     * to the default branch, which treats target as a UiTask2.
     */
    public final int kind;
    /**
     * Holds kind-specific data: a server response, a JSONObject, an Exception, a byte array, a Uri
     * or a Context. It is cast without checks, so a mismatched type throws ClassCastException when
     * run() executes.
     */
    public final Object payload;
    /**
     * Usually holds the task or parent runnable that leads to the activity to update. For kind 16
     * it holds the token string instead.
     */
    public final Object target;

    /**
     * The arguments come in the order target, payload, kind. Kind 4 calls this with itself as
     * target so that kinds 2 and 3 can reach the activity through this.target.target.
     */
    public ResultRunnable2(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Registers the FCM token with the server.
    public ResultRunnable2(Context context, String token) {
        // Fixes kind at 16 and stores the Context in payload and the token in target. Kind 16 in
        // run() reads them back in the same crossed order.
        this.kind = 16;
        this.payload = context;
        this.target = token;
    }

    /**
     * Builds the floor view for MesasActivity from a response that carries mesas and areas arrays.
     * Tables are grouped under coloured headers, and free and occupied tables are counted for the
     * status line.
     */
    private void renderTables() {
        ActivityTask3 task = (ActivityTask3) this.target;
        MesasActivity activity = (MesasActivity) task.target;
        ApiResponse response = (ApiResponse) this.payload;
        // When ok is false the response text is never parsed: LoginActivity is started
        // and the tables container keeps whatever it showed before.
        if (!response.ok) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        try {
            JSONObject json = new JSONObject(response.body);
            JSONArray mesas = json.optJSONArray("mesas");
            JSONArray areas = json.optJSONArray("areas");
            // The raw areas array is stored on the activity even when it is null, replacing any
            // earlier value.
            activity.areas = areas;
            // The container is cleared before rebuilding so that repeated loads do not stack
            // duplicate cards.
            activity.tablesContainer.removeAllViews();
            // The LinkedHashMap keeps the server's order of areas. A duplicate id overwrites the
            // name and colour but keeps the position of its first appearance.
            Map areaMap = new LinkedHashMap();
            if (areas != null) {
                for (int i = 0; i < areas.length(); i++) {
                    JSONObject area = areas.getJSONObject(i);
                    areaMap.put(Integer.valueOf(area.optInt("id")), new String[]{area.optString("nombre", ""), area.optString("color", "")});
                }
            }
            Map groupMap = new LinkedHashMap();
            Map titleMap = new HashMap();
            Map colorMap = new HashMap();
            // Every listed area gets a group before any table is placed, so area headers always
            // come before zone headers. An area with no tables still gets an empty group, which is
            // skipped when drawing.
            for (Object entry : areaMap.entrySet()) {
                java.util.Map.Entry e = (java.util.Map.Entry) entry;
                String areaKey = "area:" + e.getKey();
                groupMap.put(areaKey, new ArrayList());
                titleMap.put(areaKey, ((String[]) e.getValue())[0]);
                // The area's colour string and PrinterUtils.accentColor are both handed to
                // parseColor, so each header colour comes from that call.
                colorMap.put(areaKey, MesasActivity.parseColor(((String[]) e.getValue())[1], PrinterUtils.accentColor));
            }
            if (mesas != null) {
                for (int i = 0; i < mesas.length(); i++) {
                    JSONObject m = mesas.getJSONObject(i);
                    int areaId = m.optInt("areaId", 0);
                    String key;
                    // A table joins its area group only when areaId is positive and matches a
                    // listed area. Otherwise it goes to a group keyed by its zona text, created on
                    // first sight. Example: areaId 7 with no area 7 and zona Terraza lands in
                    // zona:Terraza.
                    if (areaId <= 0 || !areaMap.containsKey(Integer.valueOf(areaId))) {
                        String zona = m.optString("zona", "");
                        // The area: and zona: prefixes keep an area id and a zone name with the
                        // same text from sharing one group.
                        key = "zona:" + zona;
                        if (!groupMap.containsKey(key)) {
                            groupMap.put(key, new ArrayList());
                            // A blank zona gets the title Sin zona, and all blank-zone tables
                            // share the single zona: group.
                            titleMap.put(key, zona.isEmpty() ? "Sin zona" : zona);
                            colorMap.put(key, PrinterUtils.accentColor);
                        }
                    } else {
                        key = "area:" + areaId;
                    }
                    ((List) groupMap.get(key)).add(m);
                }
            }
            // These counters are summed across all groups while the cards are drawn, so only
            // tables that actually get a card are counted.
            int libres = 0;
            int ocupadas = 0;
            for (Object entry : groupMap.entrySet()) {
                java.util.Map.Entry e = (java.util.Map.Entry) entry;
                List lista = (List) e.getValue();
                // Areas with no tables produce no header.
                if (lista.isEmpty()) continue;
                TextView title = new TextView(activity);
                title.setText("● " + ((String) titleMap.get(e.getKey())));
                title.setTextColor(((Integer) colorMap.get(e.getKey())).intValue());
                title.setTypeface(null, Typeface.BOLD);
                title.setPadding(0, PrinterUtils.dp(activity, 12), 0, PrinterUtils.dp(activity, 4));
                activity.tablesContainer.addView(title);
                for (int i = 0; i < lista.size(); i++) {
                    JSONObject mesa = (JSONObject) lista.get(i);
                    // A missing ocupada flag reads as false, so the table is counted and shown as
                    // free.
                    boolean ocupada = mesa.optBoolean("ocupada");
                    if (ocupada) ocupadas++; else libres++;
                    LinearLayout card = new LinearLayout(activity);
                    card.setOrientation(LinearLayout.VERTICAL);
                    card.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101));
                    card.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10));
                    card.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8));
                    TextView tv = new TextView(activity);
                    tv.setText("● " + mesa.optString("nombre") + "   " + (ocupada ? "OCUPADA" : "Libre"));
                    tv.setTextColor(ocupada ? -2525434 : -16411031);
                    tv.setTextSize(16.0f);
                    tv.setTypeface(null, Typeface.BOLD);
                    card.addView(tv);
                    // An occupied table without a pedido object shows only its name line and gets
                    // no button.
                    if (ocupada) {
                        JSONObject pedido = mesa.optJSONObject("pedido");
                        if (pedido != null) {
                            TextView ped = new TextView(activity);
                            // Locale.US keeps a dot as the decimal separator. Example: a total of
                            // 1234.5 shows as $1234.50, and a missing total shows as $0.00.
                            ped.setText("Pedido #" + pedido.optInt("folio") + "  ·  $" + String.format(Locale.US, "%.2f", Double.valueOf(pedido.optDouble("total", 0.0))) + "  ·  " + pedido.optInt("minutos", 0) + " min  ·  " + pedido.optString("estado"));
                            ped.setTextColor(-9735552);
                            ped.setTextSize(13.0f);
                            card.addView(ped);
                            final int pedidoId = pedido.optInt("id");
                            View ver = PrinterUtils.createButton(activity, "Ver pedido", false, true);
                            // Each button captures its own pedido id. A missing id becomes 0
                            // through optInt.
                            ver.setOnClickListener(new NavigationClickListener(activity, pedidoId, 2));
                            card.addView(ver);
                        }
                    } else {
                        TextView libre = new TextView(activity);
                        libre.setText("Disponible para abrir un pedido.");
                        libre.setTextColor(-9735552);
                        libre.setTextSize(13.0f);
                        card.addView(libre);
                    }
                    activity.tablesContainer.addView(card);
                }
            }
            // The empty message depends on the mesas array, not on how many cards were drawn. The
            // area count includes areas with no tables. Example: two free tables, one occupied and
            // three areas gives 2 libre(s) · 1 ocupada(s) · 3 area(s).
            if (mesas == null || mesas.length() == 0) {
                activity.statusText.setText("No hay mesas. Agrega mesas en \"Editar mesas y zonas\".");
            } else {
                activity.statusText.setText(libres + " libre(s)  ·  " + ocupadas + " ocupada(s)" + (areaMap.isEmpty() ? "" : "  ·  " + areaMap.size() + " area(s)"));
            }
        } catch (Exception e) {
            // A parse failure, such as an array element that is not an object, stops the rebuild
            // midway; cards added before it stay in the container.
            activity.statusText.setText("No se pudo leer el sal\u00f3n: " + e.getMessage());
        }
    }

    /**
     * Rebuilds the option list for OpcionesActivity, one view per element of opciones, built by
     * createOptionView. The help text changes when the list is empty.
     */
    private void renderOptions() {
        ActivityTask3 task = (ActivityTask3) this.target;
        OpcionesActivity activity = (OpcionesActivity) task.target;
        ApiResponse response = (ApiResponse) this.payload;
        if (!response.ok) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        try {
            JSONObject json = new JSONObject(response.body);
            activity.optionsContainer.removeAllViews();
            JSONArray opcs = json.optJSONArray("opciones");
            // n counts the views added. It stays 0 only when opciones is missing or empty, which
            // switches the status to the empty-state lead-in.
            int n = 0;
            if (opcs != null) {
                for (int i = 0; i < opcs.length(); i++) {
                    activity.optionsContainer.addView(activity.createOptionView(opcs.getJSONObject(i)));
                    n++;
                }
            }
            // The explanatory sentence about extras is always appended; only its lead-in depends
            // on n.
            activity.statusText.setText((n == 0 ? "A\u00fan no hay opciones. " : "Toca una opci\u00f3n para editarla (precio y si es obligatoria). ") + "Las opciones son extras del producto, como \"sin cebolla\", tama\u00f1o o sabor; se cobran aparte si les pones precio.");
        } catch (Exception e) {
            activity.statusText.setText("Respuesta inesperada: " + e.getMessage());
        }
    }

    /**
     * Used for kind 22. The target must be an ActivityTask3 and the payload the Exception that was
     * thrown.
     */
    private void reportOptionsNetworkError() {
        ActivityTask3 task = (ActivityTask3) this.target;
        OpcionesActivity activity = (OpcionesActivity) task.target;
        activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Used for kind 23. Unlike the network variant, the target here is cast to ApiRequestTask.
     */
    private void reportOptionsError() {
        ApiRequestTask task = (ApiRequestTask) this.target;
        OpcionesActivity activity = (OpcionesActivity) task.target;
        activity.statusText.setText("Error: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Lists the sections for OperacionActivity as cards, each with a title, a description and an
     * open button.
     */
    private void renderSections() {
        ActivityTask3 task = (ActivityTask3) this.target;
        OperacionActivity activity = (OperacionActivity) task.target;
        ApiResponse response = (ApiResponse) this.payload;
        if (!response.ok) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        try {
            JSONObject json = new JSONObject(response.body);
            // When ok is false the method stops before clearing, so earlier section cards stay
            // visible under the error text.
            if (!json.optBoolean("ok")) {
                activity.statusText.setText("No se pudo cargar la operacion.");
                return;
            }
            activity.sectionsContainer.removeAllViews();
            // The status is reset to the default caption only after ok is confirmed.
            activity.statusText.setText("Todo lo del panel, aqui en la app.");
            JSONArray secciones = json.optJSONArray("secciones");
            if (secciones != null) {
                for (int ix = 0; ix < secciones.length(); ix++) {
                    JSONObject s = secciones.getJSONObject(ix);
                    // Locked sections still get a working button. Only the title gains a lock
                    // emoji, and the button label asks for a plan.
                    boolean bloq = s.optBoolean("bloqueada");
                    LinearLayout card = new LinearLayout(activity);
                    card.setOrientation(LinearLayout.VERTICAL);
                    card.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101));
                    card.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12));
                    card.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 10));
                    TextView tit = new TextView(activity);
                    tit.setText(s.optString("titulo") + (bloq ? "  \ud83d\udd12" : ""));
                    tit.setTextColor(-15656921);
                    tit.setTextSize(16.0f);
                    tit.setTypeface(null, Typeface.BOLD);
                    card.addView(tit);
                    TextView desc = new TextView(activity);
                    desc.setText(s.optString("descripcion"));
                    desc.setTextColor(-9735552);
                    desc.setTextSize(13.0f);
                    desc.setPadding(0, PrinterUtils.dp(activity, 2), 0, PrinterUtils.dp(activity, 8));
                    card.addView(desc);
                    View btn = PrinterUtils.createButton(activity, bloq ? "Abrir (requiere plan)" : "Abrir", false, true);
                    final String clave = s.optString("clave");
                    final String titulo = s.optString("titulo");
                    // ClickActionListener kind 3 gets the clave and titulo captured for this card,
                    // so each button opens its own section.
                    btn.setOnClickListener(new ClickActionListener(activity, clave, titulo, 3));
                    card.addView(btn);
                    activity.sectionsContainer.addView(card);
                }
            }
        } catch (Exception e) {
            activity.statusText.setText("No se pudo leer: " + e.getMessage());
        }
    }

    private void reportSectionsNetworkError() {
        ActivityTask3 task = (ActivityTask3) this.target;
        OperacionActivity activity = (OperacionActivity) task.target;
        activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Turns the campos array into input views for OperacionFormActivity. Each view is recorded by
     * field name in inputs, selectedValues or selectViews, so other code can find fields by name.
     */
    private void renderFormFields() {
        ActivityTask3 task = (ActivityTask3) this.target;
        OperacionFormActivity activity = (OperacionFormActivity) task.target;
        ApiResponse response = (ApiResponse) this.payload;
        if (!response.ok) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        try {
            JSONObject json = new JSONObject(response.body);
            if (!json.optBoolean("ok")) {
                activity.statusText.setText("Seccion no disponible.");
                return;
            }
            activity.statusText.setText(json.optString("descripcion"));
            activity.fieldsContainer.removeAllViews();
            // All three maps are cleared together with the container, so no entry points at a view
            // from an earlier load.
            activity.inputs.clear();
            activity.selectedValues.clear();
            activity.selectViews.clear();
            JSONArray campos = json.optJSONArray("campos");
            if (campos != null) {
                for (int i = 0; i < campos.length(); i++) {
                    JSONObject c = campos.getJSONObject(i);
                    final String nombre = c.optString("name");
                    String label = c.optString("label");
                    String tipo = c.optString("tipo");
                    TextView lab = new TextView(activity);
                    // Required fields are marked by appending an asterisk to the label.
                    lab.setText(label + (c.optBoolean("requerido") ? " *" : ""));
                    lab.setTextColor(-9735552);
                    lab.setPadding(0, PrinterUtils.dp(activity, 8), 0, PrinterUtils.dp(activity, 2));
                    activity.fieldsContainer.addView(lab);
                    if ("select".equals(tipo)) {
                        JSONArray opciones = c.optJSONArray("opciones");
                        final TextView sel = new TextView(activity);
                        sel.setTextColor(-15656921);
                        sel.setTextSize(15.0f);
                        sel.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101));
                        sel.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12));
                        sel.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 4));
                        // The first option is preselected: its valor goes into selectedValues and
                        // its texto is shown. With no options the field has no selectedValues
                        // entry at all, only the Sin opciones text.
                        if (opciones != null && opciones.length() > 0) {
                            JSONObject option = opciones.getJSONObject(0);
                            activity.selectedValues.put(nombre, option.optString("valor"));
                            sel.setText(option.optString("texto"));
                        } else {
                            sel.setText("Sin opciones");
                        }
                        // The options array itself is passed to the listener, even when it is
                        // null.
                        sel.setOnClickListener(new ClickActionListener(activity, nombre, opciones, 4));
                        activity.selectViews.put(nombre, sel);
                        activity.fieldsContainer.addView(sel);
                    } else if ("time".equals(tipo) || "date".equals(tipo)) {
                        final boolean hora = "time".equals(tipo);
                        final EditText et = PrinterUtils.createEditText(activity, label, InputType.TYPE_CLASS_TEXT);
                        // Focus is turned off so a tap does not start typing. The click listener
                        // receives hora, to tell time from date, and the EditText to fill.
                        et.setFocusable(false);
                        et.setHint(hora ? "HH:MM" : "AAAA-MM-DD");
                        et.setOnClickListener(new CheckOrPickerClickListener(activity, hora, et));
                        et.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 4));
                        // Date and time boxes share the inputs map with plain boxes, so they are
                        // looked up the same way. A repeated field name replaces the earlier map
                        // entry while both views stay on screen.
                        activity.inputs.put(nombre, et);
                        activity.fieldsContainer.addView(et);
                    } else {
                        // Any tipo other than select, time or date becomes a text box. For number
                        // the decimal flag is added, so a value like 12.5 can be typed.
                        EditText input = PrinterUtils.createEditText(activity, label, "number".equals(tipo) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT);
                        input.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 4));
                        activity.inputs.put(nombre, input);
                        activity.fieldsContainer.addView(input);
                    }
                }
            }
            // The submit button is always added after the fields, even when campos is missing. Its
            // label comes from accion and defaults to Guardar.
            View btn = PrinterUtils.createButton(activity, json.optString("accion", "Guardar"), true, true);
            btn.setOnClickListener(new ActionClickListener(13, activity));
            activity.fieldsContainer.addView(btn);
        } catch (Exception e) {
            activity.statusText.setText("No se pudo leer: " + e.getMessage());
        }
    }

    /**
     * Used for kind 27. The target must be an ActivityTask3 holding OperacionFormActivity.
     */
    private void reportFormNetworkError() {
        ActivityTask3 task = (ActivityTask3) this.target;
        OperacionFormActivity activity = (OperacionFormActivity) task.target;
        activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Handles a save reply delivered through a UiTask2. When ok is true a toast is shown and the
     * form closes; otherwise the server's error text, or the word error, is shown.
     */
    private void showSaveResult() {
        UiTask2 task = (UiTask2) this.target;
        OperacionFormActivity activity = (OperacionFormActivity) task.target;
        JSONObject json = (JSONObject) this.payload;
        if (json.optBoolean("ok")) {
            Toast.makeText(activity, "Guardado", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.statusText.setText("No se pudo guardar: " + json.optString("error", "error"));
        }
    }

    @Override
    public void run() {
        // Each branch casts target and payload to the types its creator supplied. Kinds 13 and 21
        // to 28 delegate to the private helpers above.
        switch (kind) {
            case 0: { // Error: ...
                // Kinds 0 and 1 show the exception on the loadingText of the activity held by a
                // SaveProductTask or a MenuFormTask.
                SaveProductTask t = (SaveProductTask) this.target;
                t.activity.loadingText.setText("Error: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 1: { // Error: ...
                MenuFormTask t = (MenuFormTask) this.target;
                t.activity.loadingText.setText("Error: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 2: { // Preview
                // The target is the kind 4 runnable that prepared the image, so the activity is
                // that runnable's target. The bytes are always the JPEG produced by kind 4, which
                // is why the mime type and file name are fixed.
                ResultRunnable2 parent = (ResultRunnable2) this.target;
                MenuImportarActivity activity = (MenuImportarActivity) parent.target;
                byte[] bytes = (byte[]) this.payload;
                activity.imageBytes = bytes;
                activity.mimeType = "image/jpeg";
                activity.fileName = "menu.jpg";
                // The preview decodes the bytes again into its own bitmap, and analysis is enabled
                // only once an image is ready. The status size uses integer division: 2,500,000
                // bytes shows as 2441 KB.
                activity.previewImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                ((MenuImportarActivity) parent.target).previewImage.setVisibility(View.VISIBLE);
                ((MenuImportarActivity) parent.target).analyzeButton.setEnabled(true);
                ((MenuImportarActivity) parent.target).statusText.setText("Imagen lista (" + (bytes.length / 1024) + " KB). Toca Analizar con IA.");
                break;
            }
            case 3: { // Error: ...
                // Reached when kind 4 fails. The activity is found through the parent runnable's
                // target, as in kind 2.
                ResultRunnable2 parent = (ResultRunnable2) this.target;
                MenuImportarActivity activity = (MenuImportarActivity) parent.target;
                activity.statusText.setText("No se pudo leer la imagen: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 4: { // Thread bg: decode, rotate, encode
                // The decode work happens directly in run(), so this kind is started off the UI
                // thread, with the activity as target and the picked Uri as payload. It always
                // ends by posting kind 2 or kind 3 through runOnUiThread.
                Uri uri = (Uri) this.payload;
                MenuImportarActivity activity = (MenuImportarActivity) this.target;
                // Starts at 1, a value that leaves the matrix unrotated, so an unread orientation
                // means no rotation.
                int orientation = 1;
                try {
                    // Pasada 1: solo dimensiones, sin cargar la imagen en memoria.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    // The Uri is opened three times: once for the bounds, once for the pixels and
                    // once for orientation, because each read consumes its stream.
                    InputStream boundsStream = activity.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(boundsStream, null, opts);
                    if (boundsStream != null) {
                        boundsStream.close();
                    }
                    // The sample size doubles until both sides fit within 1600 pixels. Example:
                    // 4000x3000 goes 1, 2, 4 and decodes at about 1000x750, while a 1200x900 image
                    // keeps 1.
                    int inSample = 1;
                    while (opts.outWidth / inSample > 1600 || opts.outHeight / inSample > 1600) inSample *= 2;
                    // Pasada 2: decodificar ya submuestreado (mucho menos RAM).
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = inSample;
                    InputStream imageStream = activity.getContentResolver().openInputStream(uri);
                    Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, opts);
                    if (imageStream != null) {
                        imageStream.close();
                    }
                    // A null bitmap means the content could not be decoded. Throwing sends the
                    // read-failure message through kind 3.
                    if (bmp == null) throw new Exception("imagen no valida");
                    // Orientacion EXIF (fotos de cel, sobre todo portrait).
                    try {
                        // Reading the orientation is best effort. Any failure, including a
                        // non-numeric value, leaves it at 1 and the image is used as decoded.
                        try (InputStream exifStream = activity.getContentResolver().openInputStream(uri)) {
                            orientation = new android.media.ExifInterface(exifStream).getAttributeInt("Orientation", 1);
                        }
                    } catch (Exception ignore) {}
                    Matrix m = new Matrix();
                    // Only values 6, 3 and 8 rotate, by 90, 180 and 270 degrees. Every other value
                    // leaves the identity matrix, and the copy is skipped.
                    if (orientation == 6) m.postRotate(90);
                    else if (orientation == 3) m.postRotate(180);
                    else if (orientation == 8) m.postRotate(270);
                    if (!m.isIdentity()) {
                        Bitmap rot = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                        // createBitmap can return its source, so the original is recycled only
                        // when a new bitmap came back.
                        if (rot != bmp) bmp.recycle();
                        bmp = rot;
                    }
                    // Comprimir a JPEG, bajando la calidad hasta quedar en ~4 MB.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Quality steps through 85, 75, 65, 55, 45 and 35 while the output exceeds 4
                    // MB. The loop stops at 35 even if the output is still larger.
                    int q = 85;
                    bmp.compress(Bitmap.CompressFormat.JPEG, q, out);
                    while (out.size() > 4* 1024 * 1024 && q > 40) {
                        q -= 10; out.reset(); bmp.compress(Bitmap.CompressFormat.JPEG, q, out);
                    }
                    // The bitmap is recycled once encoded, because only the bytes are passed on
                    // and kind 2 decodes its own copy.
                    bmp.recycle();
                    byte[] bytes = out.toByteArray();
                    // Passing this as target lets kind 2 reach the activity through this
                    // runnable's target.
                    activity.runOnUiThread(new ResultRunnable2(this, bytes, 2));
                } catch (Exception e) {
                    // Any failure in decoding, rotating or encoding reports through kind 3 on the
                    // UI thread.
                    activity.runOnUiThread(new ResultRunnable2(this, e, 3));
                }
                break;
            }
            case 5: {
                MenuImportarTask t = (MenuImportarTask) this.target;
                MenuImportarActivity activity = t.activity;
                // The analyze button is re-enabled before the reply is inspected, so a retry is
                // possible whatever the outcome.
                activity.analyzeButton.setEnabled(true);
                JSONObject json = (JSONObject) this.payload;
                if (json.optBoolean("ok")) {
                    // parsedItems is replaced by the categorias array, or by null when it is
                    // absent, so the activity holds exactly the array that gets listed.
                    activity.parsedItems = json.optJSONArray("categorias");
                    JSONArray cats = activity.parsedItems;
                    activity.itemsContainer.removeAllViews();
                    int total = 0;
                    if (cats != null) {
                        for (int i = 0; i < cats.length(); i++) {
                            JSONObject cat = cats.optJSONObject(i);
                            // Entries that are not objects are skipped rather than failing the
                            // whole list, because optJSONObject returns null for them.
                            if (cat == null) continue;
                            TextView cTitle = new TextView(activity);
                            cTitle.setText(cat.optString("nombre", "General"));
                            cTitle.setTextColor(PrinterUtils.darkColor);
                            cTitle.setTypeface(null, Typeface.BOLD);
                            cTitle.setPadding(0, PrinterUtils.dp(activity, 10), 0, PrinterUtils.dp(activity, 4));
                            activity.itemsContainer.addView(cTitle);
                            JSONArray prods = cat.optJSONArray("productos");
                            if (prods != null) {
                                for (int j = 0; j < prods.length(); j++) {
                                    JSONObject prod = prods.optJSONObject(j);
                                    if (prod == null) continue;
                                    TextView pTitle = new TextView(activity);
                                    // This price uses the device's default locale, so the decimal
                                    // separator may be a comma.
                                    pTitle.setText("• " + prod.optString("nombre") + "   $" + String.format("%.2f", Double.valueOf(prod.optDouble("precio", 0.0))));
                                    pTitle.setTextColor(-15656921);
                                    activity.itemsContainer.addView(pTitle);
                                    total++;
                                }
                            }
                        }
                    }
                    // total counts products, not categories, so categories with no products still
                    // hide the import button.
                    if (total == 0) {
                        activity.statusText.setText("No encontramos productos. Prueba con una foto mas clara.");
                        activity.importButton.setVisibility(View.GONE);
                    } else {
                        activity.statusText.setText(total + " producto(s) detectados. Revisa y toca Importar todo.");
                        activity.importButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // mensaje is preferred over error, which is preferred over the literal word
                    // error.
                    activity.statusText.setText("No se pudo analizar: " + json.optString("mensaje", json.optString("error", "error")));
                }
                break;
            }
            case 6: { // Sin conexion: ...
                MenuImportarTask t = (MenuImportarTask) this.target;
                MenuImportarActivity activity = t.activity;
                activity.analyzeButton.setEnabled(true);
                activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 7: {
                MenuImportarTask t = (MenuImportarTask) this.target;
                MenuImportarActivity activity = t.activity;
                // The import button is re-enabled before the reply is read, whatever the outcome.
                activity.importButton.setEnabled(true);
                JSONObject json = (JSONObject) this.payload;
                if (json.optBoolean("ok")) {
                    // Example: productos 5 and actualizados 2 gives Agregados 5, actualizados 2. A
                    // missing count shows 0.
                    Toast.makeText(activity, "Agregados " + json.optInt("productos", 0) + ", actualizados " + json.optInt("actualizados", 0) + ".", Toast.LENGTH_LONG).show();
                    activity.finish();
                } else {
                    activity.statusText.setText("No se pudo importar: " + json.optString("error", "error"));
                }
                break;
            }
            case 8: { // Sin conexion: ...
                MenuImportarTask t = (MenuImportarTask) this.target;
                MenuImportarActivity activity = t.activity;
                // After a failed import the button is re-enabled the same way as in kind 7.
                activity.importButton.setEnabled(true);
                activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 9: {
                // Fills MermasActivity: the monthly total, the picker of products and ingredients,
                // and the history rows.
                ActivityTask3 t = (ActivityTask3) this.target;
                MermasActivity activity = (MermasActivity) t.target;
                ApiResponse response = (ApiResponse) this.payload;
                if (!response.ok) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body);
                    // totalMes is rounded to a whole number using Locale.US, so 12.6 shows as 13.
                    activity.totalText.setText("Mermas de este mes: " + String.format(Locale.US, "%.0f", Double.valueOf(json.optDouble("totalMes", 0.0))) + " unidades");
                    // itemKeys is cleared before both loadItems calls. Both calls receive one
                    // shared labels list, items before insumos, and that list then backs the
                    // spinner.
                    activity.itemKeys.clear();
                    List labels = new ArrayList();
                    activity.loadItems(json.optJSONArray("items"), "item", "Producto", labels);
                    activity.loadItems(json.optJSONArray("insumos"), "ingredient", "Insumo", labels);
                    activity.productSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, labels));
                    activity.historyContainer.removeAllViews();
                    JSONArray historial = json.optJSONArray("historial");
                    int iHistory = 0;
                    // The null check lets a missing historial simply leave the cleared history
                    // container empty.
                    while (historial != null && iHistory < historial.length()) {
                        JSONObject m = historial.getJSONObject(iHistory);
                        LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.VERTICAL);
                        row.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101));
                        row.setPadding(PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 8), PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 8));
                        row.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 6));
                        TextView t2 = new TextView(activity);
                        // The quantity prints in Java's double form, so 2 appears as 2.0. The
                        // reason is appended in parentheses only when motivo is not empty.
                        t2.setText("● " + m.optString("nombre") + "  " + m.optDouble("cantidad", 0.0) + (m.optString("motivo", "").isEmpty() ? "" : "  (" + m.optString("motivo") + ")"));
                        t2.setTextColor(-15656921);
                        t2.setTextSize(14.0f);
                        row.addView(t2);
                        activity.historyContainer.addView(row);
                        iHistory++;
                    }
                } catch (Exception e) {
                    // Read failures on this screen are shown on historyTitleText rather than on a
                    // status field.
                    activity.historyTitleText.setText("No se pudo leer: " + e.getMessage());
                }
                break;
            }
            case 10: { // Sin conexion: ...
                ActivityTask3 t = (ActivityTask3) this.target;
                MermasActivity activity = (MermasActivity) t.target;
                activity.historyTitleText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 11: {
                ApiRequestTask t = (ApiRequestTask) this.target;
                MermasActivity activity = (MermasActivity) t.target;
                JSONObject json = (JSONObject) this.payload;
                // On success the quantity and reason inputs are emptied and a new thread is
                // started with ActivityTask3 kind 18 for this activity.
                if (json.optBoolean("ok")) {
                    Toast.makeText(activity, "Merma registrada", Toast.LENGTH_SHORT).show();
                    activity.quantityInput.setText("");
                    activity.reasonInput.setText("");
                    new Thread(new ActivityTask3(18, activity)).start();
                } else {
                    activity.historyTitleText.setText("No se pudo guardar: " + json.optString("error"));
                }
                break;
            }
            case 12: { // Sin conexion: ...
                ApiRequestTask t = (ApiRequestTask) this.target;
                MermasActivity activity = (MermasActivity) t.target;
                activity.historyTitleText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 13: { renderTables(); break; }
            case 14: { // Sin conexion: ...
                ActivityTask3 t = (ActivityTask3) this.target;
                MesasActivity activity = (MesasActivity) t.target;
                activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 15: { // No se pudo guardar: ...
                // The target must be an ApiRequestTask holding MesasActivity, and the payload the
                // Exception thrown while saving.
                ApiRequestTask t = (ApiRequestTask) this.target;
                MesasActivity activity = (MesasActivity) t.target;
                activity.statusText.setText("No se pudo guardar: " + ((Exception) this.payload).getMessage());
                break;
            }
            case 16: { // Register the FCM token
                Context ctx = (Context) this.payload;
                try {
                    // The post is skipped when the server preference is blank after trimming. The
                    // token is URL-encoded into the form body.
                    String server = PrinterUtils.getServerPref(ctx).trim();
                    if (!server.isEmpty()) {
                        PrinterUtils.httpPostForm(ctx, "/admin/api/dispositivo", "token=" + PrinterUtils.urlEncode((String) this.target));
                    }
                } catch (Exception e) {
                    // Failures are only logged as warnings; nothing retries and nothing is shown
                    // to the user.
                    Log.w("ImpresionIA", "FCM registrar: " + e.getMessage());
                }
                break;
            }
            case 17: {
                // The target is the kind 18 runnable that fetched the list. Its target must be the
                // NovedadesActivity, and its payload must be the LinearLayout that receives the
                // cards.
                ApiResponse response = (ApiResponse) this.payload;
                boolean authorized = response.ok;
                ResultRunnable2 runnable = (ResultRunnable2) this.target;
                if (!authorized) {
                    ((NovedadesActivity) runnable.target).startActivity(new Intent(((NovedadesActivity) runnable.target), LoginActivity.class));
                    return;
                }
                // Parse errors are swallowed, so cards added before a failure stay and nothing is
                // reported.
                try {
                    JSONObject json = new JSONObject(response.body);
                    JSONArray array = json.optJSONArray("novedades");
                    // Cards are appended without clearing the container, so each delivery adds to
                    // what is already shown.
                    if (array != null) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            LinearLayout container = new LinearLayout(((NovedadesActivity) runnable.target));
                            container.setOrientation(LinearLayout.VERTICAL);
                            container.setBackground(PrinterUtils.createRoundedBackground(((NovedadesActivity) runnable.target), -1, -1710101));
                            container.setPadding(PrinterUtils.dp(((NovedadesActivity) runnable.target), 14), PrinterUtils.dp(((NovedadesActivity) runnable.target), 10), PrinterUtils.dp(((NovedadesActivity) runnable.target), 14), PrinterUtils.dp(((NovedadesActivity) runnable.target), 10));
                            container.setLayoutParams(PrinterUtils.bottomMarginParams(((NovedadesActivity) runnable.target), 8));
                            TextView title = new TextView(((NovedadesActivity) runnable.target));
                            title.setText(object.optString("titulo"));
                            title.setTextColor(-15656921);
                            title.setTextSize(15.0f);
                            title.setTypeface(null, Typeface.BOLD);
                            container.addView(title);
                            TextView detail = new TextView(((NovedadesActivity) runnable.target));
                            // The date is shown on its own line below the detail.
                            detail.setText(object.optString("detalle") + "\n" + object.optString("fecha"));
                            detail.setTextColor(-9735552);
                            detail.setTextSize(13.0f);
                            container.addView(detail);
                            ((LinearLayout) runnable.payload).addView(container);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 18: { // Load the news list in the background
                Activity activity = (NovedadesActivity) this.target;
                try {
                    // The fetch runs inside run(), so this kind is started off the UI thread. On
                    // success it posts kind 17 with itself as target; on any exception nothing is
                    // posted and the screen is left unchanged.
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/novedades.json");
                    activity.runOnUiThread(new ResultRunnable2(this, (ApiResponse) response, 17));
                } catch (Exception e) {
                }
                break;
            }
            case 19: {
                ActivityTask3 t = (ActivityTask3) this.target;
                // Fills OnboardingActivity: a greeting with the business name, a plan message and
                // one button per setup step.
                OnboardingActivity activity = (OnboardingActivity) t.target;
                ApiResponse response = (ApiResponse) this.payload;
                if (!response.ok) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body);
                    // The greeting falls back to tu negocio when negocio is absent.
                    activity.titleText.setText("Vamos a configurar " + json.optString("negocio", "tu negocio"));
                    JSONObject plan = json.optJSONObject("plan");
                    String planText;
                    // The trial text needs enPrueba to be true and dias above 0. Example: enPrueba
                    // with dias 0 and vencida false falls through to the plan-name line.
                    if (plan != null && plan.optBoolean("enPrueba") && plan.optInt("dias", 0) > 0) {
                        planText = "Prueba gratis: " + plan.optInt("dias") + " dia(s) con TODAS las funciones. Si termina, no se borra nada: tu menu, clientes y pedidos quedan guardados para cuando actives un plan (por ejemplo Premium).";
                    } else if (plan != null && plan.optBoolean("vencida")) {
                        planText = "Tu prueba termino, pero no se borro nada. Tus datos siguen aqui para cuando actives un plan.";
                    } else {
                        planText = "Plan actual: " + (plan == null ? "" : plan.optString("nombre", ""));
                    }
                    activity.statusText.setText(planText);
                    activity.stepsContainer.removeAllViews();
                    JSONArray pasos = json.optJSONArray("pasos");
                    int iSteps = 0;
                    while (pasos != null && iSteps < pasos.length()) {
                        JSONObject p = pasos.getJSONObject(iSteps);
                        String id = p.optString("id");
                        boolean hecho = p.optBoolean("hecho");
                        // Done steps show a check mark and pending ones a circle. Every step stays
                        // clickable, and ClickListener kind 17 receives the step id.
                        View btn = PrinterUtils.createButton(activity, (hecho ? "✓  " : "○  ") + p.optString("titulo"), false, true);
                        btn.setEnabled(true);
                        btn.setOnClickListener(new ClickListener(activity, id, 17));
                        activity.stepsContainer.addView(btn);
                        iSteps++;
                    }
                    // The closing button is always added after the steps, even when pasos is
                    // missing.
                    View fin = PrinterUtils.createButton(activity, "Listo, empecemos", true, true);
                    fin.setOnClickListener(new ActionClickListener(12, activity));
                    activity.stepsContainer.addView(fin);
                } catch (Exception e) {
                    activity.statusText.setText("No se pudo cargar: " + e.getMessage());
                }
                break;
            }
            case 20: { // Sin conexion: ...
                // The target must be an ActivityTask3 holding OnboardingActivity, and the payload
                // the Exception.
                ActivityTask3 t = (ActivityTask3) this.target;
                OnboardingActivity activity = (OnboardingActivity) t.target;
                activity.statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                break;
            }
            // Kinds 21 to 28 only delegate; each helper casts target and payload for itself.
            case 21: { renderOptions(); break; }
            case 22: { reportOptionsNetworkError(); break; }
            case 23: { reportOptionsError(); break; }
            case 24: { renderSections(); break; }
            case 25: { reportSectionsNetworkError(); break; }
            case 26: { renderFormFields(); break; }
            case 27: { reportFormNetworkError(); break; }
            case 28: { showSaveResult(); break; }
            default: { // No se pudo guardar: ...
                // Every kind not listed above lands here. The target must be a UiTask2 holding
                // OperacionFormActivity and the payload an Exception, otherwise the casts throw.
                UiTask2 t = (UiTask2) this.target;
                OperacionFormActivity activity = (OperacionFormActivity) t.target;
                activity.statusText.setText("No se pudo guardar: " + ((Exception) this.payload).getMessage());
                break;
            }
        }
    }
}
