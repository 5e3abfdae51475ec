/*
 * Starts sharing and invitation flows to Facebook, Twitter and phone contacts. Picture and video
 * shares register a FacebookShareCallback on one lazily created CallbackManager and reset the
 * static shareState, which that callback later fills in so callers can read the outcome. When the
 * Facebook share dialog cannot present a content type, a low-priority notice dialog is queued
 * instead. Contact sharing chooses between a one-to-one chat, a group SMS intent and a broadcast
 * group chat, based on how many recipients there are and on capability flags.
 */
package com.calmetra.wmc.social;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.ShareStateHolder;

public class SocialInviteUtils {
    
    /**
     * Shared state between the facebook callback events and the callers of the share methods
     */
    public static ShareStateHolder shareState = new ShareStateHolder();
    /**
     * Created on the first getCallbackManager call and then reused by every share dialog that
     * registers a callback.
     */
    private static com.facebook.CallbackManager callbackManager = null;

    /**
     * Initialize Facebook Social SDK
     */
    public static void initFacebookSdk() {
        // The guard keeps SDK setup to one run; SdkInitCallback then creates the callback manager
        // once setup finishes.
        if (!com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.FacebookSdk.sdkInitialize(WmcApplication.getContext(), new SdkInitCallback());
        }
    }

    /**
     * Synchronized so that a call from SdkInitCallback and a call from a share method cannot each
     * create their own instance.
     */
    public static synchronized com.facebook.CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = com.facebook.CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Share a Picture on Facebook
     *
     * @param activity      Activity that triggers this action
     * @param picturePath   Picture path to share
     * @param sourceRequest ID of the source that triggered the action
     */
    public static void shareFacebookPicture(final Activity activity, final FileStorePath picturePath, final int sourceRequest) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // When the dialog cannot present photo content, the notice dialog is shown and nothing is
        // shared.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            com.facebook.share.model.SharePhoto photo =
                    new com.facebook.share.model.SharePhoto.Builder()
                            .setImageUrl(Uri.fromFile(new File(FileStore.fullpath(picturePath)))).build();
            com.facebook.share.model.SharePhotoContent content =
                    new com.facebook.share.model.SharePhotoContent.Builder().addPhoto(photo).build();
            // A negative sourceRequest means the share is untracked: no callback is registered and
            // shareState is untouched, but the dialog is still shown.
            if (sourceRequest >= 0) {
                // Reset before showing so that a result left over from an earlier share is not
                // mistaken for this one; onSuccess later writes SUCCESS and the request code.
                SocialInviteUtils.shareState.sourceIndex = sourceRequest;
                SocialInviteUtils.shareState.shareState = ShareStatus.ShareState.SHARE_STATE_NONE;
                // With this flag set, data errors in the content reach the callback's onError
                // instead of being ignored.
                shareDialog.setShouldFailOnDataError(true);
                shareDialog.registerCallback(getCallbackManager(), createFacebookCallback(sourceRequest, "postFacebookPictureOnMyWall"), 50);
            }
            shareDialog.show(content);
        } else {
            // The activity is used only to read the notice dialog's strings.
            showNoFacebookDialog(activity);
        }
    }

    /**
     * Share a Video on Facebook
     *
     * @param activity      Activity that triggers this action
     * @param videoPath     Video path to share
     * @param sourceRequest ID of the source that triggered the action
     */
    public static void shareFacebookVideo(final Activity activity, final FileStorePath videoPath, final int sourceRequest) {
        ShareDialog shareDialog = new ShareDialog(activity);
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            // Unlike the picture share, which uses an image URL, the video is passed as a local
            // file URL.
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(FileStore.fullpath(videoPath)))).build();
            ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();

            // Same tracking rule as for pictures. Here sourceIndex starts at -1 and becomes
            // sourceRequest only if onSuccess runs.
            if (sourceRequest >= 0) {
                SocialInviteUtils.shareState.sourceIndex = -1;
                SocialInviteUtils.shareState.shareState = ShareStatus.ShareState.SHARE_STATE_NONE;
                shareDialog.setShouldFailOnDataError(true);
                shareDialog.registerCallback(getCallbackManager(),
                        createFacebookCallback(sourceRequest, "postFacebookVideoOnMyWall"), 50);
            }
            shareDialog.show(content);
        } else {
            showNoFacebookDialog(activity);
        }
    }

    /**
     * nameMethod is used only as the prefix of FacebookShareCallback's debug logs.
     */
    private static com.facebook.FacebookCallback<Sharer.Result> createFacebookCallback(int sourceRequest, String nameMethod) {
        return new FacebookShareCallback(nameMethod, sourceRequest);
    }

    /**
     * Invite friends using Facebook
     *
     * @param fragment Fragment in which the social network sharing will be displayed
     */
    public static void inviteFacebookFriends(final Fragment fragment) {
        // Invites register no callback, so shareState is not changed by this flow.
        ShareDialog shareDialog = new ShareDialog(fragment);
        String contentTitle = fragment.getString(R.string.social_invite_contact_facebook);

        // The link comes from a string resource and is parsed with Uri.parse when the content is
        // built.
        String contentUrl = fragment.getString(R.string.social_invite_fb_link);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentUrl(Uri.parse(contentUrl)).build();
            shareDialog.show(content);
        } else {
            showNoFacebookDialog(fragment.getActivity());
        }
    }

    /**
     * Queued through DialogManager at low priority rather than shown at once; its OK button uses
     * DismissDialogListener, which just closes it.
     */
    private static void showNoFacebookDialog(final Activity activity) {
        DialogManager.enqueue(
                new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                        .setInputText("SMS Cost May Apply Warning")
                        .setSubtitle(activity.getResources().getString(R.string.social_no_facebook_title))
                        .setPositiveButton(activity.getResources().getString(R.string.social_no_facebook))
                        .addButton(activity.getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new DismissDialogListener())
                        .build());
    }

    /**
     * Invite friends using Twitter
     *
     * @param fragment Fragment in which the social network sharing will be displayed
     */
    public static void inviteTwitterFriends(final Fragment fragment) {
        // The invite text is URL-encoded as UTF-8 and placed in the tweet intent's text parameter;
        // for example, "Join me" becomes "Join+me".
        String contentTweet = fragment.getString(R.string.social_invite_contact_twitter);
        String uriToTweet = null;
        try {
            uriToTweet = String.format("https://twitter.com/intent/tweet?text=%s", URLEncoder.encode(contentTweet, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure only an error is logged, and uriToTweet keeps its initial
            // null.
            ReportManagerAPI.error("SocialInviteUtils", "UTF-8 should always be supported URLEncoder.encode() failed for text[" + contentTweet + "]");
        }
        // The intent, built by createViewPackageIntent, is aimed at the com.twitter.android
        // package.
        fragment.getActivity().startActivity(IntentCreator.GoogleImageIntents.createViewPackageIntent(fragment.getActivity(), "com.twitter.android", uriToTweet));
    }

    /**
     * Invite contacts
     *
     * @param activity          Activity that triggers this action
     * @param uriList           List of URIs to invite
     * @param pendingMessageToSend Pending message to automatically send to each contact
     */
    public static void shareWithContacts(Activity activity, HashSet<URI> uriList, String pendingMessageToSend) {
        // Only a set of exactly one URI takes this branch; an empty set falls through to the
        // many-recipient path below.
        if (uriList.size() == 1) {
            // With SMS intercept available, the single contact gets an in-app chat; without it, a
            // group SMS intent is opened for that one contact.
            if (CapabilityFlags.isSmsInterceptAvailable()) {
                // Create for a specific contact in the list
                URI uri = uriList.iterator().next();
                // A contact blocked for SMS is sent to BlackListUtils.showBlockedDialog with a
                // ChatShareRunnable that can open the same chat later; an unblocked contact gets
                // the chat straight away.
                if (BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.SMS)) {
                    BlackListUtils.showBlockedDialog(uri,
                            new ChatShareRunnable(activity, uri, pendingMessageToSend),
                            ServiceFeature.SMS);

                } else {
                    activity.startActivity(IntentCreator.ConversationIntents.createChatWithTechAndMessageIntent(activity, uri, TechUtils.getDefaultXmsTech(), pendingMessageToSend, false));
                }
            } else {
                // Show list of contacts and set text
                activity.startActivity(IntentCreator.MessageIntents.createGroupSmsIntent(uriList, pendingMessageToSend));
            }
        } else {
            // With SMS broadcast enabled, a broadcast group chat is started and
            // GroupChatShareCallback opens its send screen once the chat exists; otherwise all
            // recipients go into one group SMS intent.
            if (CapabilityFlags.isSmsBroadcastEnabled()) {
                // Create broadcast sms
                for (URI uri : uriList) {
                    URIUtils.convertURI(uri, URIUtils.Schema.SCHEMA_SMS);
                }

                // Create a BroadCast
                GroupChatAPI.startGroupChat(new GroupChatShareCallback(activity, pendingMessageToSend), GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST, uriList, new byte[0]);
            } else {
                // Show list of contacts and set text
                activity.startActivity(IntentCreator.MessageIntents.createGroupSmsIntent(uriList, pendingMessageToSend));
            }
        }
    }

    /**
     * Returns one username per URI, in list order, with duplicates kept; an empty list gives an
     * empty result, and a null element throws NullPointerException.
     */
    public static List<String> getUsernames(final List<URI> uris) {
        final List<String> result = new ArrayList<>();
        for (final URI u : uris) {
            result.add(u.getUsername());
        }
        return result;
    }

}
