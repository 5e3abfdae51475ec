package obfuscated;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps multiple dialogs so only one is showing at the same time
 */
public class DialogManager
{
    /**
     * Sorted by priority, with index 0 shown first. Dialogs stay queued while shown until removed.
     * The list's iterators read a snapshot, so loops below can remove entries while iterating.
     */
    private static CopyOnWriteArrayList<CustomDialogFragment> dialogQueue = new CopyOnWriteArrayList<>();

    /**
     * Puts a dialog on the queue.
     *
     * @param dialogParameters The dialog parameters to be queued.
     */
    public static synchronized void enqueue(DialogOptions dialogParameters)
    {
        // With no activity given, showing falls back to the current activity.
        enqueueWithAdapter(dialogParameters, null, null, null);
    }

    /**
     * Puts a dialog on the queue.
     *
     * @param dialogParameters The dialog parameters to be queued.
     * @param activity         reference to activity in which this dialog was called
     */
    public static synchronized void enqueueInActivity(DialogOptions dialogParameters, FragmentActivity activity)
    {
        enqueueWithAdapter(dialogParameters, activity, null, null);
    }

    /**
     * Puts a dialog on the queue.
     *
     * @param dialogParameters The dialog parameters to be queued.
     * @param activity         reference to activity in which this dialog was called
     * @param baseAdapter      base adapter
     */
    public static synchronized void enqueueWithAdapter(DialogOptions dialogParameters,
                                                       FragmentActivity activity, BaseAdapter baseAdapter, AdapterView.OnItemClickListener itemClickListener)
    {

        // Null params are ignored without logging.
        if (dialogParameters != null)
        {
            ReportManagerAPI.debug("DialogManager", "createDialog. id=" + dialogParameters.getInputText());

            addToQueue(dialogParameters, activity, baseAdapter, itemClickListener);
        }
    }

    private static void addToQueue(DialogOptions dialogParameters,
                                   FragmentActivity activity, BaseAdapter baseAdapter, AdapterView.OnItemClickListener itemClickListener)
    {
        int index = indexForPriority(dialogParameters.getPriority());

        // Duplicates are matched by getInputText alone, so a second dialog with the same id is
        // dropped even if its other params differ.
        if (isDialogQueued(dialogParameters))
        {
            ReportManagerAPI.debug("DialogManager", "dialog already in queue");
        }
        else
        {
            dialogQueue.add(index, CustomDialogBuilder.create(dialogParameters, baseAdapter, itemClickListener));

            // Shows only when the new dialog went to the head; otherwise it waits behind dialogs
            // ranked before it.
            if (dialogQueue.size() > 0 && index == 0)
            {
                showInActivity(activity);
            }
        }
    }

    private static boolean isDialogQueued(DialogOptions dialogParameters)
    {
        boolean dialogQueued = false;

        for (int i = 0; i < dialogQueue.size(); i++)
        {
            // Every queued dialog's getInputText must be non-null.
            if (dialogQueue.get(i).getParams().getInputText().equals(dialogParameters.getInputText()))
            {
                dialogQueued = true;
                break;
            }
        }

        return dialogQueued;
    }

    /**
     * Not synchronized; it reads a snapshot of the queue.
     */
    public static boolean containsDialogId(String id)
    {
        boolean containsId = false;

        for (CustomDialogFragment customDialogFragment : dialogQueue)
        {
            if (customDialogFragment.getParams().getInputText().equals(id))
            {
                containsId = true;
                break;
            }
        }

        return containsId;
    }

    /**
     * @param id custom warning dialog id
     * @return true if the queued dialog with this id is visible
     */
    public static synchronized boolean isDialogVisible(String id)
    {

        boolean isVisible = false;

        for (int i = 0; i < dialogQueue.size(); i++)
        {
            if (dialogQueue.get(i).getParams().getInputText().equals(id))
            {
                // Only the first dialog with this id decides the result.
                isVisible = dialogQueue.get(i).isVisible();
                break;
            }
        }

        return isVisible;
    }

    /**
     * @param id  custom warning dialog id
     * @param tag title of the dialog
     * @return true if dialog has same id and is visible
     */
    public static synchronized boolean isVisibleWithTag(String id, String tag)
    {

        boolean isVisible = false;

        for (int i = 0; i < dialogQueue.size(); i++)
        {
            if (dialogQueue.get(i).getParams().getInputText().equals(id))
            {
                isVisible = dialogQueue.get(i).isVisible()
                        && dialogQueue.get(i).getParams().getTitle().equalsIgnoreCase(tag);
                break;
            }
        }

        return isVisible;
    }

    public static synchronized boolean isAnyDialogVisible()
    {
        boolean isAnyDialogVisible = false;

        for (int i = 0; i < dialogQueue.size(); i++)
        {
            if (dialogQueue.get(i).isVisible())
            {
                isAnyDialogVisible = true;
                break;
            }
        }

        return isAnyDialogVisible;
    }

    /**
     * Iterates the dialogs queue and
     * increases index while the queued dialog's
     * priority compares lower than dialogPriority
     */
    private static int indexForPriority(DialogOptions.Priority dialogPriority)
    {
        // Stops at the first priority that compares equal or higher. A new dialog therefore goes
        // ahead of queued ones of equal priority; for example, B into [A, B, C] lands at index 1.
        int index = 0;

        while (index < dialogQueue.size() && dialogQueue.get(index).getParams().getPriority().compareTo(dialogPriority) < 0)
        {
            index++;
        }

        return index;
    }

    public static synchronized void showQueuedDialogs(FragmentManager fragmentManager)
    {
        ReportManagerAPI.debug("DialogManager", "Show dialogs in queue. Priority queue size: " + dialogQueue.size());

        if (dialogQueue.size() > 0)
        {
            for (CustomDialogFragment cdf : dialogQueue)
            {
                ReportManagerAPI.debug("DialogManager", "Show dialog in queue. id: " + cdf.getParams().getInputText()
                        + " | isShown: " + cdf.isDismissBlocked());

                // blockDismiss marks a dialog as shown, so each call shows only the first dialog
                // not yet marked.
                if (!cdf.isDismissBlocked())
                {
                    cdf.blockDismiss();

                    showFragment(fragmentManager, cdf);

                    break;
                }
            }
        }
    }

    /**
     * Creates and shows a dialog with parameters defined at dialogParameters
     *
     * @param dialogParameters The dialog parameters
     */
    public static synchronized void showDialog(FragmentManager fragmentManager, DialogOptions dialogParameters)
    {
        // Bypasses the queue; a dialog shown this way is never tracked here.
        CustomDialogFragment dialog = CustomDialogBuilder.create(dialogParameters);
        showFragment(fragmentManager, dialog);
    }


    private static void showNextQueued()
    {
        if (dialogQueue.size() > 0)
        {
            // Null makes showInActivity use the current activity.
            showInActivity((FragmentActivity) null);
        }
    }

    /**
     * Dismisses all dialogs in the queue that are visible.
     */
    public static synchronized void dismissAll()
    {
        // Dialogs stay in the queue. Dismissing here does not show the next queued dialog.
        for (CustomDialogFragment dialogFragment : dialogQueue)
        {
            if (dialogFragment.isAdded())
            {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    public static synchronized void removeDialog(DialogFragment dialogFragment)
    {
        // Removed before dismissing, so the show triggered by the dismissal runs on a queue
        // without it.
        dialogQueue.remove(dialogFragment);

        dismissFragment(dialogFragment);
    }

    /**
     * Cancels the dialog by its id
     *
     * @param id Id of the dialog to be dismissed
     */
    public static synchronized void cancelDialog(String id)
    {
        dismissById(id, true);
    }

    /**
     * Dismisses the previously defined dialog. Also remove the dialog from queue if exist.
     *
     * @param id  Id of the dialog to be dismissed
     * @param tag Title of the dialog to be dismissed
     */
    public static synchronized void dismissDialogWithTag(String id, String tag)
    {
        for (CustomDialogFragment dialogFragment : dialogQueue)
        {
            String dialogId = dialogFragment.getParams().getInputText();
            String dialogTitle = dialogFragment.getParams().getTitle();
            // Both id and title must match; an empty title never matches.
            if (dialogId.equals(id) && !TextUtils.isEmpty(dialogTitle) && dialogTitle.equalsIgnoreCase(tag))
            {
                dialogFragment.requestDismiss();

                dialogQueue.remove(dialogFragment);

                dismissFragment(dialogFragment);

                break;
            }
        }
    }

    /**
     * Dismisses the previously defined dialog by its title(tag). Also remove the dialog from queue if exist.
     *
     * @param tag Title of the dialog to be dismissed
     */
    public static synchronized void dismissByTag(String tag)
    {
        for (CustomDialogFragment dialogFragment : dialogQueue)
        {
            String dialogTitle = dialogFragment.getParams().getTitle();
            if (!TextUtils.isEmpty(dialogTitle) && dialogTitle.equalsIgnoreCase(tag))
            {
                dialogFragment.requestDismiss();
                dialogQueue.remove(dialogFragment);
                dismissFragment(dialogFragment);
                break;
            }
        }
    }

    private static void dismissById(String id, boolean cancel)
    {
        for (CustomDialogFragment dialogFragment : dialogQueue)
        {
            if (dialogFragment.getParams().getInputText().equals(id))
            {
                // Only true is passed here. False would cast to CustomButtonDialog and keep it
                // queued.
                if (cancel)
                {
                    dialogFragment.requestDismiss();

                    dialogQueue.remove(dialogFragment);
                }
                else
                {
                    ((CustomButtonDialog) dialogFragment).unblockDismiss();
                }
                dismissFragment(dialogFragment);
                break;
            }
        }
    }

    private static int showFragment(FragmentManager fragmentManager, DialogFragment dialogFragment)
    {
        int id;

        ReportManagerAPI.debug("DialogManager", "show. id=" + ((CustomDialogFragment) dialogFragment).getParams().getInputText());

        // Any earlier showing of the same fragment is dismissed first. getInputText becomes the
        // fragment tag.
        dismissFragment(dialogFragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialogFragment, ((CustomDialogFragment) dialogFragment).getParams().getInputText());
        id = ft.commitAllowingStateLoss();

        return id;
    }

    private static void showInActivity(FragmentActivity activity)
    {
        // Falls back to the current activity when the given one is null or finishing. With
        // neither, it only warns and the dialog stays queued.
        if (activity != null && !activity.isFinishing())
        {
            showQueuedDialogs(activity.getSupportFragmentManager());
        }
        else if (BaseActivity.getCurrentActivity() != null && !BaseActivity.getCurrentActivity().isFinishing())
        {
            showQueuedDialogs(BaseActivity.getCurrentActivity().getSupportFragmentManager());
        }
        else
        {
            ReportManagerAPI.warn("DialogManager", "error showing dialog");
        }
    }

    private static void dismissFragment(DialogFragment dialogFragment)
    {
        ReportManagerAPI.debug("DialogManager", "dismiss. id=" + ((CustomDialogFragment) dialogFragment).getParams().getInputText());

        // Only added fragments are dismissed, and only then is the next queued dialog shown. State
        // loss is allowed, so dismissal also works after the activity's state is saved.
        if (dialogFragment.isAdded())
        {
            dialogFragment.dismissAllowingStateLoss();

            showNextQueued();
        }
        else
        {
            ReportManagerAPI.warn("DialogManager", "error dismissing dialog");
        }
    }

    public synchronized static CustomDialogFragment getDialogById(String id)
    {
        CustomDialogFragment customDialogFragment = null;

        // A null or empty id returns null and logs a warning.
        if (!TextUtils.isEmpty(id))
        {
            for (CustomDialogFragment dialogFragment : dialogQueue)
            {
                if (dialogFragment.getParams().getInputText().equals(id))
                {
                    customDialogFragment = dialogFragment;
                    break;
                }
            }
        }
        else
        {
            ReportManagerAPI.warn("DialogManager", "invalid id");
        }

        return customDialogFragment;
    }
}
