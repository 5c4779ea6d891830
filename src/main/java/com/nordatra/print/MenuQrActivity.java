/*
 * Shows the QR code of the business' public ordering link, the link itself and buttons to copy,
 * share or open it (MenuQrClickListener 0, 1, 2). onCreate starts MenuQrTask 0, which reads the
 * link from the business data and calls showLink. The QR image is drawn with zxing's
 * QRCodeWriter.
 */
package com.nordatra.print;

import app.handlers.BaseLogoActivity;
import app.handlers.MenuQrClickListener;
import app.handlers.MenuQrTask;
import app.printer.PrinterUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR del menú en línea.
 */
public class MenuQrActivity extends BaseLogoActivity {
    /**
     * The public link; empty until loaded, and stays empty when the business has no domain.
     */
    public String shareUrl = "";
    public ImageView qrImage;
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

        qrImage = new ImageView(this);
        qrImage.setVisibility(View.GONE);
        page.addView(qrImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrinterUtils.dp(this, 260)));

        statusText = new TextView(this);
        statusText.setTextColor(-15656921);
        statusText.setPadding(0, PrinterUtils.dp(this, 10), 0, PrinterUtils.dp(this, 10));
        statusText.setText("Cargando...");
        page.addView(statusText);

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        String[] labels = {"Copiar enlace", "Compartir", "Abrir"};
        for (int i = 0; i < 3; i++) {
            Button button = PrinterUtils.createButton(this, labels[i], i == 0, true);
            button.setOnClickListener(new MenuQrClickListener(this, i));
            actions.addView(button);
        }
        page.addView(actions);

        setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
        PrinterUtils.buildActionBarTitle(this, "QR del menú", "app-negocio", true);
        new Thread(new MenuQrTask(this, null, 0)).start();
    }

    // Shows the link and draws its QR code, one black or white pixel per module.
    public final void showLink(String link) {
        shareUrl = link;
        if (link.isEmpty()) {
            statusText.setText("Tu negocio aún no tiene enlace público (sin dominio).");
            return;
        }
        statusText.setText("Escanea para pedir en línea:\n" + link);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 512, 512);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
            qrImage.setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
            qrImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            statusText.setText("No se pudo generar el QR: " + e.getMessage());
        }
    }
}
