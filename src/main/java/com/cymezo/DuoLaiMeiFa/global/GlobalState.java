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

    public static String latitude = "999";
    public static String longitude = "999";
    private static String cityCode = "wuxi";

    /** Seeds for the "region" preferences, in the "code-->value%#%code-->value" form. */
    public static String districtNames = "chongan-->崇安区%#%nanchang-->南长区%#%beitang-->北塘区%#%binhu-->滨湖区%#%huishan-->惠山区%#%xishan-->锡山区%#%xinqu-->新区";
    public static String districtCounts = "chongan-->0%#%nanchang-->0%#%beitang-->0%#%binhu-->0%#%huishan-->0%#%xishan-->0%#%xinqu-->0";
    public static String defaultRegionDisplay = districtNames;

    public static String rootDir, changeFaceDir, evaluationDir, debugDir;
    public static int imageWidth, imageHeight;

    private static Notice config;
    private static Detail currentUser;
    private static Payment currentPayment;
    private static EvaluationItem currentOrder;
    private static ArrayList<ItemGroup> pendingList = new ArrayList<>();
    private static ArrayList<OtherItem> recentPhotos = new ArrayList<>();
    private static ArrayList<ServiceItem> shopList = new ArrayList<>();
    private static ArrayList<ServiceItem> favoriteShops = new ArrayList<>();
    private static ArrayList<Staff> selectedItems = new ArrayList<>();
    private static ArrayList<EvaluationItem> pendingOrders = new ArrayList<>();
    private static ArrayList<EvaluationItem> orderHistory = new ArrayList<>();
    private static ArrayList<Record> stylists = new ArrayList<>();
    private static ArrayList<Option> stores = new ArrayList<>();
    private static ArrayList<Ticket> photoCategories = new ArrayList<>();
    private static ArrayList<Profile> tagList = new ArrayList<>();
    private static ArrayList<SearchResult> searchResults = new ArrayList<>();
    /** orders by state: created, paid, completed, refunded */
    private static ArrayList<WorkItem> hairColors = new ArrayList<>();
    private static ArrayList<WorkItem> hairStyles = new ArrayList<>();
    private static ArrayList<WorkItem> hairLengths = new ArrayList<>();
    private static ArrayList<WorkItem> hairTypes = new ArrayList<>();
    private static boolean refreshing, firstRun, uploading;
    private static double[] faceLandmarks;
    private static String selectedLength, selectedColor, selectedType, selectedStyle;

    static {
        initDirs();
    }

    /** Sets the app folders on external storage and creates any that are missing. */
    public static void initDirs() {
        rootDir = Environment.getExternalStorageDirectory().getPath() + "/DuoLaiMeiFa/";
        changeFaceDir = rootDir + "changeface/";
        evaluationDir = rootDir + "evaluation/";
        debugDir = rootDir + "debug/";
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
        return config;
    }

    public static Notice getUser() {
        return config;
    }

    public static void setConfig(Notice user) {
        config = user;
    }

    public static Detail getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(Detail detail) {
        currentUser = detail;
    }

    public static Payment getCurrentPayment() {
        return currentPayment;
    }

    public static void setCurrentPayment(Payment shop) {
        currentPayment = shop;
    }

    public static EvaluationItem getCurrentOrder() {
        return currentOrder;
    }

    public static void setCurrentOrder(EvaluationItem review) {
        currentOrder = review;
    }

    public static ArrayList<ItemGroup> getPendingList() {
        return pendingList;
    }

    public static void setPendingList(ArrayList<ItemGroup> shops) {
        pendingList = shops;
    }

    public static ArrayList<OtherItem> getRecentPhotos() {
        return recentPhotos;
    }

    public static void setRecentPhotos(ArrayList<OtherItem> items) {
        recentPhotos = items;
    }

    public static ArrayList<ServiceItem> getShopList() {
        return shopList;
    }

    public static void setShopList(ArrayList<ServiceItem> items) {
        shopList = items;
    }

    public static void setFavoriteShops(ArrayList<ServiceItem> items) {
        favoriteShops = items;
    }

    public static ArrayList<Staff> getSelectedItems() {
        return selectedItems;
    }

    public static void setSelectedItems(ArrayList<Staff> staffs) {
        selectedItems = staffs;
    }

    /**
     * A staff already selected (same staff id) is replaced in place, so a reloaded stylist is not
     * listed twice.
     */
    public static void addSelectedItem(Staff staff) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getStaffId() == staff.getStaffId()) {
                selectedItems.set(i, staff);
                return;
            }
        }
        selectedItems.add(staff);
    }

    public static void clearSelectedArea() {
        selectedItems.clear();
    }

    public static ArrayList<EvaluationItem> getPendingOrders() {
        return pendingOrders;
    }

    public static void setPendingOrders(ArrayList<EvaluationItem> reviews) {
        pendingOrders = reviews;
    }

    public static ArrayList<EvaluationItem> getOrderHistory() {
        return orderHistory;
    }

    public static void setOrderHistory(ArrayList<EvaluationItem> reviews) {
        orderHistory = reviews;
    }

    public static ArrayList<Record> getStylists() {
        return stylists;
    }

    public static void setStylists(ArrayList<Record> coupons) {
        stylists = coupons;
    }

    public static ArrayList<Option> getStores() {
        return stores;
    }

    public static void setStores(ArrayList<Option> codes) {
        stores = codes;
    }

    public static ArrayList<Ticket> getPhotoCategories() {
        return photoCategories;
    }

    public static void setPhotoCategories(ArrayList<Ticket> works) {
        photoCategories = works;
    }

    public static ArrayList<Ticket> getPhotoList() {
        return photoCategories;
    }

    public static void clearPhotoList() {
        photoCategories.clear();
    }

    public static ArrayList<Profile> getTagList() {
        return tagList;
    }

    public static void setTagList(ArrayList<Profile> tags) {
        tagList = tags;
    }

    public static void clearTagList() {
        tagList.clear();
    }

    public static ArrayList<SearchResult> getSearchResults() {
        return searchResults;
    }

    public static void setCacheResults(ArrayList<SearchResult> results) {
        searchResults = results;
    }

    public static ArrayList<WorkItem> getHairColors() {
        return hairColors;
    }

    public static ArrayList<WorkItem> getHairStyles() {
        return hairStyles;
    }

    public static ArrayList<WorkItem> getHairLengths() {
        return hairLengths;
    }

    public static ArrayList<WorkItem> getHairTypes() {
        return hairTypes;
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

    public static double[] getFaceLandmarks() {
        return faceLandmarks;
    }

    public static void setFaceLandmarks(double[] landmarks) {
        faceLandmarks = landmarks;
    }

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
