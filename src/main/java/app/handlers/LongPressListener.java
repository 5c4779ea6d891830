/*
 * Turns a view's touch stream into a long press. It starts a 3-second timer on touch down and
 * cancels it if the finger drifts more than 14 dp on either axis or if the gesture ends first;
 * when the timer fires, it runs the given MoveItemTask.
 */
package app.handlers;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.printer.PrinterUtils;

import com.nordatra.print.MasActivity;

// Holding for 3 seconds runs the task; moving more than 14dp cancels it.
public final class LongPressListener implements View.OnTouchListener {
    public final MasActivity activity;
    /**
     * Two-element array holding x and y, written on each touch down in raw screen coordinates.
     */
    public final float[] startPos;
    public final Handler handler;
    public final MoveItemTask longPressTask;

    public LongPressListener(MasActivity activity, float[] startPos, Handler handler, MoveItemTask longPressTask) {
        this.activity = activity;
        this.startPos = startPos;
        this.handler = handler;
        this.longPressTask = longPressTask;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        MasActivity masActivity = this.activity;
        masActivity.getClass();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.startPos[0] = event.getRawX();
            this.startPos[1] = event.getRawY();
            this.handler.postDelayed(this.longPressTask, 3000L);
            return false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Each axis is checked on its own against dp(14). For example, if dp gives 42 px, a 50
            // px vertical drift cancels even with no horizontal movement. Moving back afterwards
            // does not reschedule the task.
            if (Math.abs(event.getRawX() - this.startPos[0]) > PrinterUtils.dp(masActivity, 14) || Math.abs(event.getRawY() - this.startPos[1]) > PrinterUtils.dp(masActivity, 14)) {
                this.handler.removeCallbacks(longPressTask);
                return false;
            }
            return false;
        } else {
            // Up, cancel and every other action also cancel, so the task runs only if the finger
            // stays down for the full 3 s. Returning false throughout leaves normal click and
            // scroll handling to the view.
            this.handler.removeCallbacks(longPressTask);
            return false;
        }
    }
}
