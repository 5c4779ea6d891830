/*
 * Full-screen camera reader. onCreate builds a SurfaceView with a hint line and asks for the
 * camera permission; the camera opens once both the permission and the surface are there. Each
 * preview frame, while no other one is being decoded, goes to FrameDecodeTask mode 1 on its own
 * thread; a frame with no code clears decoding, and a hit comes back through ActivityTask 22,
 * which returns the text in the "texto" extra with RESULT_OK and closes the screen. A denied
 * permission or a camera that cannot be opened closes the screen with no result.
 */
package com.nordatra.print;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.handlers.BaseLogoActivity;
import app.handlers.FrameDecodeTask;
import app.printer.PrinterUtils;

/**
 * Escáner de códigos de barras y QR con la cámara.
 */
public class ScanActivity extends BaseLogoActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
  /**
   * True while a frame is being decoded; later frames are dropped until it is cleared.
   */
  public boolean decoding;
  public Camera camera;
  public SurfaceView preview;
  public int previewWidth;
  public int previewHeight;
  public boolean surfaceReady;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-16777216);
    preview = new SurfaceView(this);
    preview.getHolder().addCallback(this);
    page.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    TextView hint = new TextView(this);
    hint.setText("Apunta la cámara al código");
    hint.setTextColor(-1);
    hint.setGravity(Gravity.CENTER);
    int p = PrinterUtils.dp(this, 12);
    hint.setPadding(p, p, p, p);
    page.addView(hint);

    setContentView(page);
    PrinterUtils.buildActionBarTitle(this, "Escanear código", "", false);
    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }
  }

  public final void openCamera() {
    if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || !surfaceReady) return;
    try {
      camera = Camera.open();
      camera.setPreviewDisplay(preview.getHolder());
      Camera.Size size = camera.getParameters().getPreviewSize();
      previewWidth = size.width;
      previewHeight = size.height;
      camera.setPreviewCallback(this);
      camera.startPreview();
    } catch (Exception e) {
      Toast.makeText(this, "No se pudo abrir la cámara", Toast.LENGTH_LONG).show();
      finish();
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      finish();
    }
  }

  @Override
  public final void onPreviewFrame(byte[] data, Camera cam) {
    if (decoding || data == null) return;
    decoding = true;
    new Thread(new FrameDecodeTask(this, data.clone(), previewWidth, previewHeight, 1)).start();
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    surfaceReady = true;
    openCamera();
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    surfaceReady = false;
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }
}
