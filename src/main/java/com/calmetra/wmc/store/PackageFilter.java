/*
 * Holds the criteria for picking packages from the store: three tri-state flags, lists of states,
 * types and ids, and a search string. The fluent setters return the same instance so calls can be
 * chained. The object travels between components as a Parcelable. writeToParcel and the Parcel
 * constructor must read and write the fields in the same order. The copy constructor copies the
 * flags and the criteria, but both filters then hold the same list objects.
 */
package com.calmetra.wmc.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import obfuscated.BasePackage;

/**
 * Class that includes a list of parameters to filter the list of packages or items to get from the Store.
 *
 */
public class PackageFilter implements Parcelable
{
    /**
     * Defines the featured flag. Value:
     * <p>
     * 0 - not defined
     * <br>
     * 1 - true
     * <br>
     * 2 - false
     */
    private int mFeatured;

    /**
     * Defines the preloaded flag. Value:
     * <p>
     * 0 - not defined
     * <br>
     * 1 - true
     * <br>
     * 2 - false
     */
    private int mPreloaded;

    /**
     * Defines the include bundled flag. Value:
     * <p>
     * 0 - not defined
     * <br>
     * 1 - true
     * <br>
     * 2 - false
     */
    private int mIncludeBundled;

    /**
     * List of states to filter
     */
    private List<BasePackage.PackageState> mStates;

    /**
     * List of types to filter
     */
    private List<BasePackage.PackageType> mTypes;

    /**
     * List of package identities to filter
     */
    private List<String> mIds;

    /**
     * Search criteria
     */
    private String mCriteria;

    /**
     * Starts with every flag at 0 (not defined), empty state, type and id lists, and a null
     * criteria, so the filter restricts nothing yet.
     */
    public PackageFilter()
    {
        mFeatured = 0;
        mPreloaded = 0;
        mIncludeBundled = 0;
        mStates = new ArrayList<>();
        mTypes = new ArrayList<>();
        mIds = new ArrayList<>();
        mCriteria = null;
    }

    PackageFilter(Parcel in)
    {
        // Runs first because readList appends into an existing list; without these empty lists the
        // reads below would fail on null.
        this();
        mFeatured = in.readInt();
        mPreloaded = in.readInt();
        mIncludeBundled = in.readInt();
        in.readList(mStates, BasePackage.PackageState.class.getClassLoader());
        in.readList(mTypes, BasePackage.PackageType.class.getClassLoader());
        in.readList(mIds, String.class.getClassLoader());
        mCriteria = in.readString();
    }

    /**
     * Flags and criteria are copied by value, but the three lists are shared, so calling addState,
     * addType or addId on either filter changes both.
     */
    public PackageFilter(PackageFilter other)
    {
        mFeatured = other.mFeatured;
        mPreloaded = other.mPreloaded;
        mIncludeBundled = other.mIncludeBundled;
        mStates = other.mStates;
        mTypes = other.mTypes;
        mIds = other.mIds;
        mCriteria = other.mCriteria;
    }

    public int getFeatured()
    {
        return mFeatured;
    }

    /**
     * Maps the boolean onto the tri-state code: setFeatured(false) stores 2, not 0, so "false"
     * stays distinct from "not set".
     */
    public PackageFilter setFeatured(boolean featured)
    {
        mFeatured = (featured ? 1 : 2);
        return this;
    }

    public int getPreloaded()
    {
        return mPreloaded;
    }

    public int getIncludeBundled()
    {
        return mIncludeBundled;
    }

    public PackageFilter setIncludeBundled(boolean includeBundled)
    {
        mIncludeBundled = (includeBundled ? 1 : 2);
        return this;
    }

    public List<BasePackage.PackageState> getStates()
    {
        return mStates;
    }

    /**
     * Keeps the given list itself rather than copying it. If null is passed, a later addState
     * throws a NullPointerException.
     */
    public PackageFilter setStates(List<BasePackage.PackageState> states)
    {
        mStates = states;
        return this;
    }

    /**
     * Appends to whichever list is current, including one given to setStates; the same state can
     * be added more than once.
     */
    public PackageFilter addState(BasePackage.PackageState state)
    {
        mStates.add(state);
        return this;
    }

    public List<BasePackage.PackageType> getTypes()
    {
        return mTypes;
    }

    public PackageFilter setTypes(List<BasePackage.PackageType> types)
    {
        mTypes = types;
        return this;
    }

    public PackageFilter addType(BasePackage.PackageType type)
    {
        mTypes.add(type);
        return this;
    }

    public List<String> getIds()
    {
        return mIds;
    }

    /**
     * Ids are kept in insertion order, and a repeated id is stored again.
     */
    public PackageFilter addId(String id)
    {
        mIds.add(id);
        return this;
    }

    public String getCriteria()
    {
        return mCriteria;
    }

    public PackageFilter setCriteria(String criteria)
    {
        mCriteria = criteria;
        return this;
    }

    @Override
    public String toString()
    {
        return "PackageFilter [mFeatured=" + mFeatured + ", mPreloaded=" + mPreloaded + ", mIncludeBundled="
                + mIncludeBundled + ", mStates=" + mStates + ", mTypes=" + mTypes + ", mIds=" + mIds + ", mCriteria="
                + mCriteria + "]";
    }

    // @formatter:off
    /***********************************************************************************************
     * Parcelable interface methods and constructor
     **********************************************************************************************/
    // @formatter:on

    public static final Parcelable.Creator<PackageFilter> CREATOR = new PackageFilterCreator();

    /**
     * Returns 0 because the parcel holds only ints, lists and a string, with no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must exactly match the read order in the Parcel constructor: three flags,
     * then states, types, ids, then criteria. A null criteria is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mFeatured);
        dest.writeInt(mPreloaded);
        dest.writeInt(mIncludeBundled);
        dest.writeList(mStates);
        dest.writeList(mTypes);
        dest.writeList(mIds);
        dest.writeString(mCriteria);
    }
}
