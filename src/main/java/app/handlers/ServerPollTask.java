/*
 * Runnable that talks to the server for BaseLogoActivity, with the behaviour picked by mode. Mode
 * 0 runs on a worker thread and fetches the business record. It stores the logo URL in the static
 * BaseLogoActivity.logoUrl, saves and applies a changed brand color, and posts the UI follow-up.
 * Mode 1 runs on the main handler every 20 seconds while the activity is resumed, and starts a
 * mode 2 thread when the user is logged in. Mode 2 fetches the server version and posts a
 * non-empty value to the UI thread.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;

import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import org.json.JSONObject;

// 0: carga logo y color de marca; 1: sondeo periódico; otro: consulta la versión.
public final class ServerPollTask implements Runnable {
    public final int mode;
    public final BaseLogoActivity owner;

    public ServerPollTask(BaseLogoActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    BaseLogoActivity activity = owner;
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/negocio.json");
                    if (response.ok && response.status == 200) {
                        JSONObject root = new JSONObject(response.body);
                        String url = root.optString("logo", "");
                        String brandColor = root.optString("brandColor", "");
                        boolean changed = false;
                        // The static URL is stored even when empty, and later setContentView
                        // calls reuse it instead of starting a new mode 0 fetch.
                        BaseLogoActivity.logoUrl = url;
                        String saved = PrinterUtils.getPrefs(activity).getString("colorMarca", "");
                        // Comparing with the stored preference means an unchanged color is neither
                        // saved again nor reapplied.
                        if (!brandColor.equals(saved)) {
                            PrinterUtils.saveBrandColor(activity, brandColor);
                            PrinterUtils.applyBrandColor(activity);
                            changed = true;
                        }
                        if (!url.isEmpty()) {
                            // A non-empty URL goes to ResultRunnable mode 0 together with the
                            // changed flag. With no URL, TaskRunnable 14 rebuilds the screen only
                            // when the color changed, as ResultRunnable 0 does.
                            activity.runOnUiThread(new ResultRunnable(this, url, changed, 0));
                        } else if (changed) {
                            activity.runOnUiThread(new TaskRunnable(14, this));
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    // Cleared in finally, so an exception or a non-200 reply still lets the next
                    // setContentView start another fetch.
                    BaseLogoActivity.logoLoading = false;
                }
                break;
            case 1:
                BaseLogoActivity self = owner;
                if (self.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE).getBoolean("logueado", false)) {
                    new Thread(new ServerPollTask(self, 2)).start();
                }
                // onPause nulls pollTask, so this check ends the 20-second loop once the activity
                // pauses.
                if (self.handler != null && self.pollTask != null) {
                    self.handler.postDelayed(this, 20000L);
                }
                break;
            default:
                Activity activity = owner;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/version");
                    if (response.ok && response.status == 200) {
                        String versionStr = new JSONObject(response.body).optString("v", "");
                        if (!versionStr.isEmpty()) {
                            activity.runOnUiThread(new MainThreadTask(this, versionStr, 16));
                        }
                    }
                } catch (Exception ignored2) {
                }
                break;
        }
    }
}
