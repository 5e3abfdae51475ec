package obfuscated;

import com.singtel.wavee.release.R;

/**
 * Attribute sets of the app's custom views, as declared in res/values/attrs.xml. The indexes the
 * views read are those of the generated R.styleable arrays: for the font views 0 is the font
 * style (fontFace) and 1 the font file name (fontFile).
 */
public final class FontStyleIds
{
    public static final class Styleable
    {
        public static final int[] com_calmetra_wmc_components_FontTextView = R.styleable.com_calmetra_wmc_components_FontTextView;
        public static final int[] com_calmetra_wmc_components_FontEditText = R.styleable.com_calmetra_wmc_components_FontEditText;
        public static final int[] com_calmetra_wmc_components_FontButton = R.styleable.com_calmetra_wmc_components_FontButton;
        public static final int[] com_calmetra_wmc_components_FontCheckBox = R.styleable.com_calmetra_wmc_components_FontCheckBox;
        public static final int[] com_calmetra_wmc_components_AmplitudeWaveFormView = R.styleable.com_calmetra_wmc_components_AmplitudeWaveFormView;
        public static final int[] com_calmetra_wmc_components_ClippedCornersImageView = R.styleable.com_calmetra_wmc_components_ClippedCornersImageView;
        public static final int[] DigitsEditText = R.styleable.DigitsEditText;
        public static final int[] ContactPhotoView = R.styleable.ContactPhotoView;
        public static final int[] CustomSeekBar = R.styleable.CustomSeekBar;
        /** index 0 is android:button */
        public static final int[] CompoundButton = R.styleable.CompoundButton;

        private Styleable()
        {
        }
    }

    private FontStyleIds()
    {
    }
}
