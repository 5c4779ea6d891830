/*
 * Holds one product's data, with unit starting as "pza", active as false and both option lists
 * empty.
 */
package app.handlers;

import java.util.ArrayList;

public final class CartItem {
    public int id;
    public String name;
    public double price;
    public double quantity;
    public int stock;
    public String sku;
    public String unit = "pza";
    public boolean active = false;
    public ArrayList options = new ArrayList<>();
    public ArrayList extras = new ArrayList<>();
}
