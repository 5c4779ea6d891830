/*
 * Builds the menu import screen: take or pick a photo of a printed menu, preview it, send it for
 * analysis and import the detected products. The buttons go to ImportClickListener by index. A
 * picked or taken photo comes back through onActivityResult and is shrunk by ResultRunnable2 4 on
 * a new thread, which fills imageBytes and the preview. There is no loader.
 */
package com.nordatra.print;

import app.handlers.BaseLogoActivity;
import app.handlers.ImportClickListener;
import app.handlers.ResultRunnable2;
import app.printer.PrinterUtils;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Importar menú desde una foto con IA.
 */
public class MenuImportarActivity extends BaseLogoActivity {
    /**
     * The JPEG to analyze with its MIME type and file name; null until a photo is ready.
     */
    public byte[] imageBytes;
    public String mimeType;
    public String fileName;
    /**
     * The "categorias" array of the last analysis, sent back unchanged on import.
     */
    public JSONArray parsedItems;
    public ImageView previewImage;
    public Button analyzeButton;
    public Button importButton;
    public LinearLayout itemsContainer;
    public TextView statusText;
    /**
     * Where the camera writes the photo taken by capturePhoto.
     */
    public Uri cameraUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(-328966);
        int p = PrinterUtils.dp(this, 16);
        page.setPadding(p, p, p, p);

        LinearLayout sources = new LinearLayout(this);
        sources.setOrientation(LinearLayout.HORIZONTAL);
        Button takeButton = PrinterUtils.createButton(this, "Tomar foto", false, true);
        takeButton.setOnClickListener(new ImportClickListener(this, 0));
        sources.addView(takeButton);
        Button pickButton = PrinterUtils.createButton(this, "Elegir de galería", false, true);
        pickButton.setOnClickListener(new ImportClickListener(this, 1));
        sources.addView(pickButton);
        page.addView(sources);

        previewImage = new ImageView(this);
        previewImage.setAdjustViewBounds(true);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setVisibility(View.GONE);
        page.addView(previewImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrinterUtils.dp(this, 200)));

        // Enabled once a photo is ready.
        analyzeButton = PrinterUtils.createButton(this, "Analizar con IA", true, true);
        analyzeButton.setEnabled(false);
        analyzeButton.setOnClickListener(new ImportClickListener(this, 2));
        page.addView(analyzeButton);

        statusText = new TextView(this);
        statusText.setTextColor(-9735552);
        statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
        statusText.setText("Toma o elige una foto de tu menú impreso.");
        page.addView(statusText);

        ScrollView scroll = new ScrollView(this);
        itemsContainer = new LinearLayout(this);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Shown once an analysis has found products.
        importButton = PrinterUtils.createButton(this, "Importar todo", true, true);
        importButton.setVisibility(View.GONE);
        importButton.setOnClickListener(new ImportClickListener(this, 3));
        page.addView(importButton);

        setContentView(PrinterUtils.buildBottomNav(this, page, "menu"));
        PrinterUtils.buildActionBarTitle(this, "Importar menú", "menu", true);
    }

    // Takes a photo into a new MediaStore entry; the camera permission is asked first.
    public final void capturePhoto() {
        if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 7103);
            return;
        }
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 7102);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) capturePhoto();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7101 is the gallery pick and 7102 the camera; -1 is RESULT_OK.
        if (resultCode != -1) return;
        if (requestCode == 7101 && data != null && data.getData() != null) {
            new Thread(new ResultRunnable2(this, data.getData(), 4)).start();
        } else if (requestCode == 7102 && cameraUri != null) {
            new Thread(new ResultRunnable2(this, cameraUri, 4)).start();
        }
    }
}
