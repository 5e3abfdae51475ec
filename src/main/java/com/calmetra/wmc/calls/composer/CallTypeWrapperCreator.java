/*
 * Parcelable creator that rebuilds CallTypeWrapper objects through the wrapper's Parcel
 * constructor and allocates wrapper arrays for the framework.
 */
package com.calmetra.wmc.calls.composer;

import android.os.Parcel;
import android.os.Parcelable;

final class CallTypeWrapperCreator implements Parcelable.Creator<CallComposerFragment.CallTypeWrapper> {
    @Override
    public CallComposerFragment.CallTypeWrapper createFromParcel(Parcel source) {
      return new CallComposerFragment.CallTypeWrapper(source);
    }

    @Override
    public CallComposerFragment.CallTypeWrapper[] newArray(int size) {
      // Returns an array of nulls of the requested length.
      return new CallComposerFragment.CallTypeWrapper[size];
    }
  }
