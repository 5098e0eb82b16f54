/*
 * Holds one detail entry. The constructor supplies core fields such as title, time range,
 * coordinates, address, rating and distance, while setDetails and setContact fill the product and
 * contact fields later. The items and tags lists are handed out as the stored objects, so callers
 * share and change them. Only alpha, beta, tags and items have single-field setters.
 */
package com.cymezo.DuoLaiMeiFa.model;

import android.R;

import java.util.ArrayList;

public class Detail {
    private String id;
    private String title;
    private int type;
    private String startTime;
    private String endTime;
    private double latitude;
    private double longitude;
    private String address;
    private String city;
    private String district;
    private double discount;
    private double rating;
    private double distance;
    private int status;
    private float scale;
    private int sort;
    private String phone;
    private double score;
    private String category;
    private String code;
    private String brand;
    /**
     * Stays null until setTags is called; neither constructor creates a list.
     */
    private ArrayList<String> tags;
    private double weight;
    private String color;
    private String size;
    private String material;
    private String origin;
    private String remark;
    private int count;
    private float alpha;
    private float beta;
    /**
     * Public, and started as an empty list by both constructors, so getItems returns a non-null
     * list unless setItems(null) was called or the field was reassigned.
     */
    public ArrayList<OtherItem> items;
    private String nickname;
    private String mobile;
    private String avatar;
    private String website;
    private String email;

    /**
     * Argument order differs from field order: phone comes after district and before discount.
     * Product and contact fields stay null or zero until setDetails or setContact runs.
     */
    public Detail(String id, String title, int type, String startTime, String endTime, double latitude, double longitude, String address, String city, String district, String phone, double discount, double rating, double distance, int status, float scale, int sort, float alpha, float beta) {
        this.items = new ArrayList();
        this.id = id;
        this.title = title;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
        this.district = district;
        this.phone = phone;
        this.discount = discount;
        this.rating = rating;
        this.distance = distance;
        this.status = status;
        this.scale = scale;
        this.sort = sort;
        this.alpha = alpha;
        this.beta = beta;
    }

    /**
     * Sets only the title, taken from Profile.getNickname; every other field keeps its Java
     * default (null, 0 or 0.0) until a setter runs.
     */
    public Detail(Profile profile, R.string strings) {
        this.items = new ArrayList();
        this.title = profile.getNickname();
    }

    /**
     * Overwrites all nine product fields at once, so callers must pass the current values of any
     * they don't mean to change.
     */
    public void setDetails(String code, String brand, double weight, String color, String size, String material, String origin, String remark, int count) {
        this.code = code;
        this.brand = brand;
        this.weight = weight;
        this.color = color;
        this.size = size;
        this.material = material;
        this.origin = origin;
        this.remark = remark;
        this.count = count;
    }

    /**
     * Parameters run nickname, avatar, email, mobile, website, which is not the field order, so
     * check positions when calling.
     */
    public void setContact(String nickname, String avatar, String email, String mobile, String website) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.email = email;
        this.mobile = mobile;
        this.website = website;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getWebsite() {
        return this.website;
    }

    public String getEmail() {
        return this.email;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public double getWeight() {
        return this.weight;
    }

    public int getStatus() {
        return this.status;
    }

    public String getCategory() {
        return this.category;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getScore() {
        return this.score;
    }

    public String getCode() {
        return this.code;
    }

    public String getId() {
        return this.id;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public float getScale() {
        return this.scale;
    }

    public int getSort() {
        return this.sort;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getBrand() {
        return this.brand;
    }

    /**
     * Returns the stored list itself, which is null if setTags was never called.
     */
    public ArrayList<String> getTags() {
        return this.tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getColor() {
        return this.color;
    }

    public String getSize() {
        return this.size;
    }

    public String getMaterial() {
        return this.material;
    }

    public String getOrigin() {
        return this.origin;
    }

    public double getDiscount() {
        return this.discount;
    }

    public double getRating() {
        return this.rating;
    }

    public double getDistance() {
        return this.distance;
    }

    /**
     * Returns the live list, so adding to it changes this Detail.
     */
    public ArrayList<OtherItem> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<OtherItem> items) {
        this.items = items;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getCount() {
        return this.count;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getBeta() {
        return this.beta;
    }

    public void setBeta(float beta) {
        this.beta = beta;
    }
}
