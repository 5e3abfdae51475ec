/*
 * Rebuilds WelcomeWizardPageData objects from a Parcel through their Parcel constructor and
 * allocates typed arrays of them. The untyped Creator methods only delegate to the typed
 * fromParcel and createArray.
 */
package com.calmetra.wmc.welcomewizard;

import android.os.Parcel;
import android.os.Parcelable;

final class WelcomeWizardPageDataCreator implements
        Parcelable.Creator {
    @Override
    public Object createFromParcel( android.os.Parcel parcel ) {
        return fromParcel( parcel );
    }

    @Override
    public Object[] newArray( int size ) {
        return createArray( size );
    }

    public WelcomeWizardPageData fromParcel( Parcel parcel ) {
        return new WelcomeWizardPageData( parcel );
    }

    public WelcomeWizardPageData[] createArray( int size ) {
        return new WelcomeWizardPageData[ size ];
    }

}
