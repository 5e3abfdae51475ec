package com.calmetra.wmc.sketch.entities;

import java.io.File;

/**
 * An image of the sketch tools (a background or a sticker) and its thumbnail, by asset path.
 */
public class SketchImage {

    private final String path;
    private final String thumbnailPath;

    public SketchImage(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * The image's file name without its extension.
     */
    public String getTitle() {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public String toString() {
        return "SketchImage{path=" + path + ", thumbnailPath=" + thumbnailPath + "}";
    }
}
