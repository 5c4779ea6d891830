/*
 * Stands for the Play-services Api.Client seen from the service broker: whether it needs a signed-in
 * account, its scopes, and getService to fetch the remote service for them.
 */
package app.client;

import app.account.AccountAccessor;
import app.api.ApiClient;

import java.util.Set;

public interface BrokerClient extends ApiClient {
    boolean requiresSignIn();

    Set<String> getScopes();

    void getService(AccountAccessor accountAccessor, Set<String> scopes);
}
