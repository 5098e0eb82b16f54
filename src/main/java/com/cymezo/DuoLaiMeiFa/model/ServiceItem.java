/*
 * Holds one special-price offer as given, with no setters; most fields have two getters that
 * return the same value, and the barber is set only by the eight-argument constructor.
 */
package com.cymezo.DuoLaiMeiFa.model;

/**
 * A special-price service item: name, category, id, the special period and its price, the
 * quantity left and, for salon offers, the stylist who does it.
 */
public class ServiceItem {
    private String name;
    private String category;
    private int itemId;
    private String period;
    /**
     * A double, unlike OtherItem, whose prices are text.
     */
    private double price;
    private int quantity;
    /**
     * Null when the seven-argument constructor was used, so getBarber can return null.
     */
    private Staff barber;

    public ServiceItem(String name, String category, int itemId, String period, double price, int quantity, int staffId) {
        this.name = name;
        this.category = category;
        this.itemId = itemId;
        this.period = period;
        this.price = price;
        this.quantity = quantity;
    }

    public ServiceItem(String name, String category, int itemId, String period, double price, int quantity, int staffId, Staff barber) {
        // Chains to the seven-argument constructor, then adds the stylist.
        this(name, category, itemId, period, price, quantity, staffId);
        this.barber = barber;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return category;
    }

    public int getItemId() {
        return itemId;
    }

    public int getId() {
        return itemId;
    }

    /**
     * getTime and getSpTime both return the period text unparsed.
     */
    public String getTime() {
        return period;
    }

    public String getSpTime() {
        return period;
    }

    public double getPrice() {
        return price;
    }

    public double getNowPrice() {
        return price;
    }

    /**
     * getQuantity and getAvailable both return the count left; nothing here lowers it.
     */
    public int getQuantity() {
        return quantity;
    }

    public int getAvailable() {
        return quantity;
    }

    public Staff getBarber() {
        return barber;
    }
}
