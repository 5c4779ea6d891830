/*
 * Builds the AI assistant screen in code: a hint line, a question field, an "ask" button, an
 * "apply" button that starts hidden, and a scrolling answer box. Both buttons use the same
 * AssistantClickListener class and differ only by the index passed in. The public fields (history,
 * questionInput, hintView, answerView, applyButton, pendingChange) are the state those listeners
 * can read and change. The activity does no network or parsing work itself.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.AssistantClickListener;
import app.handlers.BaseLogoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asistente IA: pregunta libre sobre el negocio o pide un cambio y aplícalo.
 */
public class AsistenteActivity extends BaseLogoActivity {
  /**
   * Created once per activity instance and final, so the reference never changes, although the
   * array's contents can grow.
   */
  public final JSONArray history = new JSONArray();
  public EditText questionInput;
  public TextView hintView;
  public TextView answerView;
  public Button applyButton;
  /**
   * Starts out null; nothing in this class assigns it.
   */
  public JSONObject pendingChange;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    hintView = new TextView(this);
    hintView.setTextColor(-9735552);
    hintView.setText("Pregunta lo que quieras sobre tu negocio o pídele un cambio.");
    hintView.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    page.addView(hintView);

    // The trailing 1 is passed to createEditText as the input type.
    questionInput = PrinterUtils.createEditText(this, "Ej. ¿Cuánto vendí está semana? o pausa las hamburguesas", 1);
    questionInput.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
    page.addView(questionInput);

    Button ask = PrinterUtils.createButton(this, "Preguntar", true, true);
    // Index 0 tells the shared listener class that this is the ask button; the apply button below
    // passes 1.
    ask.setOnClickListener(new AssistantClickListener(this, 0));
    page.addView(ask);

    applyButton = PrinterUtils.createButton(this, "Aplicar", false, true);
    // Hidden at startup, so the only action at first is asking a question.
    applyButton.setVisibility(View.GONE);
    applyButton.setOnClickListener(new AssistantClickListener(this, 1));
    page.addView(applyButton);

    ScrollView scroll = new ScrollView(this);
    answerView = new TextView(this);
    answerView.setTextColor(-15656921);
    answerView.setTextSize(15);
    answerView.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    answerView.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    scroll.addView(answerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A height of 0 with weight 1 makes the scroll view take all the vertical space left below the
    // buttons.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    // The page is handed to buildBottomNav, and that method's return value becomes the content
    // view, not the page itself.
    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Asistente IA", "app", true);
  }
}
