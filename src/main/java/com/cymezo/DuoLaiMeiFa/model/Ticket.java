/*
 * Holds one ticket entry: code, index, optional total, status, enabled and visible flags, owner,
 * label, option list and hint. Public constructors set mode to 1, while emptyCopy returns a blank
 * ticket with mode 0. Only enabled, visible and status can change after construction.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;

public class Ticket {
    /**
     * Named values for status; nothing in this class checks that status holds one of them.
     */
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    private int mode;
    private String code;
    private String label;
    private Staff owner;
    private int total;
    private int index;
    private int status;
    private boolean enabled;
    private boolean visible;
    private ArrayList<String> options;
    private String hint;

    /**
     * Sets everything except hint, which stays null.
     */
    public Ticket(String code, int index, int total, int state, boolean enabled, boolean visible, Staff owner, String label, ArrayList<String> options) {
        this.mode = 1;
        this.code = code;
        this.index = index;
        this.total = total;
        this.status = state;
        this.enabled = enabled;
        this.visible = visible;
        this.owner = owner;
        this.label = label;
        this.options = options;
    }

    /**
     * Leaves total 0, status 0 (STATE_INACTIVE), enabled and visible false, and owner and label
     * null.
     */
    public Ticket(String code, int index, ArrayList<String> options, String hint) {
        this.mode = 1;
        this.code = code;
        this.index = index;
        this.options = options;
        this.hint = hint;
    }

    private Ticket() {
        this.mode = 0;
    }

    /**
     * Copies nothing from this ticket: the result has mode 0, null strings and lists, zeros and
     * false flags.
     */
    public Ticket emptyCopy() {
        return new Ticket();
    }

    public int getMode() {
        return this.mode;
    }

    public String getCode() {
        return this.code;
    }

    public Staff getOwner() {
        return this.owner;
    }

    public String getLabel() {
        return this.label;
    }

    public int getTotal() {
        return this.total;
    }

    public int getIndex() {
        return this.index;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public ArrayList<String> getOptions() {
        return this.options;
    }

    public String getHint() {
        return this.hint;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
