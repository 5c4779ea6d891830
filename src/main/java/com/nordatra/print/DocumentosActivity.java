/*
 * Documentos: photos and PDFs that the server classifies on upload. "Subir documento"
 * (ActionClickListener 8) opens the picker with request code 92; onActivityResult uploads the picked
 * file with ApiRequestTask kind 7. loadDocuments runs TaskRunnable job 28; ActivityTask2 5 adds one
 * card per document, whose "Eliminar" button deletes it and reloads.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;
import app.handlers.ActionClickListener;
import app.handlers.ApiRequestTask;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Documentos: subir, clasificar y eliminar.
 */
public class DocumentosActivity extends BaseLogoActivity {
  public LinearLayout listContainer;
  public TextView statusText;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    Button uploadButton = PrinterUtils.createButton(this, "Subir documento", true, true);
    uploadButton.setOnClickListener(new ActionClickListener(8, this));
    page.addView(uploadButton);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listContainer = new LinearLayout(this);
    listContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Documentos", "documentos", true);
    loadDocuments();
  }

  public final void loadDocuments() {
    statusText.setText("Cargando...");
    new Thread(new TaskRunnable(28, this)).start();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker, or another request code, sends nothing.
    if (requestCode != 92 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
    Uri uri = data.getData();
    statusText.setText("Subiendo...");
    // A Uri in the second place picks the (Object, Object, Object, int) constructor: kind 7 reads
    // the Uri from firstArg and the MIME type from secondArg.
    new Thread(new ApiRequestTask(this, uri, getContentResolver().getType(uri), 7)).start();
  }
}
