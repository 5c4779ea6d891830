/*
 * Listener for the two order-intake switches of PedidosActivity. A change to either switch sends
 * both current values through ResultRunnable mode 1 on a new thread: the status as abierto or
 * pausado, and the auto-accept flag.
 */
package app.handlers;

import android.widget.CompoundButton;

import com.nordatra.print.PedidosActivity;

public final class OrderStatusSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final PedidosActivity activity;

    public OrderStatusSwitchListener(PedidosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                PedidosActivity activity = this.activity;
                // While updatingSwitches is set, the change is ignored and no request is sent.
                if (activity.updatingSwitches) {
                    break;
                }
                String status = isChecked ? "abierto" : "pausado";
                boolean acceptValue = activity.autoAcceptSwitch.isChecked();
                new Thread(new ResultRunnable(activity, status, acceptValue, 1)).start();
                activity.updateSwitchLabels();
                break;
            default:
                PedidosActivity activityF = this.activity;
                if (activityF.updatingSwitches) {
                    break;
                }
                String status2 = activityF.acceptSwitch.isChecked() ? "abierto" : "pausado";
                // The auto-accept switch sends its own new state along with the status read from
                // acceptSwitch.
                boolean autoValue = isChecked;
                new Thread(new ResultRunnable(activityF, status2, autoValue, 1)).start();
                activityF.updateSwitchLabels();
                break;
        }
    }
}
