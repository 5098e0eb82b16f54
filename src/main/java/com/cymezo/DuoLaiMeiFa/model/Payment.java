/*
 * Holds one salon's detail as passed to its constructor, with no checks on ranges or nulls; only
 * the photo list can change later, through setImages.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

/**
 * The salon currently shown: its detail and, once loaded, its photos. A distance of -1 and
 * coordinates of 999 mark unknown values.
 */
public class Payment {
    private String address;
    private String url;
    /**
     * Kept as doubles, so the markers -1 and 999 are stored exactly and compare equal to those
     * literals.
     */
    private double distance;
    private double latitude;
    private double longitude;
    private String name;
    private String branch;
    private String phone;
    private String region;
    private int ratingCount;
    private double rating;
    /**
     * Null until setImages is called, so getPhotos can return null for a freshly built shop.
     */
    private ArrayList<String> photos;

    /**
     * Latitude comes before longitude in the argument list, so swapping the two moves the shop's
     * position.
     */
    public Payment(String address, String url, double distance, double latitude, double longitude, String name, String branch, String periodA, String periodB, String periodC, String phone, String region, int ratingCount, double rating) {
        this.address = address;
        this.url = url;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.branch = branch;
        this.phone = phone;
        this.region = region;
        this.ratingCount = ratingCount;
        this.rating = rating;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }

    public double getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getBranch() {
        return branch;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegion() {
        return region;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public double getRating() {
        return rating;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Stores the caller's list itself; later edits to that list show through getPhotos.
     */
    public void setImages(ArrayList<String> images) {
        this.photos = images;
    }
}
