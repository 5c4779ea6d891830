/*
 * Runs one of many small jobs for the app's screens, chosen by an integer id given at
 * construction. Some branches do network, printer or image I/O and then post a new instance of
 * this class to the UI thread with the result. Other branches take a server reply and rebuild a
 * screen's views from its JSON. Request and reply are chained through the target field: the
 * background instance passes itself as the target of the UI instance, so the UI branch reaches the
 * original activity or listener through target.target. Several screens treat an ApiResponse with
 * ok false as a lost session and open LoginActivity. One branch drains the offline order queue in
 * SQLite and always clears the shared sync flag when it ends.
 */
package app.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.LoginActivity;
import com.nordatra.print.PosActivity;
import com.nordatra.print.PrinterActivity;
import com.nordatra.print.QrActivity;
import com.nordatra.print.RecetaActivity;
import com.nordatra.print.ReservacionesActivity;
import com.nordatra.print.ResumenActivity;
import com.nordatra.print.ScanActivity;
import com.nordatra.print.StaffActivity;
import com.nordatra.print.StaffFormActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All three fields are final and set once in a constructor, so an instance carries exactly the
 * inputs it was built with, whichever thread runs it.
 */
public final class ActivityTask implements Runnable {
    /**
     * Selects the branch of run(). Ids 0 to 28 each have their own case, and any other value falls
     * to the default branch.
     */
    public final int taskId;
    /**
     * Input for the branch, such as an ApiResponse, JSONObject, JSONArray, String, Bitmap,
     * Exception or Context. Each branch casts it to its own type, so a payload that doesn't match
     * taskId fails with ClassCastException when the task runs.
     */
    public final Object payload;
    /**
     * Receives the result: an activity, a listener, a helper task, or another ActivityTask whose
     * own target holds the screen.
     */
    public final Object target;

    /**
     * Arguments come in the order target, payload, id. Because run() casts them, the caller has to
     * pair each id with the target and payload types its case expects.
     */
    public ActivityTask(Object target, Object payload, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Rebuilds the reservation list from a server reply. A not-ok reply opens the login screen.
     * Otherwise the old cards are removed and one card is added per entry of the reservaciones
     * array, each with a header line, a detail line and two rows of action buttons.
     */
    private final void renderReservations() {
        ApiTask setter = (ApiTask) this.target;
        ReservacionesActivity activity = (ReservacionesActivity) setter.payload;
        ApiResponse response = (ApiResponse) this.payload;
        // ok false is treated as an expired session rather than shown as an error, and the current
        // list is left as it was.
        if (!response.ok) {
            activity.startActivity(new Intent((Context) activity, LoginActivity.class));
        } else {
            try {
                JSONObject data = new JSONObject(response.body);
                JSONArray list = data.optJSONArray("reservaciones");
                // Cleared before the emptiness check, so a day with no reservations doesn't keep
                // the cards of the previous reply.
                activity.reservationsList.removeAllViews();
                if (list != null && list.length() != 0) {
                    // Example: an array of three entries gives '3 reservación(es).'
                    activity.messageView.setText((CharSequence) (list.length() + " reservaci\u00f3n(es)."));

                    for (int index = 0; index < list.length(); ++index) {
                        JSONObject item = list.getJSONObject(index);
                        LinearLayout card = new LinearLayout((Context) activity);
                        // Orientation 1 is LinearLayout.VERTICAL, which stacks the header, the
                        // detail line and the two button rows.
                        card.setOrientation(LinearLayout.VERTICAL);
                        card.setBackground(PrinterUtils.createRoundedBackground((Context) activity, -1, -1710101));
                        card.setPadding(PrinterUtils.dp((Context) activity, 14), PrinterUtils.dp((Context) activity, 10), PrinterUtils.dp((Context) activity, 14), PrinterUtils.dp((Context) activity, 10));
                        card.setLayoutParams(PrinterUtils.bottomMarginParams((Context) activity, 8));
                        String st = item.optString("status", "");
                        TextView line = new TextView((Context) activity);
                        // Missing keys fall back to empty strings and 0 people. Example: hora
                        // 20:00, name N and people 4 give '20:00  ·  N  (4 pers.)'.
                        line.setText((CharSequence) (item.optString("hora", "") + "  \u00b7  " + item.optString("name", "") + "  (" + item.optInt("people", 0) + " pers.)"));
                        line.setTextColor(-15656921);
                        line.setTextSize(16.0F);
                        // Style 1 is Typeface.BOLD applied to the default face.
                        line.setTypeface(null, Typeface.BOLD);
                        card.addView((View) line);
                        TextView sub = new TextView((Context) activity);
                        String tn = item.optString("table_number", "");
                        // Table, phone and notes are each appended only when non-empty, with phone
                        // and notes on lines of their own. Example: status pendiente with table 5
                        // and nothing else gives 'Estado: pendiente  ·  Mesa: 5'.
                        sub.setText((CharSequence) ("Estado: " + st + (tn.isEmpty() ? "" : "  \u00b7  Mesa: " + tn) + (item.optString("phone", "").isEmpty() ? "" : "\nTel: " + item.optString("phone")) + (item.optString("notes", "").isEmpty() ? "" : "\n" + item.optString("notes"))));
                        sub.setTextColor(-9735552);
                        sub.setTextSize(13.0F);
                        card.addView((View) sub);
                        LinearLayout row1 = new LinearLayout((Context) activity);
                        // Orientation 0 is horizontal, so the buttons of a row sit side by side.
                        row1.setOrientation(LinearLayout.HORIZONTAL);
                        View button;
                        // A reservation already in status confirmada gets no Confirmar button, so
                        // its first row then holds only two buttons.
                        if (!"confirmada".equals(st)) {
                            button = PrinterUtils.createButton((Context) activity, "Confirmar", false, true);
                            // The int passed to ReservationClickListener picks the action: 1
                            // Confirmar, 2 Sentar, 3 Recordar, 4 No asistió, 5 Cancelar and 0
                            // Eliminar. The listener gets this card's item JSON, so each button
                            // acts on its own reservation.
                            button.setOnClickListener(new ReservationClickListener(activity, item, 1));
                            row1.addView(button);
                        }

                        button = PrinterUtils.createButton((Context) activity, "Sentar", false, true);
                        button.setOnClickListener(new ReservationClickListener(activity, item, 2));
                        row1.addView(button);
                        button = PrinterUtils.createButton((Context) activity, "Recordar", false, true);
                        button.setOnClickListener(new ReservationClickListener(activity, item, 3));
                        row1.addView(button);
                        card.addView((View) row1);
                        LinearLayout row2 = new LinearLayout((Context) activity);
                        row2.setOrientation(LinearLayout.HORIZONTAL);
                        button = PrinterUtils.createButton((Context) activity, "No asisti\u00f3", false, true);
                        button.setOnClickListener(new ReservationClickListener(activity, item, 4));
                        row2.addView(button);
                        button = PrinterUtils.createButton((Context) activity, "Cancelar", false, true);
                        button.setOnClickListener(new ReservationClickListener(activity, item, 5));
                        row2.addView(button);
                        button = PrinterUtils.createButton((Context) activity, "Eliminar", false, true);
                        button.setOnClickListener(new ReservationClickListener(activity, item, 0));
                        row2.addView(button);
                        card.addView((View) row2);
                        activity.reservationsList.addView((View) card);
                    }
                } else {
                    activity.messageView.setText((CharSequence) "No hay reservaciones para este d\u00eda.");
                }
            } catch (Exception error) {
                TextView messageView = activity.messageView;
                messageView.setText("No se pudo leer: " + error.getMessage());
            }
        }
    }

    /**
     * Shows a connection failure on the summary screen. The payload must be the Exception caught
     * while making the request.
     */
    private final void showResumenError() {
        TextView statusText = ((ResumenActivity) ((ApiTask) this.target).payload).statusText;
        statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Hands decoded scan text back to the calling screen in the 'texto' extra with result -1,
     * which is Activity.RESULT_OK, and then closes the scanner.
     */
    private final void returnScannedText() {
        FrameDecodeTask task = (FrameDecodeTask) this.target;
        // A frame can finish decoding after the scanner has started closing. Returning here keeps
        // a second result from being set.
        if (((ScanActivity) task.callback).isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("texto", (String) this.payload);
        ((ScanActivity) task.callback).setResult(Activity.RESULT_OK, data);
        ((ScanActivity) task.callback).finish();
    }

    // Sends queued offline orders; sent ones are deleted, rejected ones are marked as errors.
    private final void syncPendingOrders() {
        // Posted to the main thread once the loop ends, whether it finished, broke off or threw.
        Runnable callback = (Runnable) this.target;
        Context context = (Context) this.payload;
        try {
            // Records are sent one at a time, in the order the loaded queue yields them.
            Iterator iterator = PrinterUtils.loadQueue(context).iterator();
            while (iterator.hasNext()) {
                SyncRecord record = (SyncRecord) iterator.next();
                // Records already marked error are skipped, so an order the server rejected is not
                // resent on every sync.
                if ("error".equals(record.note)) {
                    continue;
                }
                ApiResponse response;
                String error;
                try {
                    response = PrinterUtils.httpPostForm(context, "/admin/api/pedido/crear", record.body);
                    int code = response.status;
                    // Any 2xx reply means the server accepted the order, so its row is deleted
                    // from cola by id and the loop moves to the next record.
                    if (code >= 200 && code < 300) {
                        SQLiteDatabase db = OfflineDbHelper.getInstance(context).getWritableDatabase();
                        db.delete("cola", "id = ?", new String[]{String.valueOf(record.orderId)});
                        continue;
                    }
                    // A 3xx reply with ok false stops the whole sync and leaves this record and
                    // all later ones pending for another run. A 3xx with ok true falls through and
                    // is marked as an error like any other non-2xx code.
                    if (code >= 300 && code < 400 && !response.ok) {
                        break;
                    }
                    error = "error";
                } catch (Exception e) {
                    break;
                }
                // If the body has an error field, its text replaces the generic 'error'. A null
                // body is read as {}, which keeps 'error', and a body that is not JSON keeps it
                // too.
                try {
                    String body = response.body;
                    error = new JSONObject(body == null ? "{}" : body).optString("error", "error");
                } catch (Exception ignored) {
                }
                try {
                    SQLiteDatabase db = OfflineDbHelper.getInstance(context).getWritableDatabase();
                    // Guards the bind argument so the UPDATE never receives a null error text.
                    if (error == null) {
                        error = "";
                    }
                    // The row stays in cola but is flagged, so the skip check above passes over it
                    // on later runs. intentos counts the failed attempts for the row.
                    db.execSQL("UPDATE cola SET estado = 'error', error = ?, intentos = intentos + 1 WHERE id = ?",
                            new Object[]{error, Long.valueOf(record.orderId)});
                } catch (Exception e) {
                    // A database failure stops the sync instead of moving on to other records.
                    break;
                }
            }
        } finally {
            // Runs on every exit path, so syncRunning is never left true after this method
            // returns, even when a send or a database call throws.
            NetworkUtil.syncRunning.set(false);
            NetworkUtil.runOnMain(callback);
        }
    }

    /**
     * Rebuilds the staff screen from one reply. It shows a titled list of team members with
     * Editar, Bloqueo and Eliminar buttons, then a list of blocks with the member's name, the
     * reason, the time range and a remove button. A not-ok reply opens the login screen instead.
     */
    private final void renderStaff() {
        ApiTask setter = (ApiTask) this.target;
        StaffActivity activity = (StaffActivity) setter.payload;
        ApiResponse response = (ApiResponse) this.payload;
        if (!response.ok) {
            activity.startActivity(new Intent((Context) activity, LoginActivity.class));
        } else {
            try {
                JSONObject data = new JSONObject(response.body);
                // Kept on the activity because the block loop below looks up member names in it by
                // id.
                activity.staffData = data.optJSONArray("staff");
                activity.staffList.removeAllViews();
                // Replaces any earlier error text, so a successful reload clears a previous
                // failure message.
                activity.statusView.setText((CharSequence) "Horario y servicios se editan por profesional.");
                activity.staffList.addView((View) activity.buildSectionTitle("Equipo"));

                // The null check in the loop condition lets a reply without a staff array show
                // only the section titles.
                for (int index = 0; activity.staffData != null && index < activity.staffData.length(); ++index) {
                    JSONObject person = activity.staffData.getJSONObject(index);
                    ViewGroup row = activity.buildCard();
                    TextView nameLine = new TextView((Context) activity);
                    // Members whose activo is false or missing get '  (inactivo)' after the name,
                    // since optBoolean defaults to false.
                    nameLine.setText((CharSequence) ("\u25cf " + person.optString("nombre") + (person.optBoolean("activo") ? "" : "  (inactivo)")));
                    nameLine.setTextColor(-15656921);
                    nameLine.setTextSize(16.0F);
                    nameLine.setTypeface(null, Typeface.BOLD);
                    row.addView((View) nameLine);
                    TextView svc = new TextView((Context) activity);
                    // Shows only how many services are assigned, and 0 when the servicios array is
                    // absent.
                    svc.setText((CharSequence) ("Servicios: " + (person.optJSONArray("servicios") == null ? 0 : person.optJSONArray("servicios").length())));
                    svc.setTextColor(-9735552);
                    svc.setTextSize(13.0F);
                    row.addView((View) svc);
                    ViewGroup actions = new LinearLayout((Context) activity);
                    View button = PrinterUtils.createButton((Context) activity, "Editar", false, true);
                    // Action codes for StaffActionListener: 0 Editar, 1 Bloqueo, 2 Eliminar. Code
                    // 3 is used below for removing a block. Each listener gets the person or block
                    // JSON it acts on.
                    button.setOnClickListener(new StaffActionListener(activity, person, 0));
                    actions.addView(button);
                    button = PrinterUtils.createButton((Context) activity, "Bloqueo", false, true);
                    button.setOnClickListener(new StaffActionListener(activity, person, 1));
                    actions.addView(button);
                    button = PrinterUtils.createButton((Context) activity, "Eliminar", false, true);
                    button.setOnClickListener(new StaffActionListener(activity, person, 2));
                    actions.addView(button);
                    row.addView((View) actions);
                    activity.staffList.addView((View) row);
                }

                JSONArray blocks = data.optJSONArray("bloqueos");
                activity.staffList.addView((View) activity.buildSectionTitle("Bloqueos"));
                // Only one placeholder line is added, and the loop below then does nothing,
                // because its condition also checks for null.
                if (blocks == null || blocks.length() == 0) {
                    TextView empty = new TextView((Context) activity);
                    empty.setText((CharSequence) "Sin bloqueos.");
                    empty.setTextColor(-9735552);
                    activity.staffList.addView((View) empty);
                }

                for (int index = 0; blocks != null && index < blocks.length(); ++index) {
                    JSONObject block = blocks.getJSONObject(index);
                    ViewGroup card = activity.buildCard();
                    TextView label = new TextView((Context) activity);
                    StringBuilder who = new StringBuilder();
                    // optInt gives 0 when staff_id is missing, and that id then matches no member
                    // unless one really has id 0.
                    int id = block.optInt("staff_id");
                    // Name of the professional the block belongs to.
                    String staffName;
                    // Linear scan over staffData: the first member whose id matches wins.
                    // 'Profesional' is used when none matches or staffData is null.
                    int k = 0;
                    while (true) {
                        JSONArray staff = activity.staffData;
                        if (staff == null || k >= staff.length()) {
                            staffName = "Profesional";
                            break;
                        }
                        JSONObject person = activity.staffData.optJSONObject(k);
                        if (person != null && person.optInt("id") == id) {
                            staffName = person.optString("nombre");
                            break;
                        }
                        k++;
                    }

                    label.setText((CharSequence) who.append(staffName).append("  \u00b7  ").append(block.optString("motivo")).toString());
                    label.setTextColor(-15656921);
                    label.setTextSize(14.0F);
                    card.addView((View) label);
                    TextView when = new TextView((Context) activity);
                    // Both ends are formatted by StaffActivity.formatDateTime and joined by an
                    // arrow, so the line reads 'start  →  end'.
                    when.setText((CharSequence) (StaffActivity.formatDateTime(block.optString("desde")) + "  \u2192  " + StaffActivity.formatDateTime(block.optString("hasta"))));
                    when.setTextColor(-9735552);
                    when.setTextSize(13.0F);
                    card.addView((View) when);
                    View removeButton = PrinterUtils.createButton((Context) activity, "Quitar bloqueo", false, true);
                    // Gets the block JSON rather than a person, so the action targets this block.
                    removeButton.setOnClickListener(new StaffActionListener(activity, block, 3));
                    card.addView((View) removeButton);
                    activity.staffList.addView((View) card);
                }
            } catch (Exception error) {
                TextView statusView = activity.statusView;
                statusView.setText("No se pudo leer: " + error.getMessage());
            }
        }
    }

    private final void showStaffError() {
        TextView statusView = ((StaffActivity) ((ApiTask) this.target).payload).statusView;
        statusView.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Fills the edit form for the member whose id is activity.profileId. The single reply carries
     * the weekday labels, the business hours object, the service catalog and the full staff list.
     * A not-ok reply opens the login screen and leaves the form untouched.
     */
    private final void populateStaffForm() {
        StaffFormActivity activity = (StaffFormActivity) ((ApiTask) this.target).payload;
        ApiResponse response = (ApiResponse) this.payload;
        if (!response.ok) {
            activity.startActivity(new Intent((Context) activity, LoginActivity.class));
            return;
        }
        try {
            JSONObject data = new JSONObject(response.body);
            activity.savedSchedule = data.optJSONArray("dias");
            // Replaced with an empty object when absent, so savedScheduleObject is never null
            // after a successful parse.
            activity.savedScheduleObject = data.optJSONObject("horarioNegocio");
            if (activity.savedScheduleObject == null) {
                activity.savedScheduleObject = new JSONObject();
            }

            // Exactly seven labels are visited. A label is left alone when its slot in dayLabels
            // is null, or when dias is missing or shorter than seven.
            for (int i = 0; i < 7; ++i) {
                TextView dayLabel = activity.dayLabels[i];
                if (dayLabel != null && activity.savedSchedule != null && i < activity.savedSchedule.length()) {
                    dayLabel.setText((CharSequence) activity.savedSchedule.optString(i));
                }
            }

            // The three lists are cleared together and then filled in parallel, so position j of
            // each refers to the same catalog entry. The checkbox lookup further down depends on
            // that alignment.
            activity.servicesLayout.removeAllViews();
            ArrayList ids = activity.serviceIds;
            ids.clear();
            ArrayList names = activity.serviceNames;
            names.clear();
            ArrayList boxes = activity.serviceChecks;
            boxes.clear();
            JSONArray catalog = data.optJSONArray("items");

            for (int j = 0; catalog != null && j < catalog.length(); ++j) {
                JSONObject option = catalog.getJSONObject(j);
                // A CheckBox is created for each catalog entry and kept in the third list, so it
                // can be checked later by position.
                TextView box = new CheckBox((Context) activity);
                box.setText((CharSequence) option.optString("nombre"));
                box.setTextColor(-15656921);
                activity.servicesLayout.addView((View) box);
                ids.add(Integer.valueOf(option.optInt("id")));
                names.add(option.optString("nombre"));
                boxes.add(box);
            }

            JSONArray staff = data.optJSONArray("staff");
            JSONObject current = null;

            // Finds the member whose id equals profileId. With no match, the name, color and order
            // fields keep whatever text they already had.
            for (int i = 0; staff != null && i < staff.length(); ++i) {
                if (staff.getJSONObject(i).optInt("id") == activity.profileId) {
                    current = staff.getJSONObject(i);
                    break;
                }
            }

            if (current != null) {
                activity.nameInput.setText((CharSequence) current.optString("nombre"));
                activity.colorInput.setText((CharSequence) current.optString("color"));
                activity.orderInput.setText((CharSequence) String.valueOf(current.optInt("orden", 0)));
                // Defaults to true when activo is absent. When no member matches, active
                // keeps its previous value and still decides the Activo label below.
                activity.active = current.optBoolean("activo", true);
                JSONArray assigned = current.optJSONArray("servicios");

                for (int i = 0; assigned != null && i < assigned.length(); ++i) {
                    // indexOf compares the boxed id with the Integer entries by value, so a
                    // service id maps to its checkbox position. Ids that are not in the catalog
                    // give -1 and are ignored.
                    int idx = ids.indexOf(assigned.optInt(i));
                    if (idx >= 0) {
                        ((CheckBox) boxes.get(idx)).setChecked(true);
                    }
                }

                // Passes the member's own hours string. An empty string, also used when no member
                // matches, leaves the schedule blank, which the status text explains falls back to
                // the business hours.
                activity.loadSchedule(current.optString("hours", ""));
            } else {
                activity.loadSchedule("");
            }

            // Example: active true gives 'Activo: sí', and false gives 'Activo: no'.
            activity.activeButton.setText((CharSequence) "Activo: ".concat(activity.active ? "s\u00ed" : "no"));
            activity.statusText.setText((CharSequence) "El horario vac\u00edo usa el del negocio.");
        } catch (Exception error) {
            TextView statusText = activity.statusText;
            statusText.setText("No se pudo leer: " + error.getMessage());
        }
    }

    private final void showStaffFormError() {
        TextView statusText = ((StaffFormActivity) ((ApiTask) this.target).payload).statusText;
        statusText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
    }

    /**
     * Handles the JSON reply of a staff save. On ok true it shows a short 'Guardado' toast and
     * closes the form. Otherwise it leaves the form open and reports the reply's error field in
     * the status text.
     */
    private final void handleSaveResult() {
        JSONObject response = (JSONObject) this.payload;
        boolean ok = response.optBoolean("ok");
        RequestTask handler = (RequestTask) this.target;
        if (ok) {
            // Toast length 0 is LENGTH_SHORT. finish() runs only on this path, so a failed save
            // keeps the user's edits on screen.
            Toast.makeText((StaffFormActivity) handler.context, "Guardado", Toast.LENGTH_SHORT).show();
            ((StaffFormActivity) handler.context).finish();
            return;
        }
        TextView statusText = ((StaffFormActivity) handler.context).statusText;
        // The reply's 'error' text follows the prefix in the status view.
        statusText.setText("No se pudo guardar: " + response.optString("error"));
    }

    // What target and payload hold depends on taskId.
    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.taskId) {
            // UI half of the phone lookup started in case 1. target is that case-1 task, and its
            // own target is the CustomerPhoneSearchListener whose views are updated.
            case 0: {
                JSONObject result = (JSONObject) payload;
                boolean ok = result.optBoolean("ok");
                ActivityTask lookupTask = (ActivityTask) target;
                CustomerPhoneSearchListener listener = (CustomerPhoneSearchListener) lookupTask.target;
                // ok false is shown as a new customer with no points. Visibility 0 is VISIBLE and
                // 8 is GONE, so the points field is hidden.
                if (!ok) {
                    listener.resultView.setText("Cliente nuevo (sin puntos)");
                    listener.resultView.setVisibility(View.VISIBLE);
                    listener.pointsInput.setVisibility(View.GONE);
                } else {
                    int sessions = 0;
                    int points;
                    // If cliente is missing, getJSONObject throws before either count is read.
                    // Points then fall back to 0 and sessions keep their initial 0.
                    try {
                        JSONObject customer = result.getJSONObject("cliente");
                        points = customer.optInt("puntos", 0);
                        sessions = customer.optInt("sesiones", 0);
                    } catch (Exception e) {
                        points = 0;
                    }
                    // Every successful lookup writes the session count to sessions[0] and resets
                    // useSession[0] to false.
                    listener.sessions[0] = sessions;
                    listener.useSession[0] = false;
                    // The points and sessions segments appear only when positive. With no points
                    // the text starts with 'Sin puntos', and with no sessions nothing is appended
                    // after it.
                    listener.resultView.setText(new StringBuilder()
                            .append(points > 0 ? "Puntos: " + points : "Sin puntos")
                            .append(sessions > 0 ? "   \u00b7   Sesiones: " + sessions : "")
                            .toString());
                    listener.resultView.setVisibility(View.VISIBLE);
                    // The points input is shown only when there are points, and it is emptied
                    // below on every successful lookup.
                    listener.pointsInput.setVisibility(points > 0 ? View.VISIBLE : View.GONE);
                    listener.sessionOption.setText("Usar una sesi\u00f3n del paquete (" + sessions + ")");
                    listener.sessionOption.setVisibility(sessions > 0 ? View.VISIBLE : View.GONE);
                    // Clears any amount typed for the previous customer.
                    listener.pointsInput.setText("");
                }
                return;
            }
            // Background half of the phone lookup. It fetches the customer by the phone number in
            // payload, URL-encoded into the query string, and posts case 0 with this task as
            // target so case 0 can reach the listener. Any failure, including a body that is not
            // JSON, posts ApiTask 5 instead.
            case 1: {
                Activity activity = ((CustomerPhoneSearchListener) target).activity;
                try {
                    String body = PrinterUtils.httpGet(activity, "/admin/api/cliente.json?telefono=" + PrinterUtils.urlEncode((String) payload)).body;
                    JSONObject result = new JSONObject(body);
                    activity.runOnUiThread(new ActivityTask(this, result, 0));
                } catch (Exception e) {
                    activity.runOnUiThread(new ApiTask(5, this));
                }
                return;
            }
            // Starts a ClienteSearchTask on a new thread for the query text. The watcher's
            // results list, adapter and input are handed over, so the task's reply (case 3)
            // updates the same views.
            case 2: {
                SearchTextWatcher2 watcher = (SearchTextWatcher2) target;
                PosActivity activity = watcher.activity;
                ArrayAdapter adapter = watcher.adapter;
                ArrayList results = watcher.items;
                AutoCompleteTextView input = watcher.textView;
                String query = (String) payload;
                ClienteSearchTask searchTask = new ClienteSearchTask(activity, query, results, adapter, input);
                new Thread(searchTask).start();
                return;
            }
            // UI half of the customer search; payload is the JSONArray of matches. results and
            // adapter are cleared and refilled together, and entries that are not objects are
            // skipped in both, so adapter position i still matches results.get(i). A null payload
            // just empties both.
            case 3: {
                ClienteSearchTask searchTask = (ClienteSearchTask) target;
                ArrayList results = searchTask.clients;
                results.clear();
                ArrayAdapter adapter = searchTask.adapter;
                adapter.clear();
                int index = 0;
                while (true) {
                    JSONArray customers = (JSONArray) payload;
                    if (customers == null || index >= customers.length()) {
                        break;
                    }
                    JSONObject customer = customers.optJSONObject(index);
                    if (customer != null) {
                        results.add(customer);
                        String phone = customer.optString("telefono", "");
                        // Example: nombre N with telefono 555 shows 'N  555', and an empty phone
                        // shows just 'N'.
                        adapter.add(new StringBuilder().append(customer.optString("nombre", ""))
                                .append(phone.isEmpty() ? "" : "  ".concat(phone)).toString());
                    }
                    index++;
                }
                adapter.notifyDataSetChanged();
                // The dropdown opens only when there are matches and the field still has focus, so
                // a reply that arrives after the user has left the field stays hidden.
                if (adapter.getCount() > 0) {
                    AutoCompleteTextView input = searchTask.field;
                    if (input.isFocused()) {
                        input.showDropDown();
                    }
                }
                return;
            }
            // Prints the saved order: it builds the ticket lines from the order JSON, encodes them
            // to bytes and writes them to the shared printer connection. The return inside the try
            // means ApiTask 6 is posted only when no printer is connected or one of these
            // steps throws.
            case 4: {
                Activity activity = (PosActivity) target;
                JSONObject order = (JSONObject) payload;
                try {
                    if (BluetoothPrinterManager.getInstance(activity).isReady()) {
                        JSONArray ticket = PrinterUtils.buildTicket(activity, order);
                        PrinterUtils.getPrefs(activity).getInt("ancho", 32);
                        byte[] bytes = PrinterUtils.encodeTicket(ticket);
                        BluetoothPrinterManager.getInstance(activity).write(bytes);
                        return;
                    }
                } catch (Exception e) {
                }
                activity.runOnUiThread(new ApiTask(6, this));
                return;
            }
            // Shows the free time slots for the chosen day as a list dialog titled with
            // callbackTask.firstArg. MultiChoiceDialogListener gets the same items array, so a tapped index maps
            // back to its slot text. A null or empty array shows a long toast instead.
            case 5: {
                ApiRequestTask callbackTask = (ApiRequestTask) target;
                DateSetHandler picker = (DateSetHandler) callbackTask.target;
                JSONArray slots = (JSONArray) payload;
                if (slots != null && slots.length() != 0) {
                    String[] items = new String[slots.length()];
                    for (int i = 0; i < slots.length(); i++) {
                        items[i] = slots.optString(i);
                    }
                    PosActivity activity = (PosActivity) picker.host;
                    new AlertDialog.Builder(activity).setTitle("Horario de la cita (" + (String) callbackTask.firstArg + ")")
                            .setItems(items, new MultiChoiceDialogListener(this, items, 12)).show();
                } else {
                    Toast.makeText((PosActivity) picker.host, "No hay horarios disponibles ese d\u00eda", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 6: {
                // Result of saving a POS order. ok false shows 'Sesion expirada'. A 2xx clears the
                // cart and may open the charge dialog. Any other code shows the server's error
                // text or a generic message.
                ApiResponse response = (ApiResponse) payload;
                boolean ok = response.ok;
                CrearPedidoTask saveTask = (CrearPedidoTask) target;
                PosActivity activity = saveTask.activity;
                if (!ok) {
                    Toast.makeText(activity, "Sesion expirada", Toast.LENGTH_LONG).show();
                } else {
                    int code = response.status;
                    if (code >= 200 && code < 300) {
                        // folio and orderId keep these defaults when the body is not JSON, so the
                        // order is still reported as saved, just without a folio.
                        String folio = "";
                        long orderId = 0L;
                        try {
                            String body = response.body;
                            JSONObject result = new JSONObject(body);
                            folio = result.optString("folio", "");
                            orderId = result.optLong("id", 0L);
                        } catch (Exception e) {
                        }
                        Toast.makeText(activity, folio.isEmpty() ? "Pedido guardado" : "Pedido #" + folio + " guardado", Toast.LENGTH_SHORT).show();
                        activity.cart.clear();
                        activity.refreshCartUi();
                        activity.statusText.setText("Pedido guardado. Agrega otro " + PrinterUtils.getLabel(activity, "productoMin", "platillo") + ".");
                        // The flag is cleared before the dialog is built, so one save opens at
                        // most one charge dialog. With no positive order id there is nothing to
                        // charge, and the dialog is skipped.
                        if (activity.chargeAfterSave) {
                            activity.chargeAfterSave = false;
                            if (orderId > 0L) {
                                LinearLayout layout = new LinearLayout(activity);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                int pad = PrinterUtils.dp(activity, 18);
                                layout.setPadding(pad, pad, pad, pad);
                                TextView methodLabel = new TextView(activity);
                                methodLabel.setText("M\u00e9todo de pago");
                                methodLabel.setTextColor(-9735552);
                                layout.addView(methodLabel);
                                Spinner spinner = new Spinner(activity);
                                // methods and methodLabels are parallel arrays. The spinner shows
                                // the labels, and PaymentDialogListener gets methods so it can pick
                                // the value at the chosen spinner position.
                                String[] methods = {"efectivo", "tarjeta", "transferencia", "otro"};
                                String[] methodLabels = {"Efectivo", "Tarjeta", "Transferencia", "Otro"};
                                spinner.setAdapter(new ArrayAdapter(activity,
                                        android.R.layout.simple_spinner_dropdown_item, methodLabels));
                                layout.addView(spinner);
                                TextView tipLabel = new TextView(activity);
                                tipLabel.setText("Propina ($)");
                                tipLabel.setTextColor(-9735552);
                                layout.addView(tipLabel);
                                EditText tipInput = new EditText(activity);
                                tipInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                tipInput.setText("0.00");
                                tipInput.setSingleLine(true);
                                layout.addView(tipInput);
                                LinearLayout tipRow = new LinearLayout(activity);
                                tipRow.setOrientation(LinearLayout.HORIZONTAL);
                                String[] tipLabels = {"Sin", "10%", "15%", "20%"};
                                // tipLabels and tipRates are parallel. Each button gets the order
                                // total and its rate, and 'Sin' uses rate 0.
                                double[] tipRates = {0.0, 0.1, 0.15, 0.2};
                                int index = 0;
                                double total;
                                while (true) {
                                    // total is read at the top of each pass, so it also holds the
                                    // order total after the loop exits on the fifth pass.
                                    total = saveTask.total;
                                    if (index >= 4) {
                                        break;
                                    }
                                    double rate = tipRates[index];
                                    View tipButton = PrinterUtils.createButton(activity, tipLabels[index], false, true);
                                    tipButton.setOnClickListener(new AmountSuggestionClickListener(tipInput, total, rate, 1));
                                    tipRow.addView(tipButton);
                                    index++;
                                }
                                Object[] formatArgs = new Object[1];
                                layout.addView(tipRow);
                                View roundButton = PrinterUtils.createButton(activity, "Redondear total a $10", false, true);
                                // Gets the same total and tip field as the percentage buttons, so
                                // either kind of button writes into tipInput.
                                roundButton.setOnClickListener(new RoundUpClickListener(total, tipInput, 1));
                                layout.addView(roundButton);
                                TextView suggestions = new TextView(activity);
                                suggestions.setTextColor(-9735552);
                                suggestions.setTextSize(12.0F);
                                suggestions.setPadding(0, PrinterUtils.dp(activity, 2), 0, PrinterUtils.dp(activity, 4));
                                // Worked example for total 87.5: 10% rounds 8.75 to 9, 15% rounds
                                // 13.125 to 13, and 20% rounds 17.5 to 18. For rounding,
                                // ceil(8.75)·10 = 90 and 90 − 87.5 = 2.5, which the long cast
                                // truncates to 2. Math.max keeps the amount at 0 or more.
                                suggestions.setText("Sugeridas: 10% $" + Math.round(0.1 * total) + " \u00b7 15% $"
                                        + Math.round(0.15 * total) + " \u00b7 20% $" + Math.round(0.2 * total)
                                        + " \u00b7 Redondear $"
                                        + Math.max(0L, (long) (Math.ceil(total / 10.0) * 10.0 - total)));
                                layout.addView(suggestions);
                                TextView cashLabel = new TextView(activity);
                                cashLabel.setText("Paga con ($) \u2014 para el cambio (efectivo)");
                                cashLabel.setTextColor(-9735552);
                                layout.addView(cashLabel);
                                EditText cashInput = new EditText(activity);
                                cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                cashInput.setText("0.00");
                                cashInput.setSingleLine(true);
                                layout.addView(cashInput);
                                TextView changeView = new TextView(activity);
                                changeView.setTextColor(-15656921);
                                changeView.setPadding(0, PrinterUtils.dp(activity, 4), 0, PrinterUtils.dp(activity, 4));
                                layout.addView(changeView);
                                // The watcher gets the order total and the change view, so the
                                // change line follows each edit of the cash amount.
                                cashInput.addTextChangedListener(new CambioTextWatcher(activity, total, changeView));
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                        .setTitle("Cobrar pedido #".concat(folio));
                                // Locale.US fixes the decimal point, so a total of 87.5 shows
                                // 'Total: $87.50'.
                                Locale locale = Locale.US;
                                formatArgs[0] = total;
                                AlertDialog.Builder messageBuilder = builder.setMessage("Total: $"
                                        .concat(String.format(locale, "%.2f", formatArgs))).setView(layout);
                                String reference = saveTask.tipo;
                                // The save task's tipo goes with the payment request. 'Cobrar
                                // después' has a null listener, so that button only closes the
                                // dialog and sends nothing from here.
                                messageBuilder.setPositiveButton("Cobrar", new PaymentDialogListener(activity, orderId, methods, spinner, tipInput, cashInput, reference))
                                        .setNegativeButton("Cobrar despu\u00e9s", null).show();
                                return;
                            }
                        }
                    } else {
                        // For a non-2xx reply, the server's non-empty error text wins over the
                        // generic message. A null body is read as {}, and the chosen text goes to
                        // both the status line and a long toast.
                        String message = "No se pudo guardar. Revisa los datos.";
                        try {
                            String body = response.body;
                            String json = body == null ? "{}" : body;
                            String error = new JSONObject(json).optString("error", "");
                            if (!error.isEmpty()) {
                                message = error;
                            }
                        } catch (Exception e) {
                        }
                        activity.statusText.setText(message);
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            // Reports a printer error (PrinterStatusListener) on the printer screen's status line
            // with an 'Error: ' prefix, then refreshes the status.
            case 7: {
                PrinterStatusListener callback = (PrinterStatusListener) target;
                callback.activity.statusText.setText("Error: " + (String) payload);
                callback.activity.refreshStatus();
                return;
            }
            // Same as case 7, but shows the queue result (PrinterQueueRunnable) without a prefix.
            case 8: {
                PrinterQueueRunnable callback = (PrinterQueueRunnable) target;
                callback.activity.statusText.setText((String) payload);
                callback.activity.refreshStatus();
                return;
            }
            // UI half of the print queue status started in case 10. It reads the counts under
            // porEstado, with 0 for each one missing, and an optional printMode.
            case 9: {
                JSONObject status = (JSONObject) payload;
                JSONObject byState = status.optJSONObject("porEstado");
                // Example: pendiente 2, imprimiendo 1, error 0 and printMode M give 'Cola: 2
                // pendiente(s), 1 imprimiendo  (M)'. Zero counts for printing or failed jobs add
                // nothing.
                int pending = byState == null ? 0 : byState.optInt("pendiente", 0);
                int printing;
                if (byState == null) {
                    printing = 0;
                } else {
                    printing = byState.optInt("imprimiendo", 0);
                }
                int failed;
                if (byState == null) {
                    failed = 0;
                } else {
                    failed = byState.optInt("error", 0);
                }
                String printMode = status.optString("printMode", "");
                String summary = "Cola: " + pending + " pendiente(s)";
                StringBuilder builder = new StringBuilder(summary);
                if (printing > 0) {
                    builder.append(", ");
                    builder.append(printing);
                    builder.append(" imprimiendo");
                }
                if (failed > 0) {
                    builder.append(", ");
                    builder.append(failed);
                    builder.append(" con error");
                }
                if (!printMode.isEmpty()) {
                    builder.append("  (");
                    builder.append(printMode);
                    builder.append(")");
                }
                // target is the case-10 task. Its target is the PrinterActivity, and its payload
                // is a string shown on the line above the queue summary.
                ActivityTask statusTask = (ActivityTask) target;
                ((PrinterActivity) statusTask.target).statusText.setText((String) statusTask.payload + "\n" + builder.toString());
                return;
            }
            // Background fetch of the print queue status. A null body is read as {}, which makes
            // every count 0. Failures are dropped, and the status text keeps its current value.
            case 10: {
                Activity activity = (PrinterActivity) target;
                try {
                    String body = PrinterUtils.httpGet(activity, "/admin/api/impresion/estado.json").body;
                    String json = body == null ? "{}" : body;
                    JSONObject status = new JSONObject(json);
                    activity.runOnUiThread(new ActivityTask(this, status, 9));
                } catch (Exception e) {
                }
                return;
            }
            // UI half of the QR download in case 13. target is that task, whose target is the
            // QrActivity.
            case 11: {
                ActivityTask loadTask = (ActivityTask) target;
                Bitmap bitmap = (Bitmap) payload;
                // decodeStream returns null for data it cannot decode, and that case is reported
                // as an unreadable QR rather than as an error.
                if (bitmap != null) {
                    ((QrActivity) loadTask.target).qrImage.setImageBitmap(bitmap);
                    ((QrActivity) loadTask.target).statusText.setText("");
                } else {
                    ((QrActivity) loadTask.target).statusText.setText("No se pudo leer el QR.");
                }
                return;
            }
            case 12: {
                // Reached through the same chain as case 11. The payload is the exception thrown
                // in case 13.
                TextView statusText = ((QrActivity) ((ActivityTask) target).target).statusText;
                statusText.setText("Error: " + ((Exception) payload).getMessage());
                return;
            }
            // Downloads the image at the URL in payload and decodes it to a Bitmap. It posts case
            // 11 with the result, or case 12 with the exception, using this task as target in both
            // cases.
            case 13: {
                Activity activity = (QrActivity) target;
                HttpURLConnection connection = null;
                try {
                    String url = (String) payload;
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are in milliseconds: 15 s to connect and 20 s to read. A
                    // timeout throws and is routed to case 12.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(20000);
                    Bitmap bitmap;
                    try (InputStream inputStream = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    activity.runOnUiThread(new ActivityTask(this, bitmap, 11));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(this, e, 12));
                } finally {
                    if (connection != null) connection.disconnect();
                }
                return;
            }
            // Loads the recipe screen. It fills the supply lists from insumos, then rebuilds the
            // recipe rows from receta and sets a status line based on how many rows were added. A
            // not-ok reply opens the login screen.
            case 14: {
                ApiTask setter = (ApiTask) target;
                RecetaActivity activity = (RecetaActivity) setter.payload;
                ApiResponse response = (ApiResponse) payload;
                if (!response.ok) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    try {
                        String body = response.body;
                        JSONObject data = new JSONObject(body);
                        // supplyIds, supplyNames and supplyUnits are filled in parallel, so index
                        // i of each describes the same supply.
                        ArrayList ids = activity.supplyIds;
                        ids.clear();
                        ArrayList names = activity.supplyNames;
                        names.clear();
                        ArrayList units = activity.supplyUnits;
                        units.clear();
                        JSONArray supplies = data.optJSONArray("insumos");
                        for (int i = 0; supplies != null && i < supplies.length(); i++) {
                            JSONObject supply = supplies.getJSONObject(i);
                            ids.add(Integer.valueOf(supply.optInt("id")));
                            names.add(supply.optString("nombre"));
                            units.add(supply.optString("unidad"));
                        }
                        activity.recipeList.removeAllViews();
                        JSONArray recipe = data.optJSONArray("receta");
                        // Counts the rows actually added. Zero, from a missing or empty receta,
                        // shows 'Sin insumos en la receta.'
                        int count = 0;
                        for (int i = 0; recipe != null && i < recipe.length(); i++) {
                            activity.recipeList.addView(activity.buildRecipeRow(recipe.getJSONObject(i)));
                            count++;
                        }
                        activity.statusText.setText(count == 0 ? "Sin insumos en la receta." : "Toca un insumo para editarlo.");
                        // Returns from inside the try, so the catch below only handles parse and
                        // view errors.
                        return;
                    } catch (Exception e) {
                        TextView statusText = activity.statusText;
                        statusText.setText("Respuesta inesperada: " + e.getMessage());
                    }
                }
                return;
            }
            // Connection failure on the recipe screen. The payload is the exception caught by the
            // request.
            case 15: {
                TextView statusText = ((RecetaActivity) ((ApiTask) target).payload).statusText;
                statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                return;
            }
            // Error from a recipe action. Here the screen is reached through a ApiRequestTask's
            // owner rather than an ApiTask's payload.
            case 16: {
                TextView statusText = ((RecetaActivity) ((ApiRequestTask) target).target).statusText;
                statusText.setText("Error: " + ((Exception) payload).getMessage());
                return;
            }
            // Posts the reservation form in payload, then asks the UI thread to run ApiTask
            // 14. The reply itself is not inspected here; a failure goes to case 30.
            case 17: {
                Activity activity = (ReservacionesActivity) target;
                try {
                    PrinterUtils.httpPostForm(activity, "/admin/api/reservaciones", (String) payload);
                    activity.runOnUiThread(new ApiTask(14, this));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(activity, e, 30));
                }
                return;
            }
            case 18:
                renderReservations();
                return;
            case 19: {
                // Connection failure on the reservations screen. The payload is the caught
                // exception.
                TextView messageView = ((ReservacionesActivity) ((ApiTask) target).payload).messageView;
                messageView.setText("Sin conexion: " + ((Exception) payload).getMessage());
                return;
            }
            // Builds the daily summary: two rows of stat cards, an optional count for each order
            // status, and the latest orders. A not-ok reply opens the login screen.
            case 20: {
                ApiTask setter = (ApiTask) target;
                ResumenActivity activity = (ResumenActivity) setter.payload;
                ApiResponse response = (ApiResponse) payload;
                if (!response.ok) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    try {
                        String body = response.body;
                        JSONObject data = new JSONObject(body);
                        JSONObject today = data.optJSONObject("hoy");
                        int orders = today == null ? 0 : today.optInt("pedidos");
                        double sales = today == null ? 0.0 : today.optDouble("ventas", 0.0);
                        JSONObject states = data.optJSONObject("estados");
                        // In progress is the sum of pendiente, confirmado and en_preparacion. For
                        // example, 3 + 2 + 1 gives 6, and it is 0 when estados is missing.
                        int inProgress = states != null
                                ? states.optInt("pendiente") + states.optInt("confirmado")
                                + states.optInt("en_preparacion") : 0;
                        Object[] formatArgs = new Object[1];
                        int soldOut = data.optInt("agotados");
                        activity.statsGrid.removeAllViews();
                        ViewGroup statsGrid = activity.statsGrid;
                        String ordersText = String.valueOf(orders);
                        LinearLayout ordersCard = activity.buildStatCard(PrinterUtils.accentColor, "Pedidos hoy", ordersText);
                        formatArgs[0] = sales;
                        // String.format without a locale follows the device's default locale here,
                        // unlike the Locale.US used for the charge total.
                        statsGrid.addView(activity.buildRow(ordersCard, activity.buildStatCard(-16411031, "Ventas hoy", "$".concat(String.format("%.2f", formatArgs)))));
                        activity.statsGrid.addView(activity.buildRow(activity.buildStatCard(-2525434, "En preparaci\u00f3n", String.valueOf(inProgress)),
                                activity.buildStatCard(soldOut > 0 ? -2349530 : -9735552, "Agotados", String.valueOf(soldOut))));
                        activity.detailList.removeAllViews();
                        activity.statusText.setText("");
                        activity.detailList.addView(activity.buildSectionTitle("Pedidos por estado"));
                        // The per-status lines appear only when estados is present. Each missing
                        // count reads 0.
                        if (states != null) {
                            activity.detailList.addView(activity.buildLine("Pendientes", String.valueOf(states.optInt("pendiente"))));
                            activity.detailList.addView(activity.buildLine("Confirmados", String.valueOf(states.optInt("confirmado"))));
                            activity.detailList.addView(activity.buildLine("En preparaci\u00f3n",
                                    String.valueOf(states.optInt("en_preparacion"))));
                            activity.detailList.addView(activity.buildLine("Listos", String.valueOf(states.optInt("listo"))));
                            activity.detailList.addView(activity.buildLine("Entregados", String.valueOf(states.optInt("entregado"))));
                            activity.detailList.addView(activity.buildLine("Cancelados", String.valueOf(states.optInt("cancelado"))));
                        }
                        activity.detailList.addView(activity.buildSectionTitle("\u00daltimos pedidos"));
                        JSONArray latest = data.optJSONArray("ultimos");
                        if (latest == null || latest.length() == 0) {
                            TextView empty = new TextView(activity);
                            empty.setText("Todav\u00eda no hay pedidos.");
                            empty.setTextColor(-9735552);
                            activity.detailList.addView(empty);
                        }
                        for (int i = 0; latest != null && i < latest.length(); i++) {
                            JSONObject order = latest.getJSONObject(i);
                            String customer = order.optString("cliente", "");
                            // Orders without a customer name are listed as 'Sin nombre'.
                            if (customer.isEmpty()) {
                                customer = "Sin nombre";
                            }
                            // Example: folio 15, empty cliente and total 250 give the line '#15
                            // Sin nombre' with '$250.00'.
                            activity.detailList.addView(activity.buildLine("#" + order.optString("folio") + "  " + customer,
                                    "$" + String.format("%.2f", Double.valueOf(order.optDouble("total", 0.0)))));
                        }
                    } catch (Exception e) {
                        TextView statusText = activity.statusText;
                        statusText.setText("No se pudo leer el resumen: " + e.getMessage());
                    }
                }
                return;
            }
            // Ids 21 to 28 delegate to the private methods above, one method per id.
            case 21:
                showResumenError();
                return;
            case 22:
                returnScannedText();
                return;
            case 23:
                syncPendingOrders();
                return;
            case 24:
                renderStaff();
                return;
            case 25:
                showStaffError();
                return;
            case 26:
                populateStaffForm();
                return;
            case 27:
                showStaffFormError();
                return;
            case 28:
                handleSaveResult();
                return;
            // A reservation post failed; here the target is the reservations screen itself.
            case 30: {
                TextView messageView = ((ReservacionesActivity) target).messageView;
                messageView.setText("Sin conexion: " + ((Exception) payload).getMessage());
                return;
            }
            // A staff delete or block failed; the target is the staff screen itself.
            case 31: {
                TextView statusView = ((StaffActivity) target).statusView;
                statusView.setText("Sin conexion: " + ((Exception) payload).getMessage());
                return;
            }
            // Any id other than 0 to 28, 30 and 31 lands here. The branch expects a RequestTask
            // whose context is a StaffFormActivity and an Exception payload, and reports a
            // connection failure on that form.
            default: {
                TextView statusText = ((StaffFormActivity) ((RequestTask) target).context).statusText;
                statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                return;
            }
        }
    }

    /**
     * Builds the offline-queue sync task with id 23. The context is used for HTTP and the
     * database, and callback is run on the main thread once the sync ends.
     */
    public ActivityTask(Context context, Runnable callback) {
        this.taskId = 23;
        this.payload = context;
        this.target = callback;
    }
}
