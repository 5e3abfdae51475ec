/*
 * Holds the full state of one sketch and carries it across Parcel boundaries. That state is an
 * ordered list of image components, sizes, flags, position, draw settings and a palette. The
 * no-arg constructor only creates the empty component list, so initWithResources or initDefault
 * must run before getDraw, getPalette, getDrawAttributes or resetDraw are used. writeToParcel and
 * the Parcel constructor must keep the same field order, and SketchComponentsCreator rebuilds
 * instances through that constructor. nextId hands out increasing numeric ids from a counter that
 * is itself parcelled, so ids keep rising after a round trip.
 */
package com.calmetra.wmc.sketch.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.components.DrawAttributes;
import com.calmetra.wmc.sketch.components.ImageComponent;
import com.calmetra.wmc.sketch.entities.Draw;
import com.calmetra.wmc.sketch.entities.Palette;
import com.calmetra.wmc.sketch.entities.Size2D;

import java.util.ArrayList;
import java.util.List;

public class SketchComponents implements Parcelable {

    /**
     * Computed when the object is created; the Parcel constructor replaces it with the parcelled
     * value.
     */
    private String imagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/images";
    private List<ImageComponent> components;
    private Size2D contentSize;
    private boolean locked;
    private boolean modified;
    private boolean transparent;
    private String title;
    private String fileName;
    private int idCounter;
    private int color;
    /**
     * Both start at -1 and are parcelled as plain ints.
     */
    private int activeIndex = -1;
    private int pendingIndex = -1;
    private boolean animated;
    private boolean active;
    private int zoomLevel;
    private String label;
    private PointF position;
    private Size2D canvasSize;
    private int layer;
    private String tag;

    private Draw draw;
    private Palette palette;
    private DrawAttributes drawAttributes;

    private Size2D previewSize;

    public SketchComponents() {
        components = new ArrayList<>();
    }

    public void initWithResources(Context context) {
        draw = new Draw();
        palette = new Palette();

        int[] colorPicker = context.getResources().getIntArray(R.array.sketch_color_picker);
        // Index 5 of the resource array becomes both the palette color and this.color, so the
        // array needs at least six entries or this throws ArrayIndexOutOfBoundsException.
        palette.setColor(colorPicker[5]);
        this.color = colorPicker[5];

        // Created last so that it receives the draw and palette made above.
        drawAttributes = new DrawAttributes(this.draw, this.palette);
        // Only this initializer sets a preview size; after initDefault, getPreviewSize returns
        // null until setPreviewSize runs.
        this.previewSize = new Size2D(0, 0);
    }

    public void initDefault() {
        draw = new Draw();
        palette = new Palette();

        palette.setColor(Color.BLACK);
        this.color = Color.BLACK;

        drawAttributes = new DrawAttributes(this.draw, this.palette);
    }

    /**
     * Replaces the attributes with a new DrawAttributes built from the current draw and palette.
     */
    public void rebuildAttributes() {
        drawAttributes = new DrawAttributes(this.draw, this.palette);
    }

    public void setPreviewSize(Size2D size) {
        this.previewSize = size;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public List<ImageComponent> getComponents() {
        return this.components;
    }

    public void addComponent(ImageComponent component) {
        // The list can be null after unparcelling if a null list was written.
        if (components == null) {
            components = new ArrayList<>();
        }

        // New components go to index 0, so the newest one comes first in the list.
        components.add(0, component);
    }

    public void insertComponent(Integer indexToInsertAt, ImageComponent component) {
        if (components == null) {
            components = new ArrayList<>();
        }

        // The Integer is unboxed to pick add(int, E). A null index throws NullPointerException,
        // and an index outside 0..size throws IndexOutOfBoundsException.
        components.add(indexToInsertAt, component);
    }

    public void removeComponent(ImageComponent component) {
        // Removes only the first element that equals the given component.
        this.components.remove(component);
    }

    public void removeComponentAt(int pos) {
        // Removes by position and shifts the later components down by one.
        this.components.remove(pos);
    }

    public void setComponentAt(int pos, ImageComponent component) {
        this.components.set(pos, component);
    }

    public Size2D getContentSize() {
        return contentSize;
    }

    public void setContentSize(Size2D size) {
        this.contentSize = size;
    }

    public Size2D getCanvasSize() {
        return canvasSize;
    }

    public void setCanvasSize(Size2D canvasSize) {
        this.canvasSize = canvasSize;
    }

    public Draw getDraw() {
        return draw;
    }

    public Palette getPalette() {
        return palette;
    }

    public DrawAttributes getDrawAttributes() {
        return drawAttributes;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Pre-increment, so on a fresh object the first id is "1".
     */
    public String nextId() {
        idCounter++;
        return String.valueOf(idCounter);
    }

    public int getColor() {
        return color;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void updateSizeFromView(View view) {

        setContentSize(new Size2D(view.getWidth(), view.getHeight()));
    }

    /**
     * Compares the full decor bounds with the visible display frame and returns the larger of the
     * top and bottom gaps. For example, full 0..1920 and visible 72..1776 give a status gap of 72
     * and a bottom gap of 144, so the result is 144.
     */
    public int getSystemBarsInset(FragmentActivity fragmentActivity) {

        Rect appContentFrame = new Rect();
        Rect appFullFrame = new Rect();
        Window window = fragmentActivity.getWindow();
        window.getDecorView().getGlobalVisibleRect(appFullFrame);
        window.getDecorView().getWindowVisibleDisplayFrame(appContentFrame);

        int statusBarHeight = appContentFrame.top - appFullFrame.top;
        int bottomNavigationBarHeight = (appFullFrame.bottom - appContentFrame.bottom);

        // On a tie the status bar height is returned.
        if (bottomNavigationBarHeight <= statusBarHeight) {

            return statusBarHeight;
        }

        return bottomNavigationBarHeight;
    }

    /**
     * Marks the sketch as the one in use by an editor. The flag is parcelled with the rest of the
     * state.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setZoomLevel(int level) {
        this.zoomLevel = level;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {

        return label;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public Size2D getPreviewSize() {
        return previewSize;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPositionFromLayout(RelativeLayout imageViewTouchAnimator) {

        // Takes the layout's left and top edges, which are relative to its parent.
        position = new PointF(imageViewTouchAnimator.getLeft(), imageViewTouchAnimator.getTop());
    }

    public void setPosition(int x, int y) {
        position = new PointF(x, y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must be matched by a read in the same order in the Parcel constructor;
        // adding a field means adding it at the same place in both.
        dest.writeTypedList(components);
        dest.writeParcelable(this.contentSize, flags);
        // Booleans are written as single bytes, 1 or 0, and read back as "not 0".
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.modified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.transparent ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.imagesPath);
        dest.writeString(this.fileName);
        dest.writeInt(this.idCounter);
        dest.writeInt(this.color);
        dest.writeInt(this.activeIndex);
        dest.writeByte(this.animated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeInt(this.zoomLevel);
        dest.writeString(this.label);
        dest.writeInt(this.pendingIndex);
        dest.writeParcelable(this.previewSize, flags);
        dest.writeParcelable(this.position, flags);
        dest.writeParcelable(this.draw, flags);
        dest.writeParcelable(this.palette, flags);
        dest.writeParcelable(this.drawAttributes, flags);
        dest.writeInt(this.layer);
        dest.writeString(this.tag);
    }

    SketchComponents(Parcel in) {
        components = new ArrayList<>();

        // The list read here replaces the empty list made just above.
        components = in.createTypedArrayList(ImageComponent.CREATOR);
        this.contentSize = in.readParcelable(Size2D.class.getClassLoader());
        this.locked = in.readByte() != 0;
        this.modified = in.readByte() != 0;
        this.transparent = in.readByte() != 0;
        this.title = in.readString();
        this.imagesPath = in.readString();
        this.fileName = in.readString();
        this.idCounter = in.readInt();
        this.color = in.readInt();
        this.activeIndex = in.readInt();
        this.animated = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.zoomLevel = in.readInt();
        this.label = in.readString();
        this.pendingIndex = in.readInt();
        this.previewSize = in.readParcelable(Size2D.class.getClassLoader());
        this.position = in.readParcelable(PointF.class.getClassLoader());
        this.draw = in.readParcelable(Draw.class.getClassLoader());
        this.palette = in.readParcelable(Palette.class.getClassLoader());
        this.drawAttributes = in.readParcelable(DrawAttributes.class.getClassLoader());
        this.layer = in.readInt();
        this.tag = in.readString();
    }

    /**
     * Parcel reads instances through this field named CREATOR.
     */
    public static final Creator<SketchComponents> CREATOR = new SketchComponentsCreator();

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void resetDraw() {
        // Throws NullPointerException if neither init method has run, because draw is still null.
        draw.clear();
    }
}
