/*
 * Stands for the Play-services LifecycleCallback, the base of callbacks tied to an activity's
 * lifecycle (only used as a superclass).
 */
package com.google.android.gms.common.api.internal;

public abstract class LifecycleCallback {
    protected LifecycleCallback() {
    }
}
