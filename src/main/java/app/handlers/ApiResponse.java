/*
 * The HTTP reply that PrinterUtils returns: the body, the status code, and ok, which means the
 * session is still valid (false on 401, 403 or a redirect to the login page), not that the status
 * is 2xx.
 */
package app.handlers;

public class ApiResponse {
    public String body;
    public boolean ok;
    public int status;
}
