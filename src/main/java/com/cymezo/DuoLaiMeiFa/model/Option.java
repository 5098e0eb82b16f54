/*
 * Holds one selectable choice: its index, its label text and whether it is currently selected, all
 * set in the constructor and changeable through setters.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class Option {
	private int index;
    private String label;
    private boolean selected;

    public Option(int index, String label, boolean selected) {
        this.index = index;
        this.label = label;
        this.selected = selected;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
