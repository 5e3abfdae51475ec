/*
 * Holds criteria for content-share lookups: a direction flag, a share type, a peer URI, and lists
 * of ids to include and to exclude. The setters return this so calls can be chained. The class is
 * Parcelable, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order. Type and peer stay null until they are set.
 */
package com.calmetra.wmc.contentshare;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.wcl.URI;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ShareAction;

public class ContentShareFilter implements Parcelable {

    /**
     * This is 0 while unset. setIncoming stores 1 for true and 2 for false, so callers must
     * compare the int and not treat it as a boolean.
     */
    private int incoming = 0;
    private ShareAction.ShareType type = null;
    private URI peer = null;
    private List<Integer> ids;
    private List<Integer> idsToExclude;

    public ContentShareFilter() {
        ids = new ArrayList<Integer>();
        idsToExclude = new ArrayList<Integer>();
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, two serializables, then the two
     * lists. Changing one side alone misreads every later field.
     */
    ContentShareFilter(Parcel _in) {
        incoming = _in.readInt();
        // Type and peer travel through Java serialization, so a null value comes back as null.
        type = (ShareAction.ShareType) _in.readSerializable();
        peer = (URI) _in.readSerializable();
        ids = new ArrayList<Integer>();
        // readList appends into the list it is given, which is why a fresh list is created just
        // before each read.
        _in.readList(ids, Integer.class.getClassLoader());
        idsToExclude = new ArrayList<Integer>();
        _in.readList(idsToExclude, Integer.class.getClassLoader());
    }

    public int getIncoming() {
        return incoming;
    }

    public ContentShareFilter setIncoming(boolean incoming) {
        this.incoming = incoming ? 1 : 2;
        return this;
    }

    public ShareAction.ShareType getType() {
        return type;
    }

    public ContentShareFilter setType(ShareAction.ShareType type) {
        this.type = type;
        return this;
    }

    public URI getPeer() {
        return peer;
    }

    public ContentShareFilter setPeer(URI peer) {
        this.peer = peer;
        return this;
    }

    /**
     * Returns the field itself, so a caller's changes to this list change the filter.
     */
    public List<Integer> getIds() {
        return ids;
    }

    /**
     * No duplicate check is made, so adding 5 twice stores 5 twice.
     */
    public ContentShareFilter addId(int id) {
        ids.add(id);
        return this;
    }


    public List<Integer> getIdsToExclude() {
        return idsToExclude;
    }

    public ContentShareFilter addIdToExclude(int id) {
        idsToExclude.add(id);
        return this;
    }

    @Override
    public String toString() {
        return "ContentShareFilter [mIncoming=" + incoming + ", mType=" + type + ", mPeer=" + peer + ", mIds=" + ids + ", mIdsToExclude=" + idsToExclude + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel _out, int flags) {
        _out.writeInt(incoming);
        _out.writeSerializable(type);
        _out.writeSerializable(peer);
        _out.writeList(ids);
        _out.writeList(idsToExclude);
    }

    /**
     * The Parcelable contract requires this static field. It delegates to
     * ContentShareFilterCreator.
     */
    public static final Parcelable.Creator<ContentShareFilter> CREATOR = new ContentShareFilterCreator();

}
