/*
 * Stands for the Play-services pending connection-failure resolution of a dialog lifecycle
 * callback (only the type is used).
 */
package app.callbacks;

public final class ResolutionRequest {
}
