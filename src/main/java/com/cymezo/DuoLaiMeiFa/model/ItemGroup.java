/*
 * Describes one grouped listing with its name, price, rating, contact details, opening hours and
 * images. It also holds a full list of OtherItem entries and a preview list of at most three of
 * them. The preview is rebuilt from the full list whenever setItems is called, and the no-argument
 * constructor fills both lists with placeholder entries. isLoading is a plain flag that callers
 * toggle.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

public class ItemGroup {
    private ArrayList<OtherItem> items, previewItems;
    private int id;
    private String name, description, address, phone, hours, cover, logo;
    private double price;
    private boolean isLoading;
    private float rating;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean load) {
        isLoading = load;
    }

    /**
     * Price and rating arrive boxed and are unboxed into primitives, so a null for either throws
     * NullPointerException. Items and previews stay null until setItems is called.
     */
    public ItemGroup(int id, String name, Double price, Float rating, String description, String address, String phone,
                     String hours, String cover, String logo) {

        this.id = id;
        this.name = name;
        this.price = price;
        this.description = description;
        this.rating = rating;
        this.address = address;
        this.phone = phone;
        this.hours = hours;
        this.cover = cover;
        isLoading = false;
        this.logo = logo;
    }

    public void setItems(ArrayList<OtherItem> items) {
        this.items = new ArrayList<>();
        this.items = items;
        previewItems = new ArrayList<>();
        // The preview holds the first min(size, 3) items: 5 items give 3 previews and 2 give 2.
        // The previews are the same objects as in items, not copies.
        int length = this.items.size() > 3 ? 3 : this.items.size();
        for (int i = 0; i < length; i++) {
            previewItems.add(this.items.get(i));
        }
    }

    /**
     * Builds five blank OtherItem placeholders and previews the first three of them.
     */
    public ItemGroup()
    {
        isLoading = false;
        items = new ArrayList<>();
        for(int i=0;i<5;i++)
            items.add(new OtherItem());
        previewItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            previewItems.add(items.get(i));
        }
    }

    public ArrayList<OtherItem> getPreviewItems() {
        return previewItems;
    }

    public ArrayList<OtherItem> getItems() {
        return items;
    }

    public float getRating() {
        return rating;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getHours() {
        return hours;
    }

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getLogo() {
        return logo;
    }

}
