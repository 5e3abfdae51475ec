package com.calmetra.wmc.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved state of an {@link AmplitudeWaveFormView} from its Parcel form.
 */
final class SavedStateCreator implements Parcelable.Creator<AmplitudeWaveFormView.SavedState> {

    @Override
    public AmplitudeWaveFormView.SavedState createFromParcel(Parcel source) {
        return new AmplitudeWaveFormView.SavedState(source);
    }

    @Override
    public AmplitudeWaveFormView.SavedState[] newArray(int size) {
        return new AmplitudeWaveFormView.SavedState[size];
    }
}
