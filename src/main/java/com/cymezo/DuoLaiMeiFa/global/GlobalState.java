/*
 * Holds the app's shared state in static fields: position text, city and region seeds, storage
 * folder paths, the user, the current shop, item and review, the result lists and a few flags.
 * Loading the class runs initDirs, so the folder paths are set before any method returns. Getters
 * hand out the stored lists and arrays themselves; setters replace the reference, while the clear
 * methods empty a list in place. Nothing here synchronizes, so threads share the same fields.
 */
package com.cymezo.DuoLaiMeiFa.global;

import android.os.Environment;

import com.cymezo.DuoLaiMeiFa.bean.SearchResult;
import com.cymezo.DuoLaiMeiFa.model.Detail;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.model.Notice;
import com.cymezo.DuoLaiMeiFa.model.Option;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;
import com.cymezo.DuoLaiMeiFa.model.Payment;
import com.cymezo.DuoLaiMeiFa.model.Profile;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.model.ServiceItem;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * App-wide state shared by the screens, the request tasks and ResponseParser. latitude and
 * longitude hold the own position as text, "999" while unknown.
 */
public class GlobalState {

    /**
     * Public as well as wrapped by getLatitude and setLatitude, so code may write it directly;
     * both routes change the same field.
     */
    public static String latitude = "999";
    public static String longitude = "999";
    private static String cityCode = "wuxi";

    /** Seeds for the "region" preferences, in the "code-->value%#%code-->value" form. */
    public static String districtNames = "chongan-->崇安区%#%nanchang-->南长区%#%beitang-->北塘区%#%binhu-->滨湖区%#%huishan-->惠山区%#%xishan-->锡山区%#%xinqu-->新区";
    /**
     * Uses the same keys and separators as districtNames: splitting on "%#%" gives seven entries,
     * and splitting "chongan-->0" on "-->" gives the key and its count 0.
     */
    public static String districtCounts = "chongan-->0%#%nanchang-->0%#%beitang-->0%#%binhu-->0%#%huishan-->0%#%xishan-->0%#%xinqu-->0";
    /**
     * Takes the reference districtNames holds when the class loads; since strings never change,
     * assigning districtNames later leaves this field at the seed value.
     */
    public static String defaultRegionDisplay = districtNames;

    /**
     * Each path ends in a slash, so a file name can be appended directly; all four are reassigned
     * on every initDirs call.
     */
    public static String rootDir, changeFaceDir, evaluationDir, debugDir;
    /**
     * Not set in this class, so they stay 0 until other code assigns them.
     */
    public static int imageWidth, imageHeight;

    /**
     * Null until setConfig; getConfig and getUser both read this one field.
     */
    private static Notice user;
    private static Detail currentItem;
    private static Payment currentShop;
    private static EvaluationItem currentReview;
    /**
     * Each list starts empty rather than null, so its getter returns a list until a setter stores
     * null.
     */
    private static ArrayList<ItemGroup> shops = new ArrayList<>();
    private static ArrayList<OtherItem> shopSegmentedItems = new ArrayList<>();
    private static ArrayList<ServiceItem> shopSpecialItems = new ArrayList<>();
    private static ArrayList<ServiceItem> staffItems = new ArrayList<>();
    private static ArrayList<Staff> staffs = new ArrayList<>();
    private static ArrayList<EvaluationItem> shopReviews = new ArrayList<>();
    private static ArrayList<EvaluationItem> itemReviews = new ArrayList<>();
    private static ArrayList<Record> coupons = new ArrayList<>();
    private static ArrayList<Option> activationCodes = new ArrayList<>();
    private static ArrayList<Ticket> works = new ArrayList<>();
    private static ArrayList<Profile> specialItems = new ArrayList<>();
    private static ArrayList<SearchResult> searchResults = new ArrayList<>();
    /** orders by state: created, paid, completed, refunded */
    private static ArrayList<WorkItem> createdOrders = new ArrayList<>();
    /**
     * The four order lists have getters but no setters, so they keep their first list objects and
     * are filled or emptied only through the references the getters return.
     */
    private static ArrayList<WorkItem> paidOrders = new ArrayList<>();
    private static ArrayList<WorkItem> completedOrders = new ArrayList<>();
    private static ArrayList<WorkItem> refundedOrders = new ArrayList<>();
    private static boolean refreshing, firstRun, uploading;
    private static double[] faceLandmarks;
    private static String selectedLength, selectedColor, selectedType, selectedStyle;

    static {
        // Runs once when the class is first used, after the field initializers above, so the
        // folders exist before any method of the class returns.
        initDirs();
    }

    /** Sets the app folders on external storage and creates any that are missing. */
    public static void initDirs() {
        // With a storage path of, for example, "/storage/emulated/0", rootDir becomes
        // "/storage/emulated/0/DuoLaiMeiFa/" and the three sub-paths add "changeface/",
        // "evaluation/" and "debug/" to it.
        rootDir = Environment.getExternalStorageDirectory().getPath() + "/DuoLaiMeiFa/";
        changeFaceDir = rootDir + "changeface/";
        evaluationDir = rootDir + "evaluation/";
        debugDir = rootDir + "debug/";
        // mkdirs also makes missing parents and returns false for a folder that already exists;
        // the result is not checked, so a repeated call leaves existing folders as they are.
        for (String dir : new String[] { rootDir, changeFaceDir, evaluationDir, debugDir }) {
            new File(dir).mkdirs();
        }
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        GlobalState.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        GlobalState.longitude = longitude;
    }

    public static String getCityCode() {
        return cityCode;
    }

    public static void setCityCode(String code) {
        cityCode = code;
    }

    public static Notice getConfig() {
        return user;
    }

    public static Notice getUser() {
        return user;
    }

    /**
     * Stores the reference as given; passing null makes both getters return null again.
     */
    public static void setConfig(Notice user) {
        GlobalState.user = user;
    }

    public static Detail getCurrentItem() {
        return currentItem;
    }

    public static void setCurrentItem(Detail detail) {
        currentItem = detail;
    }

    public static Payment getCurrentShop() {
        return currentShop;
    }

    public static void setCurrentShop(Payment shop) {
        currentShop = shop;
    }

    public static EvaluationItem getCurrentReview() {
        return currentReview;
    }

    public static void setCurrentReview(EvaluationItem review) {
        currentReview = review;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what every other reader sees.
     */
    public static ArrayList<ItemGroup> getShops() {
        return shops;
    }

    /**
     * Replaces the reference; a list a caller fetched earlier keeps its old contents and is no
     * longer the shared one.
     */
    public static void setShops(ArrayList<ItemGroup> shops) {
        GlobalState.shops = shops;
    }

    public static ArrayList<OtherItem> getShopSegmentedItems() {
        return shopSegmentedItems;
    }

    public static void setShopSegmentedItems(ArrayList<OtherItem> items) {
        shopSegmentedItems = items;
    }

    public static ArrayList<ServiceItem> getShopSpecialItems() {
        return shopSpecialItems;
    }

    public static void setShopSpecialItems(ArrayList<ServiceItem> items) {
        shopSpecialItems = items;
    }

    public static void setStaffItems(ArrayList<ServiceItem> items) {
        staffItems = items;
    }

    public static ArrayList<Staff> getStaffs() {
        return staffs;
    }

    /**
     * addStaff and clearStaffs then act on this new list; storing null makes both of them throw
     * NullPointerException.
     */
    public static void setStaffs(ArrayList<Staff> staffs) {
        GlobalState.staffs = staffs;
    }

    /**
     * A staff already selected (same staff id) is replaced in place, so a reloaded stylist is not
     * listed twice.
     */
    public static void addStaff(Staff staff) {
        // Linear scan by id: with staff ids [3, 7] stored, adding a staff with id 7 replaces index
        // 1 and the size stays 2, while id 9 is appended as index 2.
        for (int i = 0; i < staffs.size(); i++) {
            if (staffs.get(i).getStaffId() == staff.getStaffId()) {
                staffs.set(i, staff);
                return;
            }
        }
        staffs.add(staff);
    }

    /**
     * Empties the list in place, so references fetched earlier through getStaffs also become
     * empty.
     */
    public static void clearStaffs() {
        staffs.clear();
    }

    public static ArrayList<EvaluationItem> getShopReviews() {
        return shopReviews;
    }

    public static void setShopReviews(ArrayList<EvaluationItem> reviews) {
        shopReviews = reviews;
    }

    public static ArrayList<EvaluationItem> getItemReviews() {
        return itemReviews;
    }

    public static void setItemReviews(ArrayList<EvaluationItem> reviews) {
        itemReviews = reviews;
    }

    public static ArrayList<Record> getCoupons() {
        return coupons;
    }

    public static void setCoupons(ArrayList<Record> coupons) {
        GlobalState.coupons = coupons;
    }

    public static ArrayList<Option> getActivationCodes() {
        return activationCodes;
    }

    public static void setActivationCodes(ArrayList<Option> codes) {
        activationCodes = codes;
    }

    public static ArrayList<Ticket> getWorks() {
        return works;
    }

    public static void setWorks(ArrayList<Ticket> works) {
        GlobalState.works = works;
    }

    /**
     * Returns the same list as getWorks, so clearPhotoList also empties what getWorks returns.
     */
    public static ArrayList<Ticket> getPhotoList() {
        return works;
    }

    public static void clearPhotoList() {
        works.clear();
    }

    public static ArrayList<Profile> getSpecialItems() {
        return specialItems;
    }

    public static void setSpecialItems(ArrayList<Profile> tags) {
        specialItems = tags;
    }

    public static void clearSpecialItems() {
        specialItems.clear();
    }

    public static ArrayList<SearchResult> getSearchResults() {
        return searchResults;
    }

    public static void setCacheResults(ArrayList<SearchResult> results) {
        searchResults = results;
    }

    public static ArrayList<WorkItem> getCreatedOrders() {
        return createdOrders;
    }

    public static ArrayList<WorkItem> getPaidOrders() {
        return paidOrders;
    }

    public static ArrayList<WorkItem> getCompletedOrders() {
        return completedOrders;
    }

    public static ArrayList<WorkItem> getRefundedOrders() {
        return refundedOrders;
    }

    public static boolean isRefreshing() {
        return refreshing;
    }

    public static void setRefreshing(boolean value) {
        refreshing = value;
    }

    public static boolean isFirstRun() {
        return firstRun;
    }

    public static void setFirstRun(boolean value) {
        firstRun = value;
    }

    public static boolean isUploading() {
        return uploading;
    }

    public static void setUploading(boolean value) {
        uploading = value;
    }

    /**
     * Returns the stored array itself; writing into it changes the shared landmarks.
     */
    public static double[] getFaceLandmarks() {
        return faceLandmarks;
    }

    public static void setFaceLandmarks(double[] landmarks) {
        faceLandmarks = landmarks;
    }

    /**
     * These four setters only store the value; no getter for them exists in this class.
     */
    public static void setSelectedLength(String value) {
        selectedLength = value;
    }

    public static void setSelectedColor(String value) {
        selectedColor = value;
    }

    public static void setSelectedType(String value) {
        selectedType = value;
    }

    public static void setSelectedStyle(String value) {
        selectedStyle = value;
    }
}
