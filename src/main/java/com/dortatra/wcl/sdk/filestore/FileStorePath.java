/*
 * Describes a stored file as a location string plus a View variant, an optional temp filename and
 * a map of typed metadata strings. The same state round-trips two ways: through an Android Parcel
 * via writeToParcel and the private Parcel constructor, and through a compact text form built by
 * str() and read back by parse(). equals and hashCode cover all four fields, so parsed or
 * unparcelled copies compare equal to the original.
 */
package com.dortatra.wcl.sdk.filestore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortatra.wcl.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileStorePath implements Parcelable {
	private static final char SEPARATOR = ',';
	/**
	 * Separates the head "view,path[,temp]" from the metadata and splits metadata into alternating
	 * type and value fields.
	 */
	private static final char METADATA_SEPARATOR = (char)31; // ASCII unit separator

	public static final Parcelable.Creator<FileStorePath> CREATOR = new FileStorePath.Creator();
	
	/**
	 * The ordinal is what gets written out. fromInt maps 0..4 back in declaration order and
	 * returns null for any other index, so reordering constants changes how stored data is read.
	 */
	public static enum View {
		ORIGINAL,
		THUMBNAIL,
        RESIZED_SMALL,
        RESIZED_MEDIUM,
        RESIZED_LARGE;
    	
    	private static View fromInt(int index) {
    		View view = null;
    		switch (index) {
    			case 0:
    				view = View.ORIGINAL;
    				break;
    			case 1:
    				view = View.THUMBNAIL;
    				break;
    			case 2:
    				view = RESIZED_SMALL;
    			    break;
    			case 3:
    				view = RESIZED_MEDIUM;
                    break;
    			case 4:
    				view = RESIZED_LARGE;
                    break;
    		}
    		
    		return view;
    	}
	};
	
	public static enum MetadataType {
		METADATA_TYPE_VALIDITY;
		
    	private static MetadataType fromInt(int index) {
    		MetadataType type = null;
    		switch (index) {
    			case 0:
    				type = MetadataType.METADATA_TYPE_VALIDITY;
    				break;
    		}
    		
    		return type;
    	}
	}
	
	private View mView;
	private String mPath;
	private String mTempFilename;
	/**
	 * setMetadata and parse replace null with an empty map; equals calls mMetadata.equals
	 * directly.
	 */
	private HashMap<MetadataType, String> mMetadata = new HashMap<MetadataType, String>();
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them: view ordinal, path, temp
	 * filename, then a Bundle holding the metadata map.
	 */
	private FileStorePath(Parcel source) {
		mView = View.fromInt(source.readInt());
		mPath = source.readString();
		mTempFilename = source.readString();
		
		Bundle bundle = source.readBundle();
		mMetadata = (HashMap<MetadataType, String>) bundle.getSerializable("mMetadata");
	}
	
	public FileStorePath(String path, View view) {
		mView = view;
		mPath = path;
	}
	
	public FileStorePath(String path, View view, HashMap<MetadataType, String> metadata) {
		mView = view;
		mPath = path;
		mMetadata = metadata;
	}
	
	public FileStorePath() {
		this(null, View.ORIGINAL);
	}
	
	public FileStorePath(String path) {
		this(path, View.ORIGINAL);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mView must be non-null here, since its ordinal is taken directly.
		dest.writeInt(mView.ordinal());
		dest.writeString(mPath);
		dest.writeString(mTempFilename);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("mMetadata", mMetadata);
		dest.writeBundle(bundle);
	}

    public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}
	
	public String getTempFilename() {
		return mTempFilename;
	}
	
	public void setTempFilename(String tempFilename) {
		mTempFilename = tempFilename;
	}

	public HashMap<MetadataType, String> getMetadata() {
		return mMetadata;
	}

	public void setMetadata(HashMap<MetadataType, String> metadata) {
		if (metadata != null) {
			mMetadata = metadata;
		} else {
			mMetadata = new HashMap<FileStorePath.MetadataType, String>();
		}
	}

	/**
	 * Empty input resets everything to defaults and succeeds. "1,img/a.png,t" gives THUMBNAIL,
	 * "img/a.png" and temp "t". Appending US "0" US "v" adds METADATA_TYPE_VALIDITY mapped to "v".
	 * A non-numeric view or type throws NumberFormatException.
	 */
	public boolean parse(String source) {
		if (TextUtils.isEmpty(source)) {
			mView = View.ORIGINAL;
			mPath = null;
			mTempFilename = null;
			mMetadata = new HashMap<FileStorePath.MetadataType, String>();
			return true;
		}
		
		List<String> metaData = StringUtils.split(source, METADATA_SEPARATOR);
		if (metaData != null && metaData.size() >= 1) {
			List<String> values = StringUtils.split(metaData.get(0), SEPARATOR, 3);
			// A head with only one piece, such as "img/a.png", fails and leaves the current fields
			// untouched.
			if (values != null && values.size() >= 2) {
				mView = View.fromInt(Integer.parseInt(values.get(0)));
				mPath = values.get(1);
				mTempFilename = null;
				if (values.size() == 3) {
					mTempFilename = values.get(2);
				}
				
				// parse the metadata
				mMetadata = new HashMap<FileStorePath.MetadataType, String>();
				// Each iteration consumes one type/value pair by advancing i twice. A type with no
				// following value returns false after the head fields have already been
				// overwritten.
				for (int i=1; i<metaData.size(); i++) {
					String type = metaData.get(i);
					i++;
					if (i >= metaData.size()) {
						return false;
					}
					
					String value = metaData.get(i);
					mMetadata.put(MetadataType.fromInt(Integer.parseInt(type)), value);
				}
				return true;
			}
		}

		return false;
	}
	
	/**
	 * An empty path gives an empty string whatever the other fields hold. Only the path is escaped
	 * for commas. Metadata pairs follow in HashMap iteration order, so the string for a given
	 * value may vary when there are several entries.
	 */
	public String str() {		
		if (TextUtils.isEmpty(mPath)) {
			return new String();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toString(mView.ordinal()));
		sb.append(SEPARATOR);
		sb.append(StringUtils.escape(mPath, SEPARATOR));
		
		if (! TextUtils.isEmpty(mTempFilename)) {
			sb.append(SEPARATOR);
			sb.append(mTempFilename);	
		}
		
		if (mMetadata != null && mMetadata.size() > 0) {
			for (Map.Entry<MetadataType, String> entry : mMetadata.entrySet()) {
				MetadataType type = entry.getKey();
				String value = entry.getValue();
				
				sb.append(METADATA_SEPARATOR);
				sb.append(type.ordinal());
				sb.append(METADATA_SEPARATOR);
				sb.append(value);
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (! (obj instanceof FileStorePath)) {
			return false;
		}
		
		FileStorePath other = (FileStorePath)obj;
		if (! TextUtils.equals(mPath, other.mPath)) {
			return false;
		}
		
		if (! (mView == other.mView)) {
			return false;
		}

		if (! TextUtils.equals(mTempFilename, other.mTempFilename)) {
			return false;
		}
		
		if (! mMetadata.equals(other.mMetadata)) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields as equals with the usual multiplier of 31, so equal
		// objects hash equally.
		int result = mPath != null ? mPath.hashCode() : 0;
		result = 31 * result + (mView != null ? mView.hashCode() : 0);
		result = 31 * result + (mTempFilename != null ? mTempFilename.hashCode() : 0);
		result = 31 * result + (mMetadata != null ? mMetadata.hashCode() : 0);
		return result;
	}

	private static class Creator implements Parcelable.Creator<FileStorePath> {
		@Override
		public FileStorePath createFromParcel(Parcel in) {
			return new FileStorePath(in);
		}

		@Override
		public FileStorePath[] newArray(int size) {
			return new FileStorePath[size];
		}

	}
}
