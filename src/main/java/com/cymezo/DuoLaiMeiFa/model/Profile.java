/*
 * Holds one user's profile: identity, contact, address, work, school and free-text fields, all set
 * through a single constructor. Only website and level can change afterwards, and everything else
 * is read-only. Detail builds its title from getNickname.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class Profile {
	private String nickname;
    private int age;
    private String phone;
    private String city;
    private String district;
    private String street;
    private String zipCode;
    private String company;
    private String email;
    private String position;
    private String birthday;
    private String industry;
    private String signature;
    private String hometown;
    private String school;
    private String website;
    private String bio;
    private int level;

    /**
     * Argument order differs from field order: email and position come right after phone, and
     * signature and hometown come before industry. Passing values in field order still compiles,
     * because the types line up, but it would store a city as the email and rotate industry,
     * signature and hometown.
     */
    public Profile(String nickname, int age, String phone, String email, String position, String city, String district, String street, String zipCode, String company, String birthday, String signature, String hometown, String industry, String school, String website, String bio, int level) {
        this.nickname = nickname;
        this.age = age;
        this.phone = phone;
        this.city = city;
        this.district = district;
        this.street = street;
        this.zipCode = zipCode;
        this.company = company;
        this.email = email;
        this.position = position;
        this.birthday = birthday;
        this.industry = industry;
        this.signature = signature;
        this.hometown = hometown;
        this.school = school;
        this.website = website;
        this.bio = bio;
        this.level = level;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getIndustry() {
        return this.industry;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSchool() {
        return this.school;
    }

    public String getHometown() {
        return this.hometown;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getAge() {
        return this.age;
    }

    public String getEmail() {
        return this.email;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getCity() {
        return this.city;
    }

    public String getStreet() {
        return this.street;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getCompany() {
        return this.company;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPosition() {
        return this.position;
    }

    public String getWebsite() {
        return this.website;
    }

    public String getBio() {
        return this.bio;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Level is the only int that can change after construction; age cannot.
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
