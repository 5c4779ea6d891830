/*
 * Builds, in code, a scrollable form for one staff member: name, color, order, an active toggle, a
 * seven-row weekly schedule and a services section, followed by a save button. onCreate reads the
 * id extra and creates every view, keeping the inputs in public fields. It then starts an ApiTask
 * on a new thread, passing this activity. loadSchedule writes into the per-day inputs, so
 * createDayScheduleRows must have filled those arrays before it is called.
 */
package com.nordatra.print;

import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;
import app.handlers.StaffFormClickListener;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffFormActivity extends BaseLogoActivity {
    /**
     * Read from the intent extra "id", and 0 when the extra is absent; any value above 0 switches
     * the action bar title to the editing text.
     */
    public int profileId = 0;

    public EditText nameInput;

    public EditText colorInput;

    public EditText orderInput;

    public Button activeButton;

    /**
     * Indexed 0 to 6 like the schedule rows; openInputs, closeInputs, closedChecks and dayLabels
     * share that index, so entry i of each belongs to the same row.
     */
    public final EditText[] openInputs = new EditText[7];

    public final EditText[] closeInputs = new EditText[7];

    public final CheckBox[] closedChecks = new CheckBox[7];

    public final ArrayList serviceChecks = new ArrayList();

    public final ArrayList serviceNames = new ArrayList();

    public final ArrayList serviceIds = new ArrayList();

    public LinearLayout servicesLayout;

    public JSONArray services = new JSONArray();

    /**
     * Per-day fallback for loadSchedule, keyed by the day index as a string ("0" to "6");
     * loadSchedule also copes with it being null.
     */
    public JSONObject savedScheduleObject = new JSONObject();

    public JSONArray savedSchedule;

    public boolean active = true;

    public TextView statusText;

    public final TextView[] dayLabels = new TextView[7];

    private void createActiveButton() {
        activeButton = PrinterUtils.createButton(this, "Activo: s\u00ed", false, true);
        activeButton.setOnClickListener(new StaffFormClickListener(this, 0));
    }

    // One row per weekday: label, opening time, closing time and a "closed" checkbox
    private void createDayScheduleRows(LinearLayout root) {
        for (int i = 0; i < 7; i++) {
            LinearLayout row = new LinearLayout(this);
            // 0 is horizontal and 16 is Gravity.CENTER_VERTICAL, so the four widgets sit on one
            // vertically centred line.
            row.setOrientation(0);
            row.setGravity(16);

            TextView label = new TextView(this);
            label.setWidth(PrinterUtils.dp(this, 78));
            label.setText(String.valueOf(i));
            label.setTextColor(0xFF6B7280);
            dayLabels[i] = label;
            row.addView(label);

            EditText opening = new EditText(this);
            openInputs[i] = opening;
            opening.setHint("09:00");
            opening.setInputType(InputType.TYPE_CLASS_DATETIME);
            // Zero width with weight 1 makes the opening and closing fields split the row's
            // leftover width equally, after the fixed 78 dp label and the checkbox take theirs.
            opening.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(opening);

            EditText closing = new EditText(this);
            closeInputs[i] = closing;
            closing.setHint("18:00");
            closing.setInputType(InputType.TYPE_CLASS_DATETIME);
            closing.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(closing);

            CheckBox closed = new CheckBox(this);
            closedChecks[i] = closed;
            closed.setText("cerrado");
            closed.setTextColor(0xFF6B7280);
            row.addView(closed);

            root.addView(row);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);
        this.profileId = getIntent().getIntExtra("id", 0);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFFFAFAFA);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        int p16 = PrinterUtils.dp(this, 16);
        root.setPadding(p16, p16, p16, p16);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the wrapped height lets the
        // form grow taller than the screen so the ScrollView can scroll.
        scroll.addView(root, new ViewGroup.LayoutParams(-1, -2));
        TextView textView = new TextView(this);
        this.statusText = textView;
        textView.setTextColor(0xFF6B7280);
        this.statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
        this.statusText.setText("Cargando...");
        root.addView(this.statusText);
        // Input type 1 is plain text and 2 is the numeric class, so Orden only accepts digits.
        this.nameInput = createLabeledField(root, "Nombre", 1);
        this.colorInput = createLabeledField(root, "Color (ej. #2563EB, opcional)", 1);
        this.orderInput = createLabeledField(root, "Orden", 2);
        createActiveButton();
        root.addView(this.activeButton);
        TextView scheduleTitle = new TextView(this);
        scheduleTitle.setText("Horario por d\u00eda");
        scheduleTitle.setTextColor(PrinterUtils.darkColor);
        scheduleTitle.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 4));
        root.addView(scheduleTitle);
        createDayScheduleRows(root);
        TextView servicesTitle = new TextView(this);
        servicesTitle.setText("Servicios que atiende");
        servicesTitle.setTextColor(PrinterUtils.darkColor);
        servicesTitle.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 4));
        root.addView(servicesTitle);
        LinearLayout linearLayout = new LinearLayout(this);
        this.servicesLayout = linearLayout;
        linearLayout.setOrientation(1);
        root.addView(this.servicesLayout);
        View saveButton = PrinterUtils.createButton(this, "Guardar", true, true);
        saveButton.setOnClickListener(new StaffFormClickListener(this, 1));
        root.addView(saveButton);
        setContentView(PrinterUtils.buildBottomNav(this, scroll, "mas"));
        PrinterUtils.buildActionBarTitle(this, this.profileId > 0 ? "Editar profesional" : "Nuevo profesional", "operacion", true);
        // Started last, after every field above has been assigned, so the task never meets a null
        // input; it runs off the UI thread.
        new Thread(new ApiTask(24, this)).start();
    }

    /**
     * Adds a grey caption and then an input to root, and returns the input so the caller can keep
     * it; the caption text is also passed to PrinterUtils.createEditText.
     */
    public final EditText createLabeledField(LinearLayout root, String label, int inputType) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextColor(0xFF6B7280);
        labelView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 2));
        root.addView(labelView);
        EditText editText = PrinterUtils.createEditText(this, label, inputType);
        editText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
        root.addView(editText);
        return editText;
    }

    // Fills the weekly schedule from the given JSON, falling back per day to the default schedule
    public final void loadSchedule(String json) {
        // Stays null for null, empty or unparsable input, and then every day falls back.
        JSONObject parsedSchedule = null;
        if (json != null && !json.isEmpty()) {
            try {
                parsedSchedule = new JSONObject(json);
            } catch (Exception e) {
                // invalid JSON: use the defaults
            }
        }
        for (int i = 0; i < 7; i++) {
            // Fallback works per whole day. When the JSON has an object for day i, any keys
            // missing from it default to 09:00, 18:00 and not closed, and savedScheduleObject is not
            // consulted. For example, with json {"1":{"open":"10:00"}}, day 1 gets 10:00 to 18:00
            // and open even if savedScheduleObject marks day 1 closed. Day 2 takes savedScheduleObject's
            // object or, failing that, the fixed defaults.
            JSONObject dayFromTable = this.savedScheduleObject == null ? null : this.savedScheduleObject.optJSONObject(String.valueOf(i));
            JSONObject dayFromJson = parsedSchedule == null ? null : parsedSchedule.optJSONObject(String.valueOf(i));
            String open = dayFromJson != null ? dayFromJson.optString("open", "09:00") : dayFromTable != null ? dayFromTable.optString("open", "09:00") : "09:00";
            String closeTime = dayFromJson != null ? dayFromJson.optString("close", "18:00") : dayFromTable != null ? dayFromTable.optString("close", "18:00") : "18:00";
            boolean closed = dayFromJson != null ? dayFromJson.optBoolean("cerrado") : dayFromTable != null ? dayFromTable.optBoolean("cerrado") : false;
            // Assumes createDayScheduleRows has already run; otherwise these arrays hold null and
            // this throws.
            this.openInputs[i].setText(open);
            this.closeInputs[i].setText(closeTime);
            this.closedChecks[i].setChecked(closed);
        }
    }
}
