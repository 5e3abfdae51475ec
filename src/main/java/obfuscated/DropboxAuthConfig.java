package obfuscated;

/**
 * Settings of the Dropbox chooser that the app asks for files.
 */
public class DropboxAuthConfig
{
    /**
     * Kind of link the Dropbox chooser hands back, with the intent action that asks for it
     */
    public enum LinkType
    {
        /** A link to the file's content itself */
        DIRECT_LINK("com.dropbox.android.intent.action.GET_DIRECT");

        public final String action;

        LinkType(String action)
        {
            this.action = action;
        }
    }
}
