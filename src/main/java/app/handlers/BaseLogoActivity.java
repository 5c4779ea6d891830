/*
 * Base activity that lays a faint full-screen logo over every view passed to setContentView,
 * applies the brand color on create, and runs the periodic ServerPollTask while resumed. The logo
 * URL and the loading flag are static and shared by all subclasses. The first setContentView with
 * no URL starts ServerPollTask mode 0, and later calls reuse the URL once it is stored. The first
 * activity created while signed in registers NetworkReadyCallback for the rest of the process.
 */
package app.handlers;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.printer.PrinterUtils;

public abstract class BaseLogoActivity extends Activity {
    public Handler handler;
    public ImageView logoView;
    public String baseUrl;
    public ServerPollTask pollTask;
    /**
     * volatile because a worker thread writes it and the UI thread reads it.
     */
    public static volatile String logoUrl;
    /**
     * Set before a logo fetch starts and cleared in that fetch's finally block, so setContentView
     * does not start a second fetch while one is running.
     */
    public static boolean logoLoading;
    /**
     * Registered by the first activity of a signed-in session, once per process, so the offline
     * queue is sent when the network comes back however the session began.
     */
    public static NetworkReadyCallback networkCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyBrandColor(this);
        if (networkCallback == null && PrinterUtils.getPrefs(this).getBoolean("logueado", false)) {
            networkCallback = new NetworkReadyCallback(this);
            getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An existing task means polling is already scheduled, so a repeated resume does not start
        // a second loop.
        if (pollTask != null) return;
        handler = new Handler(Looper.getMainLooper());
        pollTask = new ServerPollTask(this, 1);
        // The first poll runs three seconds after resume; after that, ServerPollTask reschedules
        // itself every twenty seconds.
        handler.postDelayed(pollTask, 3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        // Clearing pollTask also stops a poll that is already running from rescheduling, because
        // ServerPollTask checks this field.
        pollTask = null;
    }

    @Override
    public void setContentView(View view) {
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(view, contentParams);

        logoView = new ImageView(this);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The overlay is nearly transparent and neither clickable nor focusable, so it does not
        // take input meant for the content.
        logoView.setAlpha(0.06f);
        logoView.setClickable(false);
        logoView.setFocusable(false);
        int pad = PrinterUtils.dp(this, 40);
        logoView.setPadding(pad, pad, pad, pad);
        logoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the content, so the FrameLayout draws it on top.
        root.addView(logoView);
        super.setContentView(root);

        // Listener de insets sobre el contenido
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setOnApplyWindowInsetsListener(new WindowInsetsListener());
            content.requestApplyInsets();
        }

        PrinterUtils.tintViews(root);

        if (logoView != null) {
            // A stored URL, even an empty one (no logo), is reused; only an unknown one is fetched.
            if (logoUrl != null) {
                ImageLoader.loadImage(this, logoUrl, logoView);
            } else if (!logoLoading) {
                logoLoading = true;
                new Thread(new ServerPollTask(this, 0)).start();
            }
        }
    }

    // Envuelve setContentView(layoutResId) con un listener de insets
    @Override
    public final void setContentView(int layoutResId) {
        // This overload adds no logo overlay and starts no logo fetch; it only sets up insets and
        // tinting.
        super.setContentView(layoutResId);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setOnApplyWindowInsetsListener(new WindowInsetsListener());
            content.requestApplyInsets();
        }
        PrinterUtils.tintViews(findViewById(android.R.id.content));
    }

    public void onContentReady() {
    }
}
