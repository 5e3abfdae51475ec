/*
 * Decides which first-run guide overlays to show on a screen and shows them together in one dialog
 * fragment. The provider supplies the candidate guide types, an anchor view for each, and the
 * activity. Types whose preference flag is already true are dropped, and if none remain the
 * controller destroys itself. resume posts the display to the view's message queue, while
 * resumeWithDelay first waits for a layout whose height differs from a reference value. Each
 * pending type becomes an item whose margins and offsets come from its anchor's size and screen
 * location, and the items go to a new or reused dialog; the listener and posted runnable re-check
 * isInvalid, since destroy can clear the shared fields in between.
 */
package com.calmetra.wmc.appguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.appguide.AppGuides.AppGuideType;
import com.calmetra.wmc.components.CenteredImageSpan;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obfuscated.AppModuleManager;

/**
 * Lifecycle is resume or resumeWithDelay, then pause, then destroy; after destroy every entry
 * point returns early because isInvalid is true.
 */
public class AppGuideController {

    /**
     * Its height, tree observer and message queue decide when guides appear. It is null after
     * destroy and package-private so the listener and runnable can read it.
     */
    View view;
    /**
     * Supplies the guide types, the anchor views and the activity used for resources and
     * preferences. A null value means the controller is destroyed.
     */
    AppGuideProvider callback;
    /**
     * This is the dialog currently held. While it is null, showAppGuide first looks for an
     * attached dialog under the class-name tag before creating one.
     */
    AppGuideScreenDialog appGuideDialog;

    public AppGuideController(AppGuideProvider callback, View view) {
        ReportManagerAPI.debug("AppGuideController", "created. View=" + this.view + " | Callback=" + this.callback);
        this.callback = callback;
        this.view = view;
    }

    /**
     * Resume the app guide controller, showing the guides once the view's layout height changes.
     *
     * @param invalidateOrientation {@code true} to compare against a zero height instead of the current view height
     */
    public void resumeWithDelay(boolean invalidateOrientation) {
        ReportManagerAPI.debug("AppGuideController", "resumeWithDelay. View=" + view + " | Callback=" + callback);

        // When the controller is invalid or the display_app_guide boolean under Configurations is
        // false, the method returns and no listener is registered.
        if (isInvalid() || !AppModuleManager.getInstance()
                .getBooleanArgument("Configurations", "display_app_guide")) {
            return;
        }

        final List<AppGuideType> appGuidesToBeShown = filterUnshownGuides(callback.getAvailableAppGuidesTypes());

        // Every available guide is already flagged as shown here, so destroy clears the fields and
        // any later resume call stops at the isInvalid check.
        if (appGuidesToBeShown.isEmpty()) {
            ReportManagerAPI.debug("AppGuideController", "resumeWithDelay() appGuidesToBeShown is empty! destroing controller...");
            destroy();
            return;
        }

        /**
         * With invalidateOrientation the guides are shown on the first layout with a non-zero
         * height; otherwise they wait until the view's height changes.
         */
        final int lastHeight = invalidateOrientation ? 0 : view.getHeight();

        // Example: with a current height of 1200 and invalidateOrientation false, layouts at 1200
        // are ignored and the first layout at any other height, say 700, triggers the display.
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // The listener removes itself from this same observer, and the controller keeps no
        // reference to it.
        viewTreeObserver.addOnGlobalLayoutListener(
                new GlobalLayoutResumeListener(this, viewTreeObserver, lastHeight, appGuidesToBeShown));
    }

    /**
     * Resume the app guide controller and post the showing of the pending guides to the view.
     */
    public void resume() {
        ReportManagerAPI.debug("AppGuideController", "resume. View=" + view + " | Callback=" + callback);

        if (isInvalid() || !AppModuleManager.getInstance()
                .getBooleanArgument("Configurations", "display_app_guide")) {
            return;
        }

        final List<AppGuideType> appGuidesToBeShown = filterUnshownGuides(callback.getAvailableAppGuidesTypes());

        // Unlike resumeWithDelay, no debug line is written before destroying.
        if (appGuidesToBeShown.isEmpty()) {
            destroy();
            return;
        }

        // The display is not immediate even here; it runs later from the view's queue.
        postShowAppGuide(appGuidesToBeShown);
    }

    /**
     * Pause the app guide controller and remove the app guide dialog.
     */
    public void pause() {
        ReportManagerAPI.debug("AppGuideController", "pause. App guide controller pause");
        // callback and view are kept, so a later resume can show the guides again.
        dismissAppGuide();
    }

    /**
     * Destroy the app guide controller
     */
    public void destroy() {
        ReportManagerAPI.debug("AppGuideController", "destroy. App guide controller was destroyed");
        // Once cleared, isInvalid and isDestroyed both return true, so a runnable or layout
        // listener still pending sees that and does nothing.
        callback = null;
        view = null;
        appGuideDialog = null;
    }

    /**
     * @return {@code true} if the controller is destroyed. Otherwise {@code false}.
     */
    public boolean isDestroyed() {
        // Only the callback is checked, whereas isInvalid also checks the view.
        return callback == null;
    }

    /**
     * @return {@code true} if the controller is invalid, {@code false} otherwise.
     */
    final boolean isInvalid() {
        return view == null || callback == null;
    }

    /**
     * Post the show app guide runnable to make sure that the views are created.
     */
    void postShowAppGuide(final List<AppGuideType> appGuidesToBeShown) {
        // view must be non-null; each caller reaches this only after isInvalid returned false.
        view.post(new ShowGuidesRunnable(this, appGuidesToBeShown));
    }

    /**
     * Build the app guide items of the given {@code appGuidesTypes} and display the {@link com.calmetra.wmc.appguide.AppGuideScreenDialog}
     *
     * @param appGuidesTypes the guide types to show
     */
    void showAppGuide(final List<AppGuideType> appGuidesTypes) {

        // A type whose anchor view is null yields no item, so the list can be shorter than the
        // type list or empty.
        ArrayList<AppGuideItem> appGuideItems = buildGuideItems(appGuidesTypes);

        ReportManagerAPI.debug("AppGuideController", "showAppGuide. appGuidesToBeShown=" + appGuidesTypes.size() + " | appGuideItems=" + appGuideItems.size());

        // Empty means nothing to point at, so any dialog still shown is closed.
        if (appGuideItems.isEmpty()) {
            dismissAppGuide();
        } else if (appGuideDialog == null) {
            FragmentActivity activity = callback.getActivity();

            // Both the provider's activity and the activity BaseActivity reports as current must
            // be live. Otherwise the method returns with appGuideDialog still null, so a later
            // call tries again.
            if (activity == null || activity.isFinishing()
                    || BaseActivity.getCurrentActivity() == null
                    || BaseActivity.getCurrentActivity().isFinishing()) {
                return;
            }

            FragmentManager manager = activity.getSupportFragmentManager();
            // Finding an existing fragment under this tag reuses it rather than adding a second
            // guide dialog.
            appGuideDialog = (AppGuideScreenDialog) manager.findFragmentByTag(AppGuideScreenDialog.class.getName());

            if (appGuideDialog != null) {
                appGuideDialog.updateGuides(appGuideItems);
            } else {
                appGuideDialog = AppGuideScreenDialog.newInstance(appGuideItems);
                // This same tag is what the lookup above finds on later calls.
                appGuideDialog.show(manager, AppGuideScreenDialog.class.getName());
            }
        } else {
            // A dialog already held just receives the new item list in place.
            appGuideDialog.updateGuides(appGuideItems);
        }
    }

    /**
     * Remove the app guide dialog
     */
    private void dismissAppGuide() {
        ReportManagerAPI.debug("AppGuideController", "dismissAppGuide. mAppGuideDialog=" + appGuideDialog);
        // The reference is cleared only when the dialog was added; a dialog that is not added
        // stays referenced.
        if (appGuideDialog != null && appGuideDialog.isAdded()) {
            appGuideDialog.dismiss();
            appGuideDialog = null;
        }
    }

    /**
     * @return the available app guides that were not shown
     */
    private List<AppGuideType> filterUnshownGuides(List<AppGuideType> appGuideTypes) {
        List<AppGuideType> appGuidesToBeShown = new ArrayList<>();
        // A null list gives an empty result, which both resume paths treat as nothing to show.
        if (appGuideTypes != null) {
            for (AppGuideType appGuideType : appGuideTypes) {
                // A type counts as shown only when its preference key holds true. A missing key
                // defaults to false, so that type stays pending.
                if (!AppPreferences.getBoolean(callback.getActivity(), appGuideType.getPreferenceKey(), false)) {
                    appGuidesToBeShown.add(appGuideType);
                }
            }
        }
        return appGuidesToBeShown;
    }

    /**
     * Items come out in two groups: first the switch-handled types in list order, then at most one
     * chat top item.
     */
    private ArrayList<AppGuideItem> buildGuideItems(List<AppGuideType> appGuidesToBeShown) {
        ArrayList<AppGuideItem> appGuideItems = new ArrayList<>();
        // Builds the items of the guides that have an anchor view
        for (AppGuideType appGuideType : appGuidesToBeShown) {
            View anchorView = callback.getAppGuideAnchorView(appGuideType);

            if (anchorView == null) {
                ReportManagerAPI.debug("AppGuideController", "showAppGuide. anchorView is null. appGuideType=" + appGuideType);
                continue;
            }

            // CHAT_ADD_PARTICIPANTS, CHAT_SWITCH_TECH and any other type without a case add
            // nothing here; the two chat types are combined below.
            switch (appGuideType) {
                case BASIC_HOME_SCREEN_CONTACT:
                    appGuideItems.add(makeBasicHomeScreenContactGuide(anchorView));
                    break;
                case MESSAGE_COMPOSER_ADD_PARTICIPANTS:
                    appGuideItems.add(makeMessageComposerAddParticipantsGuide(anchorView));
                    break;
                case CALL_LOG_DIALER_CALL_COMPOSER:
                    appGuideItems.add(makeCallLogDialerCallComposerGuide(anchorView));
                    break;
                case CHAT_SHARE:
                    appGuideItems.add(makeChatShareGuide(anchorView));
                    break;
                case CHAT_QUICK_SHARE:
                    appGuideItems.add(makeChatQuickShareGuide(anchorView));
                    break;
            }
        }

        /**
         * The chat top guide combines CHAT_ADD_PARTICIPANTS and CHAT_SWITCH_TECH when both are
         * pending, otherwise it shows whichever one of them is pending.
         */
        if (appGuidesToBeShown.contains(AppGuideType.CHAT_ADD_PARTICIPANTS) && appGuidesToBeShown.contains(AppGuideType.CHAT_SWITCH_TECH)) {
            // The combined item is anchored only on the add-participants view. If that view is
            // null, no chat top item is added, even when a switch-tech anchor exists.
            View anchorView = callback.getAppGuideAnchorView(AppGuideType.CHAT_ADD_PARTICIPANTS);
            if (anchorView != null) {
                appGuideItems.add(makeChatGroupGuide(anchorView));
            }
        } else if (appGuidesToBeShown.contains(AppGuideType.CHAT_ADD_PARTICIPANTS)) {
            View anchorView = callback.getAppGuideAnchorView(AppGuideType.CHAT_ADD_PARTICIPANTS);
            if (anchorView != null) {
                appGuideItems.add(makeChatAddParticipantsGuide(anchorView));
            }
        } else if (appGuidesToBeShown.contains(AppGuideType.CHAT_SWITCH_TECH)) {
            View anchorView = callback.getAppGuideAnchorView(AppGuideType.CHAT_SWITCH_TECH);
            if (anchorView != null) {
                appGuideItems.add(makeChatSwitchTechGuide(anchorView));
            }
        }

        return appGuideItems;
    }

    private AppGuideItem makeChatGroupGuide(View anchorView) {
        // The item carries the keys of both guides, and its text is the add-participants text,
        // three line breaks, then the switch-tech text.
        String[] appGuideTypes = new String[] {
                "preferences_app_guide_chat_switch_tech",
                "preferences_app_guide_chat_add_participants"
        };

        AppGuideItem.Builder builder = createChatTopGuideBuilder(anchorView);
        builder.setLabels(Arrays.asList(appGuideTypes))
                .setText(getString(R.string.app_guide_chat_group_chat) + "\n\n\n" + getString(R.string.app_guide_chat_switch_tech));
        return builder.build();
    }

    private AppGuideItem makeChatSwitchTechGuide(View anchorView) {
        ArrayList<String> appGuideTypes = AppUtils.toArrayList(new String[] {
                "preferences_app_guide_chat_switch_tech"
        });

        AppGuideItem.Builder builder = createChatTopGuideBuilder(anchorView);
        builder.setLabels(appGuideTypes)
                .setText(getString(R.string.app_guide_chat_switch_tech));
        return builder.build();
    }

    private AppGuideItem makeChatAddParticipantsGuide(View anchorView) {

        ArrayList<String> appGuideTypes = AppUtils.toArrayList(new String[] {
                "preferences_app_guide_chat_add_participants"
        });

        AppGuideItem.Builder builder = createChatTopGuideBuilder(anchorView);
        builder.setLabels(appGuideTypes)
                .setText(getString(R.string.app_guide_chat_group_chat));

        return builder.build();
    }

    /**
     * Creates the app guide item builder used to show either the
     * {@link com.calmetra.wmc.appguide.AppGuides.AppGuideType#CHAT_ADD_PARTICIPANTS CHAT_ADD_PARTICIPANTS}
     * {@link com.calmetra.wmc.appguide.AppGuides.AppGuideType#CHAT_SWITCH_TECH CHAT_SWITCH_TECH}
     * or both together.
     *
     * @param anchorView guide view
     */
    private AppGuideItem.Builder createChatTopGuideBuilder(View anchorView) {
        //gets the view size in pixels
        final int[] viewSize = getViewSize(anchorView);
        final int labelRightMargin = getDimensionPixelOffset(R.dimen.app_guide_text_margin);
        // The top margin is the anchor's full height.
        final int imageTopMargin = viewSize[1];
        // Example: an anchor 96 px wide with a chat right margin of 16 px gives 48 + 16 = 64 px.
        final int imageRightMargin = (viewSize[0] / 2) + getDimensionPixelOffset(R.dimen.app_guide_chat_right_margin);

        ReportManagerAPI.debug("AppGuideController",
                "makeChatTopGuide. imageTopMargin=" + imageTopMargin +
                        " | imageRightMargin=" + imageRightMargin);

        // The builder is returned unbuilt so each caller can set its own labels and text before
        // build.
        return new AppGuideItem.Builder()
                .setAlignment(AppGuides.ImagePosition.IMAGE_ON_TOP)
                .setPaddings(getDimensionPixelOffset(R.dimen.app_guide_chat_bottom_width), 0, 0, 0)
                .setPosition(AppGuides.AnchorCorner.TOP_RIGHT)
                .setMargins(0, imageTopMargin, imageRightMargin, 0)
                .setHeight(R.drawable.joyn_wit_white_tutorial_arrow_02)
                .setMarginTop(5)
                .setOffsets(0, labelRightMargin, viewSize[0] / 2, 0)
                .setTextSize(5)
                .setScale(getDimension(R.dimen.app_guide_text_size_large));
    }

    private AppGuideItem makeChatShareGuide(View anchorView) {
        //gets the view size in pixels
        final int[] viewLocation = getViewSize(anchorView);
        // viewLocation holds the width and height from getViewSize, and this array holds the real
        // screen position. The anchor's screen x becomes the left padding and half its width the
        // left margin.
        final int[] locationOnScreen = AppUtils.getLocationOnScreen(anchorView);
        // The bottom margin is the anchor's height plus this dimension, e.g. 100 + 12 = 112 px.
        final int imageBottomMargin = getDimensionPixelOffset(R.dimen.app_guide_chat_bottom_margin);
        final int labelRightMargin = getDimensionPixelOffset(R.dimen.app_guide_text_margin);

        ReportManagerAPI.debug("AppGuideController",
                "makeChatShareGuide. "
                        + "viewLocation in X=" + locationOnScreen[0]
                        + " | viewLocation in Y=" + locationOnScreen[1]);

        return new AppGuideItem.Builder()
                .setLabels(AppUtils.toArrayList(new String[] {
                        "preferences_app_guide_chat_share"
                }))
                .setPaddings(locationOnScreen[0], 0, 0, 0)
                .setAlignment(AppGuides.ImagePosition.IMAGE_ON_BOTTOM)
                .setPosition(AppGuides.AnchorCorner.BOTTOM_LEFT)
                .setWidth(getDimensionPixelOffset(R.dimen.app_guide_chat_bottom_width))
                .setMargins((viewLocation[0] / 2), 0, 0, viewLocation[1] + imageBottomMargin)
                .setHeight(R.drawable.joyn_wit_white_tutorial_arrow_03)
                .setMarginTop(3)
                .setOffsets(labelRightMargin, 0, 0, labelRightMargin)
                .setText(getString(R.string.app_guide_chat_share))
                .build();
    }

    private AppGuideItem makeChatQuickShareGuide(View anchorView) {
        //gets the view size in pixels
        final int[] viewLocation = getViewSize(anchorView);
        final int targetWidth = getDimensionPixelOffset(R.dimen.app_guide_chat_bottom_width);
        final int labelRightMargin = getDimensionPixelOffset(R.dimen.app_guide_text_margin);
        // Example: an anchor 120 px wide and a target width of 80 px give |120 - 80| / 2 = 20.
        // Math.abs keeps the result non-negative when the anchor is narrower than the target.
        final int imageRightMargin = Math.abs(viewLocation[0] - targetWidth) / 2;

        ReportManagerAPI.debug("AppGuideController",
                "makeChatQuickShareGuide. "
                        + "imageRightMargin=" + imageRightMargin);

        return new AppGuideItem.Builder()
                .setLabels(AppUtils.toArrayList(new String[] {
                        "preferences_app_guide_chat_quick_share"
                }))
                .setAlignment(AppGuides.ImagePosition.IMAGE_ON_BOTTOM)
                .setPosition(AppGuides.AnchorCorner.BOTTOM_RIGHT)
                .setWidth(targetWidth)
                .setMargins(0, 0, imageRightMargin, viewLocation[1])
                .setHeight(R.drawable.joyn_wit_white_tutorial_arrow_04)
                .setMarginTop(5)
                .setOffsets(0, 0, labelRightMargin, labelRightMargin)
                .setText(getString(R.string.app_guide_chat_quick_share))
                .build();
    }

    private AppGuideItem makeCallLogDialerCallComposerGuide(View anchorView) {
        //gets the view size in pixels
        final int[] viewSize = getViewSize(anchorView);
        final int[] viewLocation = AppUtils.getLocationOnScreen(anchorView);
        // The screen size is read from the provider's activity, so the margins below are distances
        // to the screen's right and bottom edges.
        final Point screenSize = AppUtils.getScreenSize((Context) callback.getActivity());
        // Example: on a 1080 x 1920 screen, an anchor at x 900 that is 120 px wide gives 1080 -
        // 900 - 60 = 120.
        final int imageRightMargin = screenSize.x - viewLocation[0] - (viewSize[0] / 2);
        // Continuing the example, an anchor top at y 1700 gives 1920 - 1700 = 220.
        final int imageBottomMargin = screenSize.y - viewLocation[1];
        final int labelRightMargin = getDimensionPixelOffset(R.dimen.app_guide_text_margin);
        // Continuing the example with a 24 px text margin, the result is 1080 - 900 - 24 = 156.
        final int labelRight = screenSize.x - viewLocation[0] - labelRightMargin;

        ReportManagerAPI.debug("AppGuideController",
                "makeCallLogDialerCallComposerGuide. "
                        + "viewLocation in X=" + viewLocation[0]
                        + " | viewLocation in Y=" + viewLocation[1]
                        + " | labelRightMargin=" + labelRight);

        return new AppGuideItem.Builder()
                .setLabels(AppUtils.toArrayList(new String[] {
                        "preferences_app_guide_call_log_dialer_call_composer"
                }))
                .setAlignment(AppGuides.ImagePosition.IMAGE_ON_BOTTOM)
                .setPosition(AppGuides.AnchorCorner.BOTTOM_RIGHT)
                .setMargins(0, 0, imageRightMargin, imageBottomMargin)
                .setHeight(R.drawable.joyn_wit_white_tutorial_arrow_05)
                .setMarginTop(5)
                .setOffsets(labelRightMargin, 0, labelRight, labelRightMargin)
                .setText(getString(R.string.app_guide_dialer_call_composer))
                .setScale(getDimension(R.dimen.app_guide_text_size_large))
                .setTextSize(5)
                .build();
    }

    private AppGuideItem makeMessageComposerAddParticipantsGuide(View anchorView) {
        //gets the view size in pixels
        final int[] viewSize = getViewSize(anchorView);
        final int[] viewLocation = AppUtils.getLocationOnScreen(anchorView);
        // The screen location includes the status bar, so that offset is removed
        final int statusBarOffset = getStatusBarOffset(callback.getActivity());
        // Example: an anchor top at y 300, an offset of 72 and a height of 96 give 300 - 72 + 48 =
        // 276.
        final int imageTopMargin = viewLocation[1] - statusBarOffset + viewSize[1] / 2;
        final int labelRightMargin = getDimensionPixelOffset(R.dimen.app_guide_text_margin);

        ReportManagerAPI.debug("AppGuideController",
                "makeMessageComposerAddParticipantsGuide. "
                        + "viewLocation in X=" + viewLocation[0]
                        + " | viewLocation in Y=" + viewLocation[1]);

        return new AppGuideItem.Builder()
                .setLabels(AppUtils.toArrayList(new String[] {
                        "preferences_app_guide_message_composer_add_participants"
                }))
                .setAlignment(AppGuides.ImagePosition.IMAGE_ON_TOP)
                .setPosition(AppGuides.AnchorCorner.TOP_RIGHT)
                .setMargins(0, imageTopMargin, viewSize[0], 0)
                .setHeight(R.drawable.joyn_wit_white_tutorial_arrow_01)
                .setMarginTop(5)
                .setOffsets(0, labelRightMargin, 0, 0)
                .setText(buildSelectContactsText())
                .setTextSize(5)
                .build();
    }

    private AppGuideItem makeBasicHomeScreenContactGuide(View anchorView) {
        //gets the view size in pixels
        final int[] viewSize = getViewSize(anchorView);
        final int[] viewLocation = AppUtils.getLocationOnScreen(anchorView);
        // The screen location includes the status bar, so that offset is removed
        final int statusBarOffset = getStatusBarOffset(callback.getActivity());
        final int imageWidthSize;
        final int imageHeightSize;

        Drawable dragDrawable = CompatUtils.getDrawableCompat(R.drawable.joyn_wit_white_tutorial_drag);

        if (dragDrawable != null) {
            imageWidthSize = dragDrawable.getIntrinsicWidth();
            // Only half the drawable's intrinsic height enters the vertical centring below.
            imageHeightSize = dragDrawable.getIntrinsicHeight() / 2;
        } else {
            // Without the drawable both sizes are zero, so the margins reduce to the anchor's
            // position plus half its size.
            imageWidthSize = 0;
            imageHeightSize = 0;
        }

        final int imageLeftMargin = viewLocation[0] + Math.abs(imageWidthSize - viewSize[0]) / 2;
        // Example: a 120 x 240 drawable (half height 120) and an 80 x 100 anchor at (40, 300) with
        // a 72 px offset give left 40 + 20 = 60 and top 300 - 72 + 10 = 238.
        final int imageTopMargin = viewLocation[1] - statusBarOffset + Math.abs(imageHeightSize - viewSize[1]) / 2;

        ReportManagerAPI.debug("AppGuideController",
                "makeBasicHomeScreenContactGuide. "
                        + "imageLeftMargin=" + imageLeftMargin
                        + " | imageTopMargin=" + imageTopMargin);

        return new AppGuideItem.Builder()
                .setLabels(AppUtils.toArrayList(new String[] {
                        "preferences_app_guide_basic_home_screen_contact"
                }))
                .setAlignment(AppGuides.ImagePosition.IMAGE_ON_TOP)
                .setPosition(AppGuides.AnchorCorner.TOP_LEFT)
                .setMargins(imageLeftMargin, imageTopMargin, 0, 0)
                .setHeight(R.drawable.joyn_wit_white_tutorial_drag)
                .setMarginTop(3)
                .setOffsets(getDimensionPixelOffset(R.dimen.app_guide_contact_text_left_margin),
                        getDimensionPixelOffset(R.dimen.app_guide_contact_text_top_margin),
                        getDimensionPixelOffset(R.dimen.app_guide_contact_text_right_margin),
                        0)
                .setTextSize(1)
                .setText(getString(R.string.app_guide_favorites_android))
                .setScale(getDimension(R.dimen.app_guide_text_size_large))
                .build();
    }

    /**
     * Each of these helpers goes through callback, so none may run after destroy. The item
     * builders only run after showAppGuide passed the isInvalid checks.
     */
    private float getDimension(int resource) {
        return callback.getActivity().getResources().getDimension(resource);
    }

    private int getDimensionPixelOffset(int resource) {
        return callback.getActivity().getResources().getDimensionPixelOffset(resource);
    }

    private String getString(int resource) {
        return callback.getActivity().getString(resource);
    }

    /**
     * Returns {width, height}. A view with zero height is measured with unspecified specs, giving
     * its desired size, and that measurement replaces its measured dimensions until the next
     * layout.
     */
    private int[] getViewSize(View view) {
        final int[] viewSize = new int[2];
        if (view.getHeight() != 0) {
            viewSize[0] = view.getWidth();
            viewSize[1] = view.getHeight();
        } else {
            int unspecified = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            viewSize[0] = view.getMeasuredWidth();
            viewSize[1] = view.getMeasuredHeight();
        }
        return viewSize;
    }

    /**
     * Each span range comes from indexOf on the whole text, which finds the first occurrence. If a
     * part also appears earlier in the text, its span covers that earlier occurrence.
     */
    private SpannableStringBuilder buildSelectContactsText() {
        //defines the different text sizes
        final int largeTextSize = getDimensionPixelOffset(R.dimen.app_guide_text_size_large);
        final int smallTextSize = getDimensionPixelOffset(R.dimen.app_guide_text_size_small);

        //defines the strings
        final String select_contacts = getString(R.string.app_guide_chat_composer_select_contacts);
        final String group_names = getString(R.string.app_guide_chat_composer_contacts_rcs_are);
        final String rcsTxt = getString(R.string.app_guide_chat_composer_contacts_rcs_color);
        final String sms_names = getString(R.string.app_guide_chat_composer_contacts_other_are);
        final String smsTxt = getString(R.string.app_guide_chat_composer_contacts_other_color);

        //the whole text
        final String wholeText = select_contacts + "\n\n\n" + group_names +
                " " + rcsTxt +
                " " + sms_names +
                " " + smsTxt;

        SpannableStringBuilder text = new SpannableStringBuilder(wholeText);

        //select contacts text
        text.setSpan(
                new AbsoluteSizeSpan(largeTextSize),
                wholeText.indexOf(select_contacts),
                wholeText.indexOf(select_contacts) + select_contacts.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The two description parts use the small size, while the two colour parts get image spans
        // built from label bitmaps.
        text.setSpan(
                new AbsoluteSizeSpan(smallTextSize),
                wholeText.indexOf(group_names),
                wholeText.indexOf(group_names) + group_names.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //rcs text
        Bitmap rcsChipBitmap =
                createLabelBitmap(rcsTxt, BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipJoynBackground));
        // The application context is passed, so the span holds no reference to the activity.
        CenteredImageSpan rcsChipImageSpan =
                new CenteredImageSpan(callback.getActivity().getApplicationContext(), rcsChipBitmap);
        text.setSpan(rcsChipImageSpan,
                wholeText.indexOf(rcsTxt),
                wholeText.indexOf(rcsTxt) + rcsTxt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setSpan(
                new AbsoluteSizeSpan(smallTextSize),
                wholeText.indexOf(sms_names),
                wholeText.indexOf(sms_names) + sms_names.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //sms text
        Bitmap smsChipBitmap =
                createLabelBitmap(smsTxt, BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipSmsBackground));
        CenteredImageSpan smsChipImageSpan =
                new CenteredImageSpan(callback.getActivity().getApplicationContext(), smsChipBitmap);
        text.setSpan(smsChipImageSpan,
                wholeText.indexOf(smsTxt),
                wholeText.indexOf(smsTxt) + smsTxt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }

    /**
     * Inflates a detached label TextView, which the throwaway LinearLayout only gives layout
     * parameters. It sizes the label from the text width and the background's nine-patch padding,
     * lays it out at that size, and draws it into a new ARGB_8888 bitmap.
     */
    private Bitmap createLabelBitmap(String text, int bgResId) {
        TextView cellView = (TextView) LayoutInflater.from(callback.getActivity()).
                inflate(R.layout.app_guide_label, new LinearLayout(callback.getActivity()), false);

        //gets the textview paint
        Paint paint = cellView.getPaint();
        float[] widths = new float[1];
        paint.getTextWidths(" ", widths);
        int horizontalPadding = 0;
        int verticalPadding = 0;

        // A resource id of zero or less skips the background, and both paddings stay zero.
        if (bgResId > 0) {
            cellView.setBackgroundResource(bgResId);
            //create a ninePatchDrawable is the only way to get the text padding programmatically
            final NinePatchDrawable npd =
                    (NinePatchDrawable) CompatUtils.getDrawableCompat(bgResId);
            Rect rect = new Rect();
            // When the drawable is null, rect stays all zero and so do both paddings.
            if (npd != null) {
                npd.getPadding(rect);
            }
            //updates text padding
            horizontalPadding = rect.left + rect.right;
            verticalPadding = rect.top + rect.bottom;
        }

        //sets the text
        cellView.setText(text);
        //gets the view width
        int customSpace = (int) AppUtils.dpToPx(3.0F);
        // Example: at density 2, a text width of 41.6 px and 20 px of horizontal padding give 41 +
        // 6 + 20 = 67 px.
        int cellWidth = (int)
                Math.floor(paint.measureText(text, 0, text.length()))
                        + customSpace + horizontalPadding;
        //gets the height of the associated size
        int cellHeight = ((int) AppUtils.dpToPx(19.0F)) + verticalPadding;

        //creates the bitmap and adjust their size
        int unspecified = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED);
        // The height does not depend on the text: at density 2 with 8 px of vertical padding it is
        // 38 + 8 = 46 px. Measuring comes before layout, and layout forces the computed size
        // instead of the measured one.
        cellView.measure(unspecified, unspecified);
        cellView.layout(0, 0, cellWidth, cellHeight);
        //creates the bitmap
        Bitmap bitmap =
                Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
        // The bitmap matches the laid-out size exactly, so everything drawn outside those bounds
        // is clipped.
        final Canvas canvas = new Canvas(bitmap);
        //draws the text
        cellView.draw(canvas);

        return bitmap;
    }

    /**
     * Gets a status bar offset. Uses the status bar height if not a tablet. Otherwise uses it only
     * when the window's visible display frame does not start at the top.
     *
     * @param activity the activity to use for check
     * @return the correct status bar offset.
     */
    private static int getStatusBarOffset(Activity activity) {
        int statusBarOffset = 0;
        // On a phone the status bar height is always subtracted.
        if (!DeviceUtils.isTabletDevice()) {
            statusBarOffset = AppUtils.getStatusBarHeight(activity);
        } else {
            Rect rect = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // A top of 0 means the visible frame starts at the window's top edge, so no offset is
            // applied.
            if (rect.top != 0) {
                statusBarOffset = AppUtils.getStatusBarHeight(activity);
            }
        }
        return statusBarOffset;
    }
}
