/*
 * Holds a project's id, name, category and four prices exactly as given, prices kept as text;
 * several getters are aliases for the same field.
 */
package com.cymezo.DuoLaiMeiFa.model;

/**
 * A salon project with its shop price and the prices of the three time periods a, b and c. The
 * no-argument constructor makes a blank placeholder.
 */
public class OtherItem {
    private int id;
    private String name;
    private String shopPrice;
    private String priceA;
    private String priceB;
    private String priceC;
    private String category;

    /**
     * Leaves id 0 and every text field null.
     */
    public OtherItem() {
    }

    public OtherItem(int id, String name, String shopPrice, String priceA, String priceB, String priceC, String category) {
        this.id = id;
        this.name = name;
        this.shopPrice = shopPrice;
        this.priceA = priceA;
        this.priceB = priceB;
        this.priceC = priceC;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCostPrice() {
        return shopPrice;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Same field as getCategory.
     */
    public String getType() {
        return category;
    }

    /**
     * getPrice1, getPrice2 and getPrice3 return the prices of periods a, b and c; getPrice,
     * getDiscountPrice and getFinalPrice return the same three values in the same order.
     */
    public String getPrice1() {
        return priceA;
    }

    public String getPrice2() {
        return priceB;
    }

    public String getPrice3() {
        return priceC;
    }

    public String getPrice() {
        return priceA;
    }

    public String getDiscountPrice() {
        return priceB;
    }

    public String getFinalPrice() {
        return priceC;
    }
}
