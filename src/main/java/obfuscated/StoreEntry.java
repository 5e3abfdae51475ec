package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.store.ui.StoreFragment;

/**
 * Base row of the store list. Subclasses build the row view and report one of the TYPE_ constants
 * as its view type.
 */
public abstract class StoreEntry<T extends BasePackage> implements LoadStateListener
{
    public static int TYPE_CATALOG = 0;
    public static int TYPE_PACKAGE = 1;
    public static int TYPE_STICKER = 2;
    public static int TYPE_FOOTER = 3;

    protected StoreFragment fragment;
    protected T item;
    protected View itemView;

    public StoreEntry(StoreFragment fragment, T item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    public T getItem()
    {
        return item;
    }

    /**
     * Generate a view bound to an item from the backing list.
     * 
     * @param convertView
     *            if not null, a recycled view to be used for setting a new model
     * @param inflater
     *            a layout inflater for created view
     * @return the view prepared with the item
     */
    public final View getView(View convertView, LayoutInflater inflater, ViewGroup parent)
    {
        // Keeps the last view returned so the entry can refresh it later. recycle clears it.
        itemView = inflateView(convertView, inflater, parent);
        return itemView;
    }

    public final void recycle()
    {
        // Final so the view reference is always dropped before the subclass hook runs.
        itemView = null;
        onRecycle();
    }

    protected void onRecycle()
    {
    }

    protected abstract View inflateView(View convertView, LayoutInflater inflater, ViewGroup parent);

    public abstract int getViewType();

    @Override
    public void onCancelled()
    {
    }

    @Override
    public void onSuccess()
    {
    }

    @Override
    public void onFailure()
    {
        // The error is shown only while the fragment is attached and resumed and its activity is
        // not finishing. Otherwise the failure stays silent.
        if (fragment != null && fragment.isAdded() && fragment.isResumed() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing())
            StoreUtils.showInstallError();
    }
}
