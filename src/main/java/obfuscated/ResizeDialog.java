package obfuscated;

/**
 * Dialog used to pick the size a file is sent with: the sizes are the rows of the list, and the
 * custom view (the "use as default" checkbox) is shown below them.
 */
public class ResizeDialog extends CustomListDialogFragment {

    public ResizeDialog() {
        super();
        tag = "ResizeDialog";
    }

    /**
     * Constructor used to pass a pre-built DialogOptions to the dialog
     *
     * @param params dialog parameters
     */
    public ResizeDialog(DialogOptions params) {
        super(params);
        tag = "ResizeDialog";
    }
}
