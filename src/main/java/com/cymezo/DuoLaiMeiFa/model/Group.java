/*
 * Keeps two process-wide lists, groups and recent, both started empty in the static block,
 * alongside each group's id, order and title.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

public class Group {
	private static ArrayList<Group> groups;
    private static ArrayList<Group> recent;
    private int id;
    private int order;
    private String title;

    static {
        groups = new ArrayList();
        recent = new ArrayList();
    }

    /**
     * Returns the shared list itself, so changes made through it are seen by every caller;
     * setGroups swaps in a new list reference.
     */
    public static ArrayList<Group> getGroups() {
        return groups;
    }

    public static void setGroups(ArrayList<Group> groups) {
        Group.groups = groups;
    }

    public static ArrayList<Group> getRecent() {
        return recent;
    }

    public static void setRecent(ArrayList<Group> recent) {
        Group.recent = recent;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
