/*
 * Hosts the package details screen. It reads a package ID from the launching intent, checks that
 * the store manager knows that package, and on first creation inserts a fragment chosen by the
 * package type. A missing ID, an unknown package or an unsupported type each finish the activity
 * at once. Activity results with one request code go to the store manager; all others go to the
 * base class.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.store.StoreManager;

import obfuscated.BasePackage;

public class PackageDetailsActivity extends BaseActivity {

    {
        tag = "PackageDetailsActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_package_details);

        // The fragment later reads the same extra from its arguments, which are built from this
        // intent in createFragment.
        String packageId = getIntent().getStringExtra("com.singtel.wavee.release.intent.extra.PACKAGE_ID");
        if (TextUtils.isEmpty(packageId)) {
            ReportManagerAPI.error(tag, "onCreate. Invalid package ID. packageId=" + packageId);
            finish();
            return;
        }

        // Only confirms that the package exists and supplies its type; the fragment looks the
        // package up again on its own.
        BasePackage aPackage = StoreManager.getInstance().getPackage(packageId);
        if (aPackage == null) {
            ReportManagerAPI.error(tag, "makeFragment. Invalid package. aPackage=" + aPackage);
            finish();
            return;
        }

        // With saved state, the fragment manager restores the existing fragment. A new one is
        // created only on first launch, so a restore does not replace the restored fragment.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(aPackage);
            if (fragment == null) {
                finish();
                return;
            }

            // Add the fragment to the main contents.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_fragment_layout, fragment);
            transaction.setTransition(0);
            transaction.commit();
        }
    }

    /**
     * Returns null for unsupported types, and onCreate then finishes the activity.
     */
    private Fragment createFragment(BasePackage aPackage) {
        PackageDetailsFragment<?> fragment = null;
        // Only sticker and selfie sticker packages have a details fragment. For example, any other
        // type is logged here and yields null.
        switch (aPackage.getType()) {
            case STICKERS:
                fragment = StickerPackageDetailsFragment.newInstance(getIntent());
                break;
            case SELFIE_STICKERS:
                fragment = SelfieStickerPackageDetailsFragment.newInstance(getIntent());
                break;
            default:
                ReportManagerAPI.error(tag, "makeFragment. Unexpected package type: " + aPackage.getType());
                break;
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        ReportManagerAPI.debug(tag, "onActivityResult. requestCode=" + requestCode + "; resultCode=" + resultCode + "; data=" + intent);
        switch (requestCode) {
            // Results with this request code go to the store manager, not to the base activity.
            case 40:
                StoreManager.getInstance().onActivityResult(requestCode, resultCode, intent);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }
}
