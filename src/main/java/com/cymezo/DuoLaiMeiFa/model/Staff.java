/*
 * Holds one stylist; the first three constructors chain from six to seven to nine arguments, each
 * adding fields, while the three-argument one sets only name, id and avatar. followerCount is the
 * only field with a setter; other values change only by building a new Staff.
 */
package com.cymezo.DuoLaiMeiFa.model;

/**
 * A stylist. category is the position ("chief", "senior", "hairstylist", ...). Counts not given
 * to the constructor stay 0.
 */
public class Staff {
    private String name;
    private String category;
    private String skills;
    private String avatar;
    private String description;
    /**
     * 0 after the six-argument constructor; GlobalState.addStaff matches on this id, so two such
     * stylists count as the same one and the second replaces the first.
     */
    private int staffId;
    private int followerCount;
    private int workCount;

    public Staff(String name, String category, String staffNo, String skills, String avatar, String description) {
        this.name = name;
        this.category = category;
        this.skills = skills;
        this.avatar = avatar;
        this.description = description;
    }

    public Staff(String name, String category, String staffNo, String skills, String avatar, String description, int staffId) {
        this(name, category, staffNo, skills, avatar, description);
        this.staffId = staffId;
    }

    public Staff(String name, String category, String staffNo, String skills, String avatar, String description, int staffId, int followerCount, int workCount) {
        this(name, category, staffNo, skills, avatar, description, staffId);
        this.followerCount = followerCount;
        this.workCount = workCount;
    }

    /**
     * Leaves category, skills and description null, so getPosition, getSkills and getDescription
     * return null for a Staff built here.
     */
    public Staff(String name, int staffId, String avatar) {
        this.name = name;
        this.staffId = staffId;
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return category;
    }

    public String getSkills() {
        return skills;
    }

    public String getSpecialty() {
        return skills;
    }

    /**
     * getAvatar, getAvatarUrl, getImageUrl and getThumbnail all return this same avatar text.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getImageUrl() {
        return avatar;
    }

    public String getThumbnail() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public String getExperience() {
        return description;
    }

    public int getStaffId() {
        return staffId;
    }

    /**
     * Same id as getStaffId.
     */
    public int getId() {
        return staffId;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getWorkCount() {
        return workCount;
    }
}
