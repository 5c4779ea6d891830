/*
 * Stands for the Play-services IAccountAccessor: gives a signed-in client its account (only the
 * type is used).
 */
package com.google.android.gms.common.internal;

public interface IAccountAccessor {
}
