/*
 * Declares an abstract base that is both a LifecycleCallback and a dialog cancel listener, adding
 * no members.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class DialogLifecycleCallback
    extends LifecycleCallback
    implements DialogInterface.OnCancelListener {
}
