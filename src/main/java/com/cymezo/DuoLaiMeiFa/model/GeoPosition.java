/*
 * Plain holder for one located place: province, city and district names, a street address,
 * coordinates with altitude and accuracy, a row id and a map zoom level. Values come in through
 * one of two constructors and are read or replaced through matching getters and setters. Nothing
 * is validated or derived.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class GeoPosition {

    private int rowId;
    private String city;
    private String district;
    private String address;
    private String province;
    /**
     * Map zoom level. Only the second constructor or setZoom gives it a value; otherwise it stays
     * 0.
     */
    private int zoom;

    private double latitude;
    private double longitude;
    private double altitude;
    private double accuracy;

    /**
     * Parameter order differs from field order: latitude and longitude come between district and
     * altitude, and province is last. Zoom is not taken here and stays 0.
     */
    public GeoPosition(int rowId, String city, String district, double latitude, double longitude,
                       double altitude, String address, double accuracy, String province) {
        this.rowId = rowId;
        this.province = province;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.city = city;
        this.district = district;
        this.address = address;
        this.accuracy = accuracy;
    }

    /**
     * Takes no latitude, so latitude stays 0.0 until setLatitude is called. Unlike the first
     * constructor it sets zoom, which is passed as the last argument.
     */
    public GeoPosition(int rowId, String city, String district, double longitude,
                       double altitude, String address, double accuracy, String province, int zoom) {
        this.rowId = rowId;
        this.province = province;
        this.longitude = longitude;
        this.altitude = altitude;
        this.city = city;
        this.district = district;
        this.address = address;
        this.accuracy = accuracy;
        this.zoom = zoom;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
