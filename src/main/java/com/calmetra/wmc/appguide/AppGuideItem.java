/*
 * Immutable layout and text settings for one app guide item, built through the nested Builder and
 * carried between components as a Parcelable. The Builder collects optional values over
 * four-element int arrays and sentinel defaults, and build() copies its references into the item.
 * writeToParcel and the Parcel constructor read and write the same fields in the same order, and
 * each must change with the other.
 */
package com.calmetra.wmc.appguide;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppGuideItem implements Parcelable {
  /**
   * The Parcel constructor is package-private, so this creator can rebuild items from a parcel
   * within the package.
   */
  public static final Creator<AppGuideItem> CREATOR = new AppGuideItemCreator();

  private AppGuides.AnchorCorner position;

  private AppGuides.ImagePosition alignment;

  /**
   * Starts as an empty list so the Parcel constructor can append read values into it.
   */
  private List<String> labels = new ArrayList<>();

  private int width;

  private int height;

  private int marginTop;

  /**
   * These arrays start with four zeros because readIntArray fills an existing array and throws if
   * the written length differs. Builder arrays always have four entries, so the lengths match.
   */
  private int[] paddings = new int[]{0, 0, 0, 0};

  private int[] margins = new int[]{0, 0, 0, 0};

  private int[] offsets = new int[]{0, 0, 0, 0};

  private CharSequence text;

  private int textSize;

  private float scale;

  /**
   * Takes the Builder's list and arrays by reference. Array setters make new arrays, so a reused
   * builder does not change built items, but the labels list is shared with whoever passed it in.
   */
  private AppGuideItem(Builder builder) {
    labels = builder.labels;
    position = builder.position;
    paddings = builder.paddings;
    alignment = builder.alignment;
    width = builder.width;
    margins = builder.margins;
    height = builder.height;
    marginTop = builder.marginTop;
    offsets = builder.offsets;
    text = builder.text;
    textSize = builder.textSize;
    scale = builder.scale;
  }

  /**
   * Reads fields in the exact order writeToParcel writes them. Swapping two lines would mix up
   * values or break the serializable and array reads.
   */
  AppGuideItem(Parcel parcel) {
    parcel.readList(labels, String.class.getClassLoader());
    position = (AppGuides.AnchorCorner) parcel.readSerializable();
    parcel.readIntArray(paddings);
    alignment = (AppGuides.ImagePosition) parcel.readSerializable();
    width = parcel.readInt();
    parcel.readIntArray(margins);
    height = parcel.readInt();
    marginTop = parcel.readInt();
    parcel.readIntArray(offsets);
    // Text is read with the CharSequence creator that matches TextUtils.writeToParcel, so styled
    // text keeps its spans.
    text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    textSize = parcel.readInt();
    scale = parcel.readFloat();
  }

  /**
   * Returns the stored list itself, so callers that change it change this item.
   */
  public List<String> getLabels() {
    return labels;
  }

  public AppGuides.AnchorCorner getPosition() {
    return position;
  }

  public AppGuides.ImagePosition getAlignment() {
    return alignment;
  }

  /**
   * Arrays from this getter and the other array getters are returned directly, not copied.
   */
  public int[] getPaddings() {
    return paddings;
  }

  public int getWidth() {
    return width;
  }

  public int[] getMargins() {
    return margins;
  }

  public int getHeight() {
    return height;
  }

  public int getMarginTop() {
    return marginTop;
  }

  public int[] getOffsets() {
    return offsets;
  }

  public CharSequence getText() {
    return text;
  }

  public int getTextSize() {
    return textSize;
  }

  public float getScale() {
    return scale;
  }

  /**
   * Returns 0 because the parcel holds no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in the same order the Parcel constructor reads them.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeList(labels);
    parcel.writeSerializable(position);
    parcel.writeIntArray(paddings);
    parcel.writeSerializable(alignment);
    parcel.writeInt(width);
    parcel.writeIntArray(margins);
    parcel.writeInt(height);
    parcel.writeInt(marginTop);
    parcel.writeIntArray(offsets);
    TextUtils.writeToParcel(text, parcel, flags);
    parcel.writeInt(textSize);
    parcel.writeFloat(scale);
  }

  /**
   * Fluent builder: each setter returns this so calls can be chained before build().
   */
  public static class Builder {
    private List<String> labels = new ArrayList<>();

    private AppGuides.AnchorCorner position;

    private AppGuides.ImagePosition alignment;

    /**
     * Width, marginTop and textSize default to -1 and scale to -1.0f, while height defaults to 0,
     * so items built without those setters carry these values.
     */
    private int width = -1;

    private int height;

    private int marginTop = -1;

    /**
     * Each four-value setter below replaces its array with a new four-element one, keeping the
     * length the parcel read expects.
     */
    private int[] paddings = new int[]{0, 0, 0, 0};

    private int[] margins = new int[]{0, 0, 0, 0};

    private int[] offsets = new int[]{0, 0, 0, 0};

    private CharSequence text;

    private int textSize = -1;

    private float scale = -1.0f;

    public Builder setLabels(List<String> labels) {
      // The list is stored as given, not copied.
      this.labels = labels;
      return this;
    }

    public Builder setPosition(AppGuides.AnchorCorner position) {
      this.position = position;
      return this;
    }

    public Builder setPaddings(int first, int second, int third, int fourth) {
      // Values keep their argument order in the array: first at index 0 through fourth at index 3.
      paddings = new int[]{first, second, third, fourth};
      return this;
    }

    public Builder setAlignment(AppGuides.ImagePosition alignment) {
      this.alignment = alignment;
      return this;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setMargins(int first, int second, int third, int fourth) {
      margins = new int[]{first, second, third, fourth};
      return this;
    }

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public Builder setMarginTop(int marginTop) {
      this.marginTop = marginTop;
      return this;
    }

    public Builder setOffsets(int first, int second, int third, int fourth) {
      offsets = new int[]{first, second, third, fourth};
      return this;
    }

    public Builder setText(CharSequence text) {
      this.text = text;
      return this;
    }

    public Builder setTextSize(int textSize) {
      this.textSize = textSize;
      return this;
    }

    public Builder setScale(float scale) {
      this.scale = scale;
      return this;
    }

    public AppGuideItem build() {
      return new AppGuideItem(this);
    }
  }
}
