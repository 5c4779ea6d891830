/*
 * Plain mutable holder for one order item's fields, with no behavior.
 */
package app.handlers;

public final class SyncRecord {
    public String productName;
    public long itemId;
    public String note;
    public String email;
    public String body;
    public long orderId;
    public int quantity;
}
