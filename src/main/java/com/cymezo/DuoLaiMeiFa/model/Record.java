/*
 * Holds one listed record: title, subtitle, quantity, level and price, plus optional image,
 * thumbnail and link URLs, code, rank, tag, label, score, note and order. Three constructors set
 * shrinking subsets, and fields a constructor doesn't take stay null, or 0 for primitives. Only
 * the first five fields have setters.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class Record {
    private String title;
    private String subtitle;
    private int quantity;
    private int level;
    private double price;
    private String imageUrl;
    private String thumbUrl;
    private String linkUrl;
    private String code;
    /**
     * Rank, score and order are boxed, so they can be null; unboxing a null from getRank, getScore
     * or getOrder into an int or double throws NullPointerException.
     */
    private Integer rank;
    private String tag;
    private String label;
    private Double score;
    private String note;
    private Integer order;

    /**
     * The only constructor that sets the URLs, code, rank, tag, label, score, note and order.
     */
    public Record(String title, String subtitle, int quantity, int level, double price, String imageUrl, String thumbUrl, String linkUrl, String code, Integer rank, String tag, String label, Double score, String note, Integer order) {
        this.title = title;
        this.subtitle = subtitle;
        this.quantity = quantity;
        this.level = level;
        this.price = price;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.linkUrl = linkUrl;
        this.rank = rank;
        this.code = code;
        this.tag = tag;
        this.label = label;
        this.score = score;
        this.order = order;
        this.note = note;
    }

    /**
     * Leaves every optional field null.
     */
    public Record(String title, String subtitle, int quantity, int level, double price) {
        this.title = title;
        this.subtitle = subtitle;
        this.quantity = quantity;
        this.level = level;
        this.price = price;
    }

    /**
     * Fills subtitle with the fixed text "used", so records built here have a non-null subtitle
     * unless setSubtitle changes it.
     */
    public Record(String title, int quantity, int level, double price) {
        this.title = title;
        this.quantity = quantity;
        this.subtitle = "used";
        this.level = level;
        this.price = price;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getCode() {
        return this.code;
    }

    public Integer getRank() {
        return this.rank;
    }

    public String getTag() {
        return this.tag;
    }

    public String getLabel() {
        return this.label;
    }

    public Double getScore() {
        return this.score;
    }

    public String getNote() {
        return this.note;
    }

    public Integer getOrder() {
        return this.order;
    }
}
