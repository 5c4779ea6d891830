/*
 * Switches the analytics period and reloads the data when a period button is clicked.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.AnaliticasActivity;

public final class PeriodClickListener implements View.OnClickListener {
    public final AnaliticasActivity activity;
    public final int periodKind;

    public PeriodClickListener(AnaliticasActivity activity, int periodKind) {
        this.periodKind = periodKind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 selects 7 days and any other kind selects 30; selectedDays is set before
        // loadAnalytics runs.
        switch (periodKind) {
            case 0:
                activity.selectedDays = 7;
                activity.loadAnalytics();
                break;
            default:
                activity.selectedDays = 30;
                activity.loadAnalytics();
                break;
        }
    }
}
