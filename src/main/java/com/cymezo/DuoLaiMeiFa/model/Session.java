/*
 * Holds a signed-in session: id, name, level, token, refresh token, balance, limit, locale and a
 * GeoPosition account. A process-wide instance lives in a public static field that is null until
 * setInstance is called, so getInstance returns null before that.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class Session {
    public static Session instance;
    private int id;
    private String name;
    private int level;
    private String token;
    private String refreshToken;
    private double balance;
    private double limit;
    private String locale;
    private GeoPosition account;

    static {
        instance = null;
    }

    /**
     * Takes only the account. Id and level are -1, balance and limit -1.0, token, refreshToken and
     * locale "", and name null.
     */
    public Session(GeoPosition account) {
        this.id = -1;
        this.level = -1;
        this.token = "";
        this.refreshToken = "";
        this.balance = -1.0;
        this.limit = -1.0;
        this.locale = "";
        this.account = account;
    }

    /**
     * Sets the defaults first, then overwrites all fields except locale and account: locale stays
     * "" and account stays null until setAccount.
     */
    public Session(int id, String name, int level, String token, String refreshToken, double balance, double limit) {
        this.id = -1;
        this.level = -1;
        this.token = "";
        this.refreshToken = "";
        this.balance = -1.0;
        this.limit = -1.0;
        this.locale = "";
        this.id = id;
        this.name = name;
        this.level = level;
        this.token = token;
        this.refreshToken = refreshToken;
        this.balance = balance;
        this.limit = limit;
    }

    /**
     * Returns the account field set by the first constructor or by setAccount.
     */
    public GeoPosition getProfile() {
        return this.account;
    }

    public void setAccount(GeoPosition account) {
        this.account = account;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public double getBalance() {
        return this.balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getLimit() {
        return this.limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Gives the same value as reading the public instance field directly; setInstance replaces it
     * for every caller.
     */
    public static Session getInstance() {
        return instance;
    }

    public static void setInstance(Session instance) {
        Session.instance = instance;
    }
}
