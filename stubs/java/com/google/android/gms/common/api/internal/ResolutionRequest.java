/*
 * Stands for the Play-services pending connection-failure resolution of a dialog lifecycle
 * callback (only the type is used).
 */
package com.google.android.gms.common.api.internal;

public final class ResolutionRequest {
}
