/*
 * Stands for the Play-services OnCompleteListener.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface CompleteListener {
    void onComplete(Task task);
}
