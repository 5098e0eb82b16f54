package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

/**
 * A recommended hairstyle: its style image, the hair-region image and the alignment points as
 * x, y pairs. The last parsed list is kept in a static field.
 */
public class HairStyle {
    private static ArrayList<HairStyle> styles = new ArrayList<>();
    private String styleUrl;
    private String regionUrl;
    private int[] alignment;

    public HairStyle(String styleUrl, String regionUrl, long styleId, long imageId, int[] alignment) {
        this.styleUrl = styleUrl;
        this.regionUrl = regionUrl;
        this.alignment = alignment;
    }

    public static ArrayList<HairStyle> getResults() {
        return styles;
    }

    public static void setStyles(ArrayList<HairStyle> list) {
        styles = list;
    }

    public String getImageUrl() {
        return styleUrl;
    }

    public String getSpareUrl() {
        return styleUrl;
    }

    public String getScratchUrl() {
        return regionUrl;
    }

    public int[] getLandmarks() {
        return alignment;
    }

    public int[] getImageSize() {
        return alignment;
    }
}
