package com.calmetra.wmc.sketch.entities;

/**
 * A camera filter as the filter list shows it: its name and its icon.
 */
public class SketchFilter {

    private final String name;
    private final int iconResId;

    public SketchFilter(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
