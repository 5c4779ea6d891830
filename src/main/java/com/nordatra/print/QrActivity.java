/*
 * Shows the QR image of a list item. onCreate reads the "slug" and "titulo" extras, builds a status
 * line and a square image, and starts ActivityTask 13, which downloads the PNG from the server's
 * QR path for that slug and shows it (ActivityTask 11) or the error (ActivityTask 12).
 */
package com.nordatra.print;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handlers.ActivityTask;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

/**
 * Código QR de un elemento de lista.
 */
public class QrActivity extends BaseLogoActivity {
  public ImageView qrImage;
  public TextView statusText;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    String slug = getIntent().getStringExtra("slug");
    String title = getIntent().getStringExtra("titulo");

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    statusText.setText("Cargando...");
    page.addView(statusText);

    qrImage = new ImageView(this);
    qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    qrImage.setBackgroundColor(-1);
    page.addView(qrImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrinterUtils.dp(this, 300)));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, title == null || title.isEmpty() ? "Código QR" : title, "qr", true);
    // The image is fetched without the session cookie, so the path must be public.
    String url = PrinterUtils.getServerUrl(this) + "/qr/" + PrinterUtils.urlEncode(slug) + ".png";
    new Thread(new ActivityTask(this, url, 13)).start();
  }
}
