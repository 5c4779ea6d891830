/*
 * Builds the detail of one internal to-do, opened with the int extra "id": a message line, a
 * scrolling area that UiTask2 code 13 fills with the title, description, status buttons, the
 * "Revisar con IA" button and the comments, and a comment box with "Comentar"
 * (PendienteActionListener mode 0). loadComments reads the item again through PendienteLoader
 * mode 0; status changes and new comments call it when they finish.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.BaseLogoActivity;
import app.handlers.PendienteActionListener;
import app.handlers.PendienteLoader;

/**
 * Pendiente: detalle, estado y comentarios.
 */
public class PendienteDetalleActivity extends BaseLogoActivity {
  public int pendienteId;
  /**
   * Holds the whole rendered detail, comments included.
   */
  public LinearLayout detailLayout;
  public TextView statusText;
  public EditText commentInput;

  public final void loadComments() {
    new Thread(new PendienteLoader(this, 0)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    pendienteId = getIntent().getIntExtra("id", 0);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    detailLayout = new LinearLayout(this);
    detailLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(detailLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    LinearLayout commentRow = new LinearLayout(this);
    commentRow.setOrientation(LinearLayout.HORIZONTAL);
    commentRow.setGravity(Gravity.CENTER_VERTICAL);
    commentInput = PrinterUtils.createEditText(this, "Escribe un comentario", InputType.TYPE_CLASS_TEXT);
    commentRow.addView(commentInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    Button send = PrinterUtils.createButton(this, "Comentar", true, false);
    send.setOnClickListener(new PendienteActionListener(this, 0));
    commentRow.addView(send);
    page.addView(commentRow);

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Pendiente", "pendientes", true);
    loadComments();
  }
}
