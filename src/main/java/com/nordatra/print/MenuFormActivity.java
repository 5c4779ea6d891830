/*
 * Builds the product form in code: name, description, price, stock, barcode with a scan button,
 * category spinner with a create button, unit, minimum quantity, published and service flags,
 * service fields, variant rows and a photo. Every button goes to MenuFormClickListener by index.
 * onCreate reads the "id" and "barcode" extras and starts MenuFormTask 0, which loads the schema
 * and fills the inputs (UiTask 22). Scanner, gallery and camera results come back through
 * onActivityResult; a picked or taken photo is compressed by UiTask 26 on a new thread.
 */
package com.nordatra.print;

import app.handlers.BaseLogoActivity;
import app.handlers.MenuFormClickListener;
import app.handlers.MenuFormTask;
import app.handlers.UiTask;
import app.printer.PrinterUtils;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Alta y edición de un producto del menú.
 */
public class MenuFormActivity extends BaseLogoActivity {
    /**
     * 0 for a new product.
     */
    public int productId;
    public EditText nameInput;
    public EditText descriptionInput;
    public EditText priceInput;
    public EditText stockInput;
    public EditText barcodeInput;
    public EditText unitInput;
    public EditText minPurchaseInput;
    public EditText durationInput;
    public EditText restInput;
    public EditText sessionPackageInput;
    public CheckBox publishedCheckBox;
    public CheckBox serviceCheckBox;
    public Spinner categorySpinner;
    /**
     * The category ids, in the same order as the spinner's names.
     */
    public final ArrayList categoryIds = new ArrayList();
    /**
     * A category id to select on the next schema load, set after a category is created; 0 for
     * none.
     */
    public int selectedIndex;
    public LinearLayout variantsContainer;
    /**
     * The status line of the form.
     */
    public TextView loadingText;
    public TextView photoStatusText;
    /**
     * The compressed photo with its file name and MIME type; null bytes mean no new photo.
     */
    public byte[] imageBytes;
    public String pendingName;
    public String pendingValue;
    /**
     * Where the camera writes the photo taken by openCamera.
     */
    public Uri cameraUri;

    // Variant values are sent as repeated triples after the fixed fields.
    public static String buildQueryString(MenuFormActivity activity, ArrayList variants) {
        StringBuilder sb = new StringBuilder();
        for (Object o : variants) {
            String[] v = (String[]) o;
            sb.append("&var_nombre=").append(PrinterUtils.urlEncode(v[0]))
                    .append("&var_precio=").append(PrinterUtils.urlEncode(v[1]))
                    .append("&var_stock=").append(PrinterUtils.urlEncode(v[2]));
        }
        return sb.toString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);
        productId = getIntent().getIntExtra("id", 0);

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(-328966);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int p = PrinterUtils.dp(this, 16);
        root.setPadding(p, p, p, p);
        scroll.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingText = new TextView(this);
        loadingText.setTextColor(-9735552);
        loadingText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
        loadingText.setText("Cargando...");
        root.addView(loadingText);

        // Input type 1 is text, 2 a whole number and 8194 a decimal number.
        nameInput = addField(root, "Nombre", 1);
        descriptionInput = addField(root, "Descripción", 1);
        priceInput = addField(root, "Precio", 8194);
        stockInput = addField(root, "Existencia (vacío = ilimitado)", 2);

        LinearLayout barcodeRow = new LinearLayout(this);
        barcodeInput = addField(barcodeRow, "Código de barras", 1);
        barcodeInput.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        String barcode = getIntent().getStringExtra("barcode");
        if (barcode != null) barcodeInput.setText(barcode);
        addButton(barcodeRow, "Escanear", 0);
        root.addView(barcodeRow);

        LinearLayout categoryRow = new LinearLayout(this);
        categorySpinner = new Spinner(this);
        categoryRow.addView(categorySpinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addButton(categoryRow, "+ Categoría", 1);
        root.addView(categoryRow);

        unitInput = addField(root, "Unidad (pza, kg, lt...)", 1);
        unitInput.setText("pza");
        minPurchaseInput = addField(root, "Cantidad mínima de compra", 8194);
        minPurchaseInput.setText("1");

        publishedCheckBox = new CheckBox(this);
        publishedCheckBox.setText("Publicado");
        publishedCheckBox.setChecked(true);
        root.addView(publishedCheckBox);
        serviceCheckBox = new CheckBox(this);
        serviceCheckBox.setText("Es un servicio (con cita)");
        root.addView(serviceCheckBox);
        durationInput = addField(root, "Duración del servicio (min)", 2);
        restInput = addField(root, "Descanso después de la cita (min)", 2);
        sessionPackageInput = addField(root, "Sesiones del paquete", 2);

        TextView variantsTitle = new TextView(this);
        variantsTitle.setText("Variantes (nombre, precio, existencia)");
        variantsTitle.setTextColor(PrinterUtils.darkColor);
        variantsTitle.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 4));
        root.addView(variantsTitle);
        variantsContainer = new LinearLayout(this);
        variantsContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(variantsContainer);
        addButton(root, "+ Variante", 2);

        photoStatusText = new TextView(this);
        photoStatusText.setTextColor(-9735552);
        photoStatusText.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 4));
        photoStatusText.setText("Sin foto nueva");
        root.addView(photoStatusText);
        addButton(root, "Foto", 3);

        Button saveButton = PrinterUtils.createButton(this, "Guardar", true, true);
        saveButton.setOnClickListener(new MenuFormClickListener(this, 4));
        root.addView(saveButton);
        // Recipe and delete need a saved product.
        if (productId > 0) {
            addButton(root, "Receta", 5);
            addButton(root, "Eliminar", 6);
        }

        setContentView(PrinterUtils.buildBottomNav(this, scroll, "menu"));
        PrinterUtils.buildActionBarTitle(this, (productId > 0 ? "Editar " : "Nuevo ") + PrinterUtils.getLabel(this, "productoMin", "platillo"), "menu", true);
        new Thread(new MenuFormTask(this, 0)).start();
    }

    private EditText addField(LinearLayout parent, String hint, int inputType) {
        EditText input = PrinterUtils.createEditText(this, hint, inputType);
        input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
        parent.addView(input);
        return input;
    }

    private void addButton(LinearLayout parent, String text, int action) {
        Button button = PrinterUtils.createButton(this, text, false, true);
        button.setOnClickListener(new MenuFormClickListener(this, action));
        parent.addView(button);
    }

    /**
     * One variant row: name, price and stock inputs, which MenuFormClickListener 4 reads as
     * children 0 to 2.
     */
    public final View createVariantRow(String name, String price, String stock) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        String[] hints = {"Nombre", "Precio", "Existencia"};
        String[] values = {name, price, stock};
        for (int i = 0; i < 3; i++) {
            EditText input = PrinterUtils.createEditText(this, hints[i], i == 0 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setText(values[i]);
            row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
        }
        return row;
    }

    // Takes a photo into a new MediaStore entry; the camera permission is asked first.
    public final void openCamera() {
        if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 63);
            return;
        }
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 5003);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // 62 was asked by the scan button, 63 by openCamera.
        if (requestCode == 62) startActivityForResult(new Intent(this, ScanActivity.class), 5002);
        else if (requestCode == 63) openCamera();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK.
        if (resultCode != -1) return;
        if (requestCode == 5002 && data != null) {
            barcodeInput.setText(data.getStringExtra("texto"));
        } else if (requestCode == 5001 && data != null && data.getData() != null) {
            new Thread(new UiTask(this, data.getData(), 26)).start();
        } else if (requestCode == 5003 && cameraUri != null) {
            new Thread(new UiTask(this, cameraUri, 26)).start();
        }
    }
}
