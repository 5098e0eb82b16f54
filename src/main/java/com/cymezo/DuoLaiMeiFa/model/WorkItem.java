/*
 * Data model for one published work: titles, image and link URLs, price, id, creation time, like
 * count, shop name, tags and flags, plus an optional rank, score and a Record for the staff
 * member. Two static fields are shared across all instances. allWorks is a process-wide list of
 * works, and current is a single selected work that any caller can set and read. The two
 * constructors fill overlapping but different sets of fields, so which one built an object decides
 * which fields hold defaults.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

public class WorkItem {
    /**
     * Shared by every instance and by static callers, and it starts empty. setAllWorks replaces
     * the reference, so a list obtained earlier from getAllWorks is no longer the shared one after
     * that call.
     */
    private static ArrayList<WorkItem> allWorks = new ArrayList<>();
    private String title;
    private String subtitle;
    private String imageUrl;
    private String detailUrl;
    /**
     * Boxed, so it may hold null, and getPrice unboxes it.
     */
    private Double price;
    private int workId;
    private String createdAt;
    private int likeCount;
    private String shopName;
    private String shareUrl;
    private String thumbUrl;
    private String note;
    private String tag;
    private String category;
    private boolean starred;
	private String remark;
    private int rank;
    private String extra;

    private double score;
    private boolean visible;
    private Record staff;
    /**
     * Static and public, so it can be changed directly as well as through setCurrent. It stays
     * null until something is stored.
     */
    public static WorkItem current = null;

    public static WorkItem getCurrent() {
        return current;
    }

    public static void setCurrent(WorkItem current) {
        WorkItem.current = current;
    }

    /**
     * Sets visible but not rank, score or staff, which stay 0, 0.0 and null. The Boolean visible
     * is unboxed, so passing null throws NullPointerException.
     */
    public WorkItem(String tittle, String subTittle, String imageUrl, String thumbUrl, String detailUrl, Double price,
                    int workId, String createdAt, int likeCount, String shopName, String shareUrl, String note,
                    String tag, String category, boolean starred, String remark, String extra, Boolean visible) {
        this.title = tittle;
        this.subtitle = subTittle;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.detailUrl = detailUrl;
        this.price = price;
        this.workId = workId;
        this.createdAt = createdAt;
        this.likeCount = likeCount;
        this.shopName = shopName;
        this.shareUrl = shareUrl;
        this.note = note;
        this.tag = tag;
        this.category = category;
        this.starred = starred;
        this.remark = remark;
        this.extra = extra;
        this.visible = visible;
    }

    /**
     * Sets rank, score and staff but not visible, which stays false.
     */
    public WorkItem(String tittle, String subTittle, String imageUrl, String thumbUrl, String detailUrl, Double price,
                    int workId, String createdAt, int likeCount, String shopName, String shareUrl, String note,
                    String tag, String category, boolean starred, String remark, int rank, String extra,
                    double score, Record staff) {
        this.title = tittle;
        this.subtitle = subTittle;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.detailUrl = detailUrl;
        this.price = price;
        this.workId = workId;
        this.createdAt = createdAt;
        this.likeCount = likeCount;
        this.shopName = shopName;
        this.shareUrl = shareUrl;
        this.note = note;
        this.tag = tag;
        this.category = category;
        this.starred = starred;
        this.remark = remark;
        this.rank = rank;
        this.extra = extra;
        this.score = score;
        this.staff = staff;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Returns a primitive by unboxing price, so a null price throws NullPointerException here.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public static ArrayList<WorkItem> getAllWorks() {
        return allWorks;
    }

    public static void setAllWorks(ArrayList<WorkItem> allWorks) {
        WorkItem.allWorks = allWorks;
    }

    /**
     * An instance method that empties the static list shared by all instances. Clearing it through
     * any one object clears it for every caller holding that list.
     */
    public void clearAllWorks() {
        WorkItem.allWorks.clear();
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public double getScore() {

        return score;
    }

    public void setScore(double score) {

        this.score = score;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Record getStaff() {
        return staff;
    }

    public void setStaff(Record staff) {
        this.staff = staff;
    }
}
