/*
 * Holds one settings entry with display fields (name, image, icon, region, color, theme), ordering
 * and level, a coordinate pair, a note, and a numeric range given by minValue, maxValue, step and
 * unit. Every field has a getter and setter, and the constructor takes all sixteen.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class Settings {
    private int id;
    private String name;
    private String image;
    private String icon;
    private String region;
    private String color;
    private String theme;
    private int sortOrder;
    private int level;
    private double lat;
    private double lng;
    private String note;
    private double minValue;
    private double maxValue;
    private double step;
    private String unit;

    /**
     * Argument order differs from field order: sortOrder comes before color and theme, and note
     * comes before lat and lng. Values are stored as given with no range checks, so minValue 10,
     * maxValue 5 and step 0 are accepted unchanged.
     */
    public Settings(int id, String name, String image, String icon, String region, int sortOrder, String color, String theme, int level, String note, double lat, double lng, double minValue, double maxValue, double step, String unit) {
        // These -1 and "" defaults are all overwritten below because every field is then assigned
        // from an argument, so a null String argument stays null.
        this.id = -1;
        this.name = "";
        this.image = "";
        this.icon = "";
        this.region = "";
        this.color = "";
        this.theme = "";
        this.sortOrder = -1;
        this.level = -1;
        this.lat = -1.0;
        this.lng = -1.0;
        this.note = "";
        this.minValue = -1.0;
        this.maxValue = -1.0;
        this.step = -1.0;
        this.unit = "";
        this.id = id;
        this.name = name;
        this.image = image;
        this.icon = icon;
        this.sortOrder = sortOrder;
        this.color = color;
        this.region = region;
        this.theme = theme;
        this.level = level;
        this.note = note;
        this.lat = lat;
        this.lng = lng;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.unit = unit;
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

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTheme() {
        return this.theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getLat() {
        return this.lat;
    }

    /**
     * setLat and setLng update the coordinates one at a time, so a reader between the two calls
     * sees a mixed position.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return this.lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getMinValue() {
        return this.minValue;
    }

    /**
     * The bounds change one at a time, so a range can be briefly inconsistent between setMinValue
     * and setMaxValue calls.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getStep() {
        return this.step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
