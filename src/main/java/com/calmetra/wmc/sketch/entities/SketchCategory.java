package com.calmetra.wmc.sketch.entities;

import java.util.ArrayList;

/**
 * A category of stickers: its name, the file name of its cover image and its stickers.
 */
public class SketchCategory {

    private final String name;
    private final String fileName;
    private final ArrayList<SketchImage> images;

    public SketchCategory(String name, String fileName, ArrayList<SketchImage> images) {
        this.name = name;
        this.fileName = fileName;
        this.images = images;
    }

    /**
     * The cover image's file name, in the stickers folder.
     */
    public String getFileName() {
        return fileName;
    }

    public ArrayList<SketchImage> getImages() {
        return images;
    }
}
