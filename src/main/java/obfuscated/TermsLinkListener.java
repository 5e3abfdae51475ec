/*
 * Link checker for terms text that logs each link's URL and type under the dialog's tag and
 * returns false for every link.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

class TermsLinkListener implements ValueChecker
{
    final CustomTermsDialog dialog;

    TermsLinkListener(CustomTermsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean accepts(String string, int type)
    {
        ReportManagerAPI.debug(this.dialog.tag, "on link url: " + string + " link type: " + type);
        return false;
    }
}
