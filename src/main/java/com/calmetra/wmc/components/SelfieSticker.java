package com.calmetra.wmc.components;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A selfie sticker: a picture (the badge) with a place for the user's face. Its files lie in the
 * sticker's folder, named after it: NAME_body.png (drawn over the face), NAME_skin.png (tinted
 * to the skin), NAME_mask.png (the shape the face is cut to) and NAME.properties, which may set
 * scale (of the face, 1 by default), rotation (of the face, in degrees, 0 by default) and
 * face_center_x / face_center_y (where the face goes on a badge 640 px wide, its middle by
 * default). A folder under "asset://" is read from the app's assets.
 */
public class SelfieSticker implements Parcelable {

    public static final Parcelable.Creator<SelfieSticker> CREATOR = new SelfieStickerCreator();

    private static final String TAG = "SelfieSticker";
    private static final String ASSET_PREFIX = "asset://";
    /** Width of the badge the face position is given for. */
    private static final float BADGE_WIDTH = 640f;

    private final String name;
    private final String folder;
    private final String badgePath;
    private float scale = 1f;
    private float rotation;
    private PointF faceCenter = new PointF(BADGE_WIDTH / 2, BADGE_WIDTH / 2);

    /**
     * Reads the sticker's settings from its folder.
     *
     * @param badgePath the full path of the sticker's picture
     */
    public SelfieSticker(String name, String folder, String badgePath) {
        this.name = name;
        this.folder = folder;
        this.badgePath = badgePath;
        loadSettings();
    }

    SelfieSticker(Parcel in) {
        name = in.readString();
        folder = in.readString();
        badgePath = in.readString();
        scale = in.readFloat();
        rotation = in.readFloat();
        faceCenter = new PointF(in.readFloat(), in.readFloat());
    }

    private void loadSettings() {
        String settingsPath = file("properties");
        InputStream in = null;
        try {
            if (settingsPath.startsWith(ASSET_PREFIX)) {
                in = WmcApplication.getContext().getAssets().open(settingsPath.substring(ASSET_PREFIX.length()).replaceFirst("^/", ""));
            } else if (new File(settingsPath).exists()) {
                in = new FileInputStream(settingsPath);
            } else {
                return;
            }
            Properties settings = new Properties();
            settings.load(in);
            scale = Float.parseFloat(settings.getProperty("scale", String.valueOf(scale)));
            rotation = Float.parseFloat(settings.getProperty("rotation", String.valueOf(rotation)));
            faceCenter = new PointF(Float.parseFloat(settings.getProperty("face_center_x", String.valueOf(faceCenter.x))),
                    Float.parseFloat(settings.getProperty("face_center_y", String.valueOf(faceCenter.y))));
        } catch (IOException | NumberFormatException e) {
            ReportManagerAPI.warn(TAG, "Unreadable sticker settings " + settingsPath + ": " + e);
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    private String file(String suffix) {
        return folder + "/" + name + ("properties".equals(suffix) ? ".properties" : "_" + suffix + ".png");
    }

    public String getBadgePath() {
        return badgePath;
    }

    public String getBodyPath() {
        return file("body");
    }

    public String getSkinPath() {
        return file("skin");
    }

    /**
     * The path of the shape the face is cut to.
     */
    public String getMaskPath() {
        return file("mask");
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public PointF getFaceCenter() {
        return faceCenter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order SelfieSticker(Parcel) reads in
        dest.writeString(name);
        dest.writeString(folder);
        dest.writeString(badgePath);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeFloat(faceCenter.x);
        dest.writeFloat(faceCenter.y);
    }

    @Override
    public String toString() {
        return "SelfieSticker{name=" + name + ", folder=" + folder + "}";
    }
}
