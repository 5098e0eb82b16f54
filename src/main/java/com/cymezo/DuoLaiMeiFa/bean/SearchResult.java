package com.cymezo.DuoLaiMeiFa.bean;

/**
 * One salon found by the keyword search; a distance of -1 marks an unknown distance.
 */
public class SearchResult {
    private int shopId;
    private String name;
    private String imageUrl;
    private double distance;

    public SearchResult(int shopId, String name, String imageUrl, double distance) {
        this.shopId = shopId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.distance = distance;
    }

    public int getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getDistance() {
        return distance;
    }
}
