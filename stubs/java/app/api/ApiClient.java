/*
 * Stands for the Play-services Api.Client: a connection to one Play-services API.
 */
package app.api;

public interface ApiClient {
    void disconnect(String reason);
}
