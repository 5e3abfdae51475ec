package obfuscated;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Base class for the Custom Dialogs that extends the support library Dialog Fragment.
 */
public class CustomDialogFragment extends DialogFragment {
    /**
     * Tag used on logs
     */
    protected String tag = "CustomDialogFragment";
    /**
     * Dialog parameters to use when building the dialog
     */
    protected DialogOptions params = null;
    /**
     * The content View of the Dialog view
     */
    protected View contentView;
    /**
     * Flag to defer this dialog to be dismissed when onAttach is called
     */
    private boolean dismissPending = false;
    /**
     * Flag to block/unblock dismiss.
     */
    private boolean dismissBlocked;

    /**
     * Default constructor
     */
    public CustomDialogFragment() {
        // The framework recreates fragments through this constructor, so a restored instance has
        // params null and dismisses itself in onResume.
        super();
    }

    /**
     * Constructor used to pass a pre-built DialogOptions to the dialog
     *
     * @param params dialog parameters
     */
    public CustomDialogFragment( DialogOptions params ) {
        super();
        this.params = params;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A dismiss requested before attachment is carried out here. It needs params for the input
        // text passed to DialogManager. The state-loss variant does not throw if the host state is
        // already saved.
        if (dismissPending && params != null) {
            DialogManager.cancelDialog(params.getInputText());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset so that a later attach starts with dismiss unblocked.
        dismissBlocked = false;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);
        // Only dialogs sized to the screen are resized, because the screen dimensions change with
        // orientation.
        if (contentView != null && params != null && params.isCloseOnSelect()) {
            applyDialogSize();
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        // With no dialog, or with a dismiss pending, the fragment is treated as embedded so the
        // superclass does not set up a dialog window.
        if (getDialog() == null || dismissPending) {
            ReportManagerAPI.warn(tag, "invalid dialog state, set dialog to hide");
            super.setShowsDialog(false);
        }

        // If the superclass still throws a NullPointerException, this retries once with
        // showsDialog off. A second failure propagates.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (NullPointerException e) {
            ReportManagerAPI.warn(tag, "invalid dialog state, set dialog to hide");
            super.setShowsDialog(false);
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        if (params != null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Dialog | type=" + params.getMode());
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Dialog | mDialogParams=null");
        }
        contentView = inflater.inflate(R.layout.custom_dialog, container, false);

        // With no params, all dialog setup is skipped, and onResume dismisses the dialog.
        if (params == null) {
            return contentView;
        }
        if (params.isCloseOnSelect()) {
            applyDialogSize();
        }

        // requestWindowFeature only works before the dialog content is set, and that happens after
        // onCreateView, in onActivityCreated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setDimAmount(.5f);
            // Fullscreen dialogs ignore outside touches. Below, setCancelable also stops the back
            // key from closing them.
            getDialog().setCanceledOnTouchOutside(!params.isFullscreen());

            // remove the blur and dim behind the dialog
            if (!params.isDimBackground()) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            // With no dialog, the fragment is shown as a plain view.
            super.setShowsDialog(false);
        }

        setCancelable(!params.isFullscreen());

        // set the title in the dialog
        bindTitle(contentView);

        // apply the container background
        bindBackground(contentView);

        return contentView;
    }

    /**
     * Apply the width and height to the dialog.
     */
    protected void applyDialogSize() {
        // This needs both the activity and the content view, so it does nothing before
        // onCreateView.
        if (getActivity() != null && contentView != null) {
            Point dialogSize = AppUtils.getScreenSize(getActivity());
            // The content is made at least as large as the screen, e.g. at least 1080 x 1920
            // pixels on a 1080 x 1920 screen.
            contentView.setMinimumWidth(dialogSize.x);
            contentView.setMinimumHeight(dialogSize.y);
            int colourResourceId = BaseActivity.getThemeAttributeResourceId(R.attr.customDialogBackgroundColor);
            contentView.setBackgroundColor(CompatUtils.getColorCompat(colourResourceId));
        }
    }

    /**
     * Bind title and title icon to the Dialog View.
     *
     * @param contentView dialog root view
     */
    protected void bindTitle( View contentView ) {
        // Requires params non-null. The title area is hidden when there is no subtitle and no
        // positive title resource id. The subtitle supplies the title text.
        TextView titleText = (TextView) contentView.findViewById(R.id.tv_custom_dialog_title);
        // Set the custom title
        if (TextUtils.isEmpty(params.getSubtitle()) && params.getTitleResId() <= 0) {
            contentView.findViewById(R.id.ll_custom_dialog_title_wrapper).setVisibility(View.GONE);
            contentView.findViewById(R.id.v_custom_dialog_separator).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(params.getSubtitle())) {
                titleText.setText(params.getSubtitle());
            }
            ImageView imageViewIcon = (ImageView) contentView.findViewById(R.id.tv_custom_dialog_title_icon);
            if (imageViewIcon != null) {
                if (params.getTitleResId() > 0) {
                    imageViewIcon.setVisibility(View.VISIBLE);
                    imageViewIcon.setImageDrawable(CompatUtils.getDrawableCompat(params.getTitleResId()));
                } else {
                    imageViewIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies the selected background to the dialog container.
     *
     * @param contentView dialog root view
     */
    protected void bindBackground( View contentView ) {
        final View containerView = contentView.findViewById(R.id.ll_dialog_container);
        if (containerView != null) {
            // Cancelable takes precedence, and with neither flag the layout's own background
            // stays. The list dialog uses the same two flags to choose TOP or BOTTOM gravity.
            if (params.isCancelable()) {
                containerView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogBackgroundTop));
            } else if (params.isCancelOnTouchOutside()) {
                containerView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogBackgroundBottom));
            }
        }
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        super.onCancel(dialog);

        // A primary action replaces the DialogManager cancel. A fullscreen dialog without one only
        // gets the superclass handling.
        if (params != null) {
            if (params.getPrimaryAction() != null) {
                params.getPrimaryAction().onAction(this);
            } else if (!params.isFullscreen()) {
                DialogManager.cancelDialog(params.getInputText());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass handler runs before the callback. With params null, or a fullscreen
        // dialog without a secondary action, nothing runs here.
        if (params != null) {
            if (params.getSecondaryAction() != null) {
                super.onDismiss(dialog);
                params.getSecondaryAction().onAction(this);
            } else if (!params.isFullscreen()) {
                super.onDismiss(dialog);
                DialogManager.cancelDialog(params.getInputText());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Execution continues after this call, so the key listener is still set below.
        if (params == null) {
            dismissAllowingStateLoss();
        }
        if (getDialog() != null) {
            getDialog().setOnKeyListener(createKeyListener());
        }
    }

    /**
     * Creates the key listener used depending of the params.
     */
    protected DialogInterface.OnKeyListener createKeyListener() {
        // Subclasses can override this to supply another listener.
        return new CustomDialogKeyListener(this);
    }

    /**
     * The {@link CustomDialogFragment#params} of this dialog
     *
     * @return the dialog parameters
     */
    public DialogOptions getParams() {
        return params;
    }

    /**
     * Request the dialog to be dismissed once it is attached.
     */
    public void requestDismiss() {
        // Only read in onAttach and onActivityCreated, so a call made after those have run waits
        // for the next attach.
        dismissPending = true;
    }

    /**
     * Block dismiss calls
     */
    public void blockDismiss() {
        // This class only stores the flag, and onDetach clears it.
        dismissBlocked = true;
    }

    /**
     * Unblock dismiss calls. This does not trigger a dismiss.
     */
    public void unblockDismiss() {
        dismissBlocked = false;
    }

    /**
     * Check if dismiss is currently blocked.
     *
     * @return true if dismiss is blocked, false otherwise.
     */
    public boolean isDismissBlocked() {
        return dismissBlocked;
    }

    /**
     * No-op hook that receives updated params. The list and grid dialogs refresh their rows here.
     */
    public void onParamsUpdated( DialogOptions newParams ) {
        // can be used by subclasses
    }
}
