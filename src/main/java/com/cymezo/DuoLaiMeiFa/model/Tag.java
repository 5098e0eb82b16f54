/*
 * Holds a named tag with an id and an array of values, plus a public static shared list of tags
 * that starts empty. getValues and setValues pass the array reference itself, so edits to the
 * array show through the Tag.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

public class Tag {
	private int id;
    private String[] values;
    private String name;
    public static ArrayList<Tag> tags = new ArrayList();

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String[] getValues() {
        return this.values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static ArrayList<Tag> getTags() {
        return tags;
    }

    public static void setTags(ArrayList<Tag> tags) {
        Tag.tags = tags;
    }
}
