/*
 * Builds the AI image studio: a credits line, a status line and a scrolling container that
 * ActivityTask2 14 fills with the preview and one button per action. EstudioIaActionRunnable 0
 * loads the studio data; modes 1 to 6 open the dialogs, built from createPanel, addTextField and
 * wrapInScroll. startGeneration and startSuggestion run the image and prompt requests.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;
import app.handlers.EstudioIaActionRunnable;
import app.handlers.EstudioIaPromptRunnable;
import app.handlers.PromptRequestRunnable;

/**
 * Estudio IA: fotos, logo, banner y portadas generadas con IA.
 */
public class EstudioIaActivity extends BaseLogoActivity {
  public TextView titleText;
  public TextView statusText;
  public LinearLayout resultsContainer;
  public ImageView imagePreview;
  // Holds the url of the last generated image.
  public String lastImageUrl = "";
  // Holds iaConfigurada from the last load.
  public boolean aiConfigured;
  // Product ids (Integer) and names (String); category ids (Integer) and names (String).
  public final ArrayList cachedKeys = new ArrayList();
  public final ArrayList cachedValues = new ArrayList();
  public final ArrayList cachedTexts = new ArrayList();
  public final ArrayList cachedFields = new ArrayList();

  public static void startGeneration(EstudioIaActivity activity, String path, String params, String okMessage) {
    activity.statusText.setText("Generando con IA... (puede tardar)");
    new Thread(new EstudioIaPromptRunnable(activity, path, params, okMessage)).start();
  }

  public static void startSuggestion(EstudioIaActivity activity, String type, String name, String category, String description, String title, String offer, EditText promptField) {
    new Thread(new PromptRequestRunnable(activity, type, name, category, description, title, offer, promptField)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    titleText = new TextView(this);
    titleText.setTextColor(-15656921);
    titleText.setTextSize(15);
    titleText.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    titleText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    titleText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(titleText);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    resultsContainer = new LinearLayout(this);
    resultsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(resultsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Estudio IA", "estudio", true);
    new Thread(new EstudioIaActionRunnable(this, 0)).start();
  }

  // The button runs its EstudioIaActionRunnable on the UI thread (ActionClickListener 9).
  public final View createActionButton(String label, EstudioIaActionRunnable action) {
    View b = PrinterUtils.createButton(this, label, false, true);
    b.setOnClickListener(new ActionClickListener(9, action));
    return b;
  }

  public final LinearLayout createPanel() {
    LinearLayout panel = new LinearLayout(this);
    panel.setOrientation(LinearLayout.VERTICAL);
    int dp = PrinterUtils.dp(this, 18);
    panel.setPadding(dp, dp, dp, dp);
    return panel;
  }

  public final EditText addTextField(LinearLayout parent, String label) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 2));
    parent.addView(labelView);
    EditText input = PrinterUtils.createEditText(this, label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    parent.addView(input);
    return input;
  }

  public final View wrapInScroll(LinearLayout content) {
    ScrollView scroll = new ScrollView(this);
    scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return scroll;
  }
}
