package obfuscated;

import com.singtel.wavee.release.R;

/**
 * Attribute sets of the app's action bar, as declared in res/values/attrs.xml.
 */
public final class ResourceIds
{
    public static final class Styleable
    {
        /** index 0 is the overflow icon */
        public static final int[] com_calmetra_wmc_components_actionbar_ActionBar = R.styleable.com_calmetra_wmc_components_actionbar_ActionBar;

        private Styleable()
        {
        }
    }

    private ResourceIds()
    {
    }
}
