/*
 * Shows terms text with a title, background and up to three typed buttons, all taken from params;
 * text of 1500 characters or more is revealed in 1500-character pages. onCreateView shows the
 * portion given by pageIndex and registers the dialog with the scroll view. The scroll view's
 * onAction callback appends the next page and advances pageIndex until -1 marks the whole text as
 * shown. Links are rebuilt after every change to the text. Button clicks, key events and links are
 * handed to small listener classes that hold this dialog.
 */
package obfuscated;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.CustomScrollView;
import com.calmetra.wmc.themes.ThemesManager;

public class CustomTermsDialog extends CustomDialogFragment implements com.calmetra.wmc.components.ActionListener
{
    /**
     * Number of 1500-character pages already shown, or -1 once the rest has been appended. It
     * outlives the view, so a recreated view shows the same prefix.
     */
    private int pageIndex = 1;

    public CustomTermsDialog()
    {
        tag = "CustomTermsDialog";
    }

    public CustomTermsDialog(DialogOptions dialogOptions)
    {
        super(dialogOptions);

        tag = "CustomTermsDialog";

        // With a shadow, the dialog uses the frameless style with the theme's dialog theme.
        if (params.hasShadow())
        {
            setStyle(DialogFragment.STYLE_NO_FRAME, ThemesManager.getInstance().getDialogTheme());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ReportManagerAPI.debug(tag, "start creating terms dialog");

        if (params != null)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Dialog | type=" + params.getMode());
        }
        else
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Dialog | mDialogParams=null");
        }

        contentView = inflater.inflate(R.layout.custom_dialog_terms, container, false);

        // Without params only the bare layout is returned and nothing is bound.
        if (params == null)
        {
            return contentView;
        }

        if (params.isCloseOnSelect())
        {
            applyDialogSize();
        }

        // getDialog() is null when the fragment is not shown as a dialog; setShowsDialog(false)
        // then lets the layout be used as a plain view.
        if (getDialog() != null)
        {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The 0.5 dim only applies while FLAG_DIM_BEHIND is set; the branch below clears that
            // flag when dimming is off.
            getDialog().getWindow().setDimAmount(0.5f);
            getDialog().setCanceledOnTouchOutside(!params.isFullscreen());

            if (!params.isDimBackground())
            {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        else
        {
            super.setShowsDialog(false);
        }

        // Full-screen terms dialogs cannot be cancelled, matching the outside-touch rule above.
        setCancelable(!params.isFullscreen());

        //----TITLE-----------------------------------------------//
        bindTitle(contentView);

        //----BACKGROUND-----------------------------------------------//
        bindBackground(contentView);

        //----MESSAGE-----------------------------------------------//
        String message = params.getPositiveButton();
        // The message text is read from params.getPositiveButton().
        if (!TextUtils.isEmpty(message))
        {
            TextView textView = (TextView) contentView.findViewById(R.id.tv_custom_dialog_message);
            textView.setVisibility(View.VISIBLE);
            // Example: a 4000-character message with pageIndex 1 shows characters 0 to 1500 and
            // listens for scrolling. A 1499-character message is shown whole, and no scroll
            // listener is set.
            if (message.length() >= 1500 && pageIndex != -1)
            {
                textView.setText(message.substring(0, pageIndex * 1500));
                CustomScrollView scroll = (CustomScrollView) contentView.findViewById(R.id.sv_view);
                if (scroll != null)
                {
                    scroll.setScrollViewListener(this);
                }
            }
            else
            {
                textView.setText(message);
            }

            linkifyMessage(textView);
        }

        //----BUTTONS-----------------------------------------------//
        if (params.getButtons() != null)
        {
            for (DialogButton button : params.getButtons())
            {
                TextView tvButton = null;
                // Each button type maps to its own view, so a second button of the same type
                // rewrites the text and listener of that same view.
                switch (button.getType())
                {
                    case BUTTON_POSITIVE:
                        tvButton = (TextView) contentView.findViewById(R.id.inc_custom_dialog_button_positive);
                        break;

                    case BUTTON_NEUTRAL:
                        tvButton = (TextView) contentView.findViewById(R.id.inc_custom_dialog_button_neutral);
                        break;

                    case BUTTON_NEGATIVE:
                        tvButton = (TextView) contentView.findViewById(R.id.inc_custom_dialog_button_negative);
                        break;
                }

                tvButton.setVisibility(View.VISIBLE);
                tvButton.setText(button.getText());
                tvButton.setOnClickListener(new TermsButtonClickListener(this, button));
            }
        }

        return contentView;
    }

    @Override
    protected void bindBackground(View contentView)
    {
        View background = contentView.findViewById(R.id.ll_dialog_container);
        if (background != null)
        {
            // The background comes from a theme attribute; layouts without the container are left
            // unchanged.
            background.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogTermsBackground));
        }
    }

    @Override
    public void onAction()
    {
        TextView textMessage = (TextView) contentView.findViewById(R.id.tv_custom_dialog_message);
        if (textMessage == null || params == null)
        {
            return;
        }

        // Trace for 4000 characters: the first call appends 1500 to 3000 and sets pageIndex to 2,
        // and the second appends 3000 to 4000 and sets it to -1; later calls do nothing. A message
        // of exactly 1500 characters gets an empty append and goes straight to -1.
        if (pageIndex != -1)
        {
            int startPosition = (pageIndex * 1500);
            int endPosition = (pageIndex * 1500) + 1500;
            if (endPosition >= params.getPositiveButton().length())
            {
                endPosition = params.getPositiveButton().length();
                pageIndex = -1;
            }
            else
            {
                pageIndex++;
            }
            String content = params.getPositiveButton().substring(startPosition, endPosition);

            // disable views before the insert into textview
            if (contentView != null)
            {
                contentView.findViewById(R.id.sv_view).setEnabled(false);
                textMessage.setEnabled(false);
                textMessage.append(content);
                // Links are rebuilt over the whole text, so the appended part gets them too.
                linkifyMessage(textMessage);
                textMessage.setEnabled(true);
                contentView.findViewById(R.id.sv_view).setEnabled(true);
            }
        }
    }

    @Override
    protected DialogInterface.OnKeyListener createKeyListener()
    {
        // Key events go to TermsKeyListener, which consumes none of them.
        return new TermsKeyListener(this);
    }

    private void linkifyMessage(TextView textView)
    {
        // Each link found is passed to TermsLinkListener, which only logs it.
        Linkify.linkifyTextView(textView, 1, new TermsLinkListener(this));
    }
}
