/*
 * Receives the date and time picked in a date picker followed by a time picker, as
 * "yyyy-MM-dd HH:mm" (TimeSetListener's default mode).
 */
package app.handlers;

public interface AppointmentSink {
    void onDateTimeSelected(String dateTime);
}
