/*
 * Stands for the Play-services Api, only its Client: a connection to one Play-services API, as the
 * service broker sees it: whether it needs a signed-in account, the scopes it asks for without one,
 * getRemoteService to fetch the remote service for an account and scopes, and disconnect.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public final class Api {
    public interface Client {
        void disconnect(String reason);

        boolean requiresSignIn();

        Set<String> getScopesForConnectionlessNonSignIn();

        void getRemoteService(IAccountAccessor accountAccessor, Set<String> scopes);
    }
}
