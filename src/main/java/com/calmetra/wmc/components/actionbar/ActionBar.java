package com.calmetra.wmc.components.actionbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.CustomDialogFragment;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.DialogRow;
import obfuscated.CustomDialogAdapter;
import obfuscated.ResourceIds;

/**
 * Frame that holds one inflated bar layout at child index 0, with an optional custom view added
 * beside it. Background setters are redirected to that child, and visibility flags are tracked as
 * a bitmask in displayOptions.
 */
public class ActionBar extends FrameLayout
		implements View.OnTouchListener, BaseActivity.KeyHandler
{

	private static final String TAG = "ActionBar";

	private static final String MENU_ACTIONS = "Action bar actions";

	private static final String OVERFLOW_ACTION = "Overflow";

	/**
	 * Display flags are distinct powers of two so they can be combined. Their values match the
	 * ones documented for setDisplayOptions.
	 */
	private static final int DISPLAY_SHOW_BACK = 1;
	private static final int DISPLAY_SHOW_TITLE = 2;
	private static final int DISPLAY_SHOW_ICON = 4;
	private static final int DISPLAY_SHOW_LEFT_ITEMS = 8;
	private static final int DISPLAY_SHOW_CENTER_ITEMS = 16;
	private static final int DISPLAY_SHOW_RIGHT_ITEMS = 32;
	private static final int DISPLAY_SHOW_CUSTOM = 64;

	private static final int TITLE_ALIGN_LEFT = 0;
	private static final int TITLE_ALIGN_CENTER = 1;
	private static final int TITLE_ALIGN_RIGHT = 2;

	private LayoutInflater inflater;

	ActionItemManager leftActions;
	ActionItemManager centerActions;
	ActionItemManager rightActions;

	private AttributeSet attributeSet;

	private View customView;

	/**
	 * Set when a background setter runs before child 0 exists, such as while the superclass
	 * constructor is still running. applyBackground later replays android:background from the
	 * attributes.
	 */
	private boolean pendingBackground;
	private boolean touchConsumed;

	boolean mainBar = false;
	private Set<OverflowMenuListener> listeners;

	boolean menuKeyHandled = false;

	private int overflowIconRes;
	private Comparator<ActionItem> overflowComparator;
	private int displayOptions = 0;
	private ActionBarPolicy state;

	/**
	 * Interface used to receive an event when the actionbar asks the fragment
	 * if the popup menu is visible or not
	 */
	public interface MenuVisibilityListener
	{
		/**
		 * @return true if the popup menu is being shown, false otherwise
		 */
		boolean isMenuVisible();
	}

	/**
	 * Interface used to receive an event when the actionbar asks the fragment
	 * when a item on popup menu is selected
	 */
	public interface ItemSelectedListener
	{
		/**
		 * Called when item is selected on popup menu
		 * 
		 * @param position
		 *            Position of selected item on popup menu
		 */
		void onItemSelected(int position);
	}

	/**
	 * Constructor
	 * 
	 * @param context Context
	 */
	public ActionBar(Context context)
	{
		super(context);
		initialize(null);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            Attribute set for this view
	 */
	public ActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            Attribute set for this view
	 * @param defStyle
	 *            Define style for struct
	 */
	public ActionBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	/**
	 * View initialization
	 * 
	 * @param attrs
	 *            Attribute set for this view
	 */
	private void initialize(AttributeSet attrs)
	{
		// Must be stored before inflateLayout, because applyBackground reads the background from
		// this attribute set.
		attributeSet = attrs;
		state = new ActionBarPolicy(this);
		leftActions = new ActionItemManager(state);
		centerActions = new ActionItemManager(state);
		rightActions = new ActionItemManager(state);
		// Concurrent set, so a listener may add or remove itself while showOverflowMenu is
		// iterating without a ConcurrentModificationException.
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<OverflowMenuListener, Boolean>());
		inflateLayout();
		readAttributes();
	}

	/**
	 * Inflate the layout
	 */
	private void inflateLayout()
	{
		Context context = getContext();
		inflater = LayoutInflater.from(context);
		View actionbarView = inflater.inflate(R.layout.actionbar, this, false);
		// Height comes from the dimension resource, not from the inflated layout's own params.
		addView(actionbarView, LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.action_bar_default_height));

		applyBackground();
		// The back area starts disabled and is only enabled by setBackAction with an item.
		findViewById(R.id.ll_back_action).setEnabled(false);
	}

	/**
	 * Applies the background to the action bar (if pending)
	 */
	private void applyBackground()
	{
		// Runs only after child 0 exists, so setBackgroundColor and setBackgroundDrawable below
		// reach the child. A drawable passed to a setter before inflation is not kept; only the
		// XML attribute is reapplied.
		if (pendingBackground)
		{
			int attribute = android.R.attr.background;
			TypedArray backgroundArray = getContext().obtainStyledAttributes(attributeSet, new int[] { attribute });
			TypedValue backgroundValue = new TypedValue();
			backgroundArray.getValue(0, backgroundValue);

			// Color values carry the ARGB in data. Anything else is treated as a drawable resource
			// id.
			if (backgroundValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && backgroundValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
				setBackgroundColor(backgroundValue.data);
			else
				setBackgroundDrawable(CompatUtils.getDrawableCompat(backgroundValue.resourceId));

			backgroundArray.recycle();
		}
	}

	/**
	 * Reads views attributes
	 */
	private void readAttributes()
	{
		readStyleAttributes();
	}

	/**
	 * Reads the attributes defined through style sheet
	 */
	private void readStyleAttributes()
	{
		TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, ResourceIds.Styleable.com_calmetra_wmc_components_actionbar_ActionBar);
		// Uses index 0 of the styleable. When the attribute is absent, it falls back to the
		// theme's actionBarMoreIcon.
		overflowIconRes = typedArray.getResourceId(0, BaseActivity.getThemeAttributeResourceId(R.attr.actionBarMoreIcon));
		typedArray.recycle();
	}

	public void setAsMainActionBar(BaseFragment fragment)
	{
		attachToFragment(fragment, null);
	}

	/**
	 * Sets the ActionBar as the main ActionBar in the
	 * UI and registers an event to hide/show the menu.
	 * 
	 * @param fragment the {@link BaseFragment} on which the ActionBar will be registered
	 * @param listener the listener called to know when to hide/show the menu
	 */
	public void attachToFragment(BaseFragment fragment, MenuVisibilityListener listener)
	{
		ReportManagerAPI.debug(TAG, "Setting ActionBar as main: " + this);
		// Requires the fragment to be added and attached to an activity. Otherwise the call only
		// logs a warning.
		boolean initialized = fragment != null && fragment.isAdded() && fragment.getActivity() != null;
		if (initialized)
		{
			// Check if current platform has physical menu key
			boolean mustForceShowOverflowButton = AppUtils.deviceHasMenuKey();
			// Without a menu key, nothing is registered, including the visibility observer, and
			// the bar does not become main.
			if (!mustForceShowOverflowButton)
			{
				ReportManagerAPI.debug(TAG, "The device has no permanent Menu key. No need to set the ActionBar as main.");
			}
			else
			{
				// Set ActionBar as main
				if (listener == null)
				{
					BaseActivity activity = (BaseActivity) fragment.getActivity();
					ReportManagerAPI.debug(TAG, "setAsMainActionBar. fragment=" + fragment);
					mainBar = true;
					menuKeyHandled = false;

					// Intercept press on menu key
					activity.registerKeyHandler(KeyEvent.KEYCODE_MENU, this);

					// Rebuilt after mainBar is set, so the right group and overflow button are
					// recreated under the new state.
					populateRightActions();
				}

				// Register menu visibility listener
				fragment.subscribeMenuVisibilityEvents(new FragmentMenuVisibilityListener(this, fragment, listener));
			}
		}
		else
		{
			ReportManagerAPI.warn(TAG, "The UI is not fully initialized. This ActionBar won't be set as main.");
		}
	}

	public boolean isMainActionBar()
	{
		return mainBar;
	}

	public boolean isMenuKeyHandled()
	{
		return menuKeyHandled;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void setBackground(Drawable background)
	{
		// Before child 0 exists, the drawable is dropped and only the pending flag is recorded.
		if (getChildCount() > 0)
			CompatUtils.setBackgroundCompat(getChildAt(0), background);
		else
			pendingBackground = true;
	}

	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		if (getChildCount() > 0)
			CompatUtils.setBackgroundCompat(getChildAt(0), d);
		else
			pendingBackground = true;
	}

	@Override
	public void setBackgroundResource(int resid)
	{
		if (getChildCount() > 0)
			getChildAt(0).setBackgroundResource(resid);
		else
			pendingBackground = true;
	}

	@Override
	public void setBackgroundColor(int color)
	{
		if (getChildCount() > 0)
			getChildAt(0).setBackgroundColor(color);
		else
			pendingBackground = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The overflow dialog is cancelled because its position came from the old layout. Right
		// actions are recomputed, and the refresh is posted so it runs after the new layout.
		super.onSizeChanged(w, h, oldw, oldh);

		// Dismiss the overflow dialog
		DialogManager.cancelDialog(MENU_ACTIONS);

		// Re-checks overflow for right actions
		if (!rightActions.isEmpty())
		{
			rightActions.refresh();
			ViewStub rightActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_right_actions_stub);
			View rightActionsView = rightActionsStub != null ? rightActionsStub.inflate() : findViewById(R.id.ll_actionbar_right_actions);
			rightActionsView.post(new ActionBarRefreshRunnable(this));
		}

		// oldh is 0 on the first layout, so the height runnable only runs on later size changes.
		if (oldh != 0)
			post(new ActionBarHeightRunnable(this));
	}

	public boolean isAtBottom()
	{
		int screenCenter = (getRootView().getBottom() + getRootView().getTop()) / 2;
		int viewCenter = (getBottom() + getTop()) / 2;
		return viewCenter > screenCenter;
	}

	public void setOverflowActionsComparator(Comparator<ActionItem> comparator)
	{
		overflowComparator = comparator;
	}

	/**
	 * Sets whether to show the back navigation or not.
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowBackEnabled(boolean enabled)
	{
		View backAction = findViewById(R.id.ll_back_action);
		View backIcon = backAction.findViewById(R.id.iv_actionbar_back);

		setDisplayFlag(DISPLAY_SHOW_BACK, enabled);

		backIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);

		// Back and icon share ll_back_action. The container stays visible while either flag is
		// set, so the flag is updated before this check.
		boolean toHide = !enabled && !BitMaskUtils.intersects(displayOptions, DISPLAY_SHOW_ICON);
		backAction.setVisibility(toHide ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets whether to show the title or not.
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowTitleEnabled(boolean enabled)
	{
		setDisplayFlag(DISPLAY_SHOW_TITLE, enabled);
		getTitleContainer().setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets whether to show the icon or not.
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowIconEnabled(boolean enabled)
	{
		View backAction = findViewById(R.id.ll_back_action);
		View titleIcon = backAction.findViewById(R.id.iv_actionbar_title_icon);

		setDisplayFlag(DISPLAY_SHOW_ICON, enabled);

		titleIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);

		boolean toHide = !enabled && !BitMaskUtils.intersects(displayOptions, DISPLAY_SHOW_BACK);
		backAction.setVisibility(toHide ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets whether to show a custom view or not. The custom view
	 * must be previously set using {@link ActionBar#setCustomView(View)}
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowCustomEnabled(boolean enabled)
	{
		// When no custom view is set, the flag is not recorded. A later setDisplayOptions will
		// therefore still see the bit as different and retry.
		if (customView == null)
			ReportManagerAPI.warn(TAG, "Custom view was not set yet. Discarding.");
		else
		{
			setDisplayFlag(DISPLAY_SHOW_CUSTOM, enabled);
			customView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets whether to show the left-related items or not.
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowActionsLeftEnabled(boolean enabled)
	{
		setDisplayFlag(DISPLAY_SHOW_LEFT_ITEMS, enabled);

		// The first access inflates the stub, which replaces itself. Afterwards the stub id finds
		// nothing, and the inflated container id is used instead.
		ViewStub leftActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_left_actions_stub);
		View leftActionsView = leftActionsStub != null ? leftActionsStub.inflate() : findViewById(R.id.ll_actionbar_left_actions);
		leftActionsView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets whether to show the center-related items or not.
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowActionsCenterEnabled(boolean enabled)
	{
		setDisplayFlag(DISPLAY_SHOW_CENTER_ITEMS, enabled);

		ViewStub centerActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_center_actions_stub);
		View centerActionsView = centerActionsStub != null ? centerActionsStub.inflate() : findViewById(R.id.ll_actionbar_center_actions);
		centerActionsView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets whether to show the right-related items or not.
	 * 
	 * @param enabled true to show, false to hide
	 */
	public void setDisplayShowActionsRightEnabled(boolean enabled)
	{
		setDisplayFlag(DISPLAY_SHOW_RIGHT_ITEMS, enabled);

		ViewStub rightActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_right_actions_stub);
		View rightActionsView = rightActionsStub != null ? rightActionsStub.inflate() : findViewById(R.id.ll_actionbar_right_actions);
		rightActionsView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the display options. Only the options that differ from the
	 * current ones are applied.
	 * 
	 * @param options
	 *            A set of display options. Valid values are:<br>
	 * <br> 1 (back), 2 (title), 4 (icon), 8 (left items),
	 *            16 (center items), 32 (right items), 64 (custom view)
	 */
	public void setDisplayOptions(int options)
	{
		// Only the bits that differ are applied. For example, current 3 (back|title) with options
		// 6 (title|icon) changes back and icon only: back is hidden, icon is shown, and title is
		// untouched.
		int diff = BitMaskUtils.toggleFlags(displayOptions, options);

		// Validate each option separately, skipping the ones that were already
		// applied
		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_BACK))
			setDisplayShowBackEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_BACK));

		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_TITLE))
			setDisplayShowTitleEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_TITLE));

		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_ICON))
			setDisplayShowIconEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_ICON));

		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_LEFT_ITEMS))
			setDisplayShowActionsLeftEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_LEFT_ITEMS));

		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_CENTER_ITEMS))
			setDisplayShowActionsCenterEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_CENTER_ITEMS));

		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_RIGHT_ITEMS))
			setDisplayShowActionsRightEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_RIGHT_ITEMS));

		if (BitMaskUtils.intersects(diff, DISPLAY_SHOW_CUSTOM))
			setDisplayShowCustomEnabled(BitMaskUtils.intersects(options, DISPLAY_SHOW_CUSTOM));
	}

	private void setDisplayFlag(int flag, boolean status)
	{
		if (status)
			displayOptions = BitMaskUtils.mergeFlags(displayOptions, flag);
		else
			displayOptions = BitMaskUtils.clearFlags(displayOptions, flag);
	}

	/**
	 * Returns the enabled display options from a set
	 * of display options
	 * 
	 * @see ActionBar#setDisplayOptions(int)
	 */
	public int getDisplayOptions()
	{
		return displayOptions;
	}

	/**
	 * Sets the title
	 * 
	 * @param resid Title's resource id
	 */
	public void setTitle(int resid)
	{
		TextView title = getTitle();
		title.setText(resid);
	}

	/**
	 * Sets the title
	 * 
	 * @param title Title as a string
	 */
	public void setTitle(CharSequence title)
	{
		TextView titleView = getTitle();
		titleView.setText(title);
	}

	/**
	 * Sets the subtitle
	 * 
	 * @param resid Subtitle's resource id
	 */
	public void setSubtitle(int resid)
	{
		TextView subtitle = getSubitle();
		subtitle.setText(resid);
		// A positive id shows the subtitle; any other value hides it.
		subtitle.setVisibility(resid > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the subtitle
	 * 
	 * @param title Subtitle as a string
	 */
	public void setSubtitle(CharSequence title)
	{
		TextView subtitle = getSubitle();
		subtitle.setText(title);
		// A null or empty text hides the subtitle.
		subtitle.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the title color
	 * 
	 * @param color Title color
	 */
	public void setTitleColor(int color)
	{
		getTitle().setTextColor(color);
	}

	/**
	 * Sets the subtitle color
	 * 
	 * @param color Subtitle color
	 */
	public void setSubtitleColor(int color)
	{
		getSubitle().setTextColor(color);
	}

	/**
	 * Sets the title container alignment.
	 * 
	 * @param alignment One of the following:<br>
	 *            0 - left<br>
	 *            1 - center<br>
	 *            2 - right
	 */
	public void setTitleAlignment(int alignment)
	{
		// Expects the container to be a LinearLayout placed in a FrameLayout. Values other than 0,
		// 1 and 2 change nothing.
		LinearLayout titleContainer = (LinearLayout) getTitleContainer();
		switch (alignment)
		{
			case TITLE_ALIGN_CENTER:
				titleContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				((FrameLayout.LayoutParams) titleContainer.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
				break;
			case TITLE_ALIGN_LEFT:
				titleContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				((FrameLayout.LayoutParams) titleContainer.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				break;
			case TITLE_ALIGN_RIGHT:
				titleContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				((FrameLayout.LayoutParams) titleContainer.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the padding of the title
	 * 
	 * @param left Left padding
	 * @param top Top padding
	 * @param right Right padding
	 * @param bottom Bottom padding
	 */
	public void setTitlePadding(int left, int top, int right, int bottom)
	{
		TextView title = getTitle();
		title.setPadding(left, top, right, bottom);
	}

	/**
	 * @return Title's container view
	 */
	private View getTitleContainer()
	{
		// Inflates the title wrapper on first use. The title and subtitle getters repeat this, so
		// any of them can be called first.
		ViewStub titleContainerStub = (ViewStub) findViewById(R.id.ll_title_container_wrapper_stub);
		if (titleContainerStub != null)
			titleContainerStub.inflate();

		return findViewById(R.id.ll_title_container);
	}

	/**
	 * @return Title's view
	 */
	private TextView getTitle()
	{
		ViewStub titleContainerStub = (ViewStub) findViewById(R.id.ll_title_container_wrapper_stub);
		if (titleContainerStub != null)
			titleContainerStub.inflate();

		return ((TextView) findViewById(R.id.tv_actionbar_title));
	}

	/**
	 * @return Subtitle's view
	 */
	private TextView getSubitle()
	{
		ViewStub titleContainerStub = (ViewStub) findViewById(R.id.ll_title_container_wrapper_stub);
		if (titleContainerStub != null)
			titleContainerStub.inflate();

		return ((TextView) findViewById(R.id.tv_actionbar_subtitle));
	}

	/**
	 * Sets the icon
	 * 
	 * @param resid Icon's resource id
	 */
	public void setIcon(int resid)
	{
		getTitleIconView().setImageResource(resid);
	}

	/**
	 * Controls whether the icon is enabled or not.
	 * 
	 * @param enabled Enabled state of the icon
	 */
	public void setIconEnabled(boolean enabled)
	{
		getTitleIconView().setEnabled(enabled);
	}

	/**
	 * Sets the margins of the title icon
	 * 
	 * @param left Left margin
	 * @param top Top margin
	 * @param right Right margin
	 * @param bottom Bottom margin
	 */
	public void setTitleIconMargins(int left, int top, int right, int bottom)
	{
		ContactPhotoView iconView = getTitleIconView();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		// Margins set on existing params only take effect after a new layout pass.
		getTitleIconView().requestLayout();
	}

	/**
	 * Returns the icon view
	 */
	public ContactPhotoView getTitleIconView()
	{
		return (ContactPhotoView) findViewById(R.id.iv_actionbar_title_icon);
	}

	/**
	 * Sets the back action
	 * 
	 * @param item {@link ActionItem} back item or null
	 */
	public void setBackAction(ActionItem item)
	{
		View backAction = findViewById(R.id.ll_back_action);
		if (item == null)
		{
			// A null item only disables the area. The listener and texts from an earlier item stay
			// in place.
			backAction.setEnabled(false);
		}
		else
		{
			// Here isVisible drives the enabled state. createActionView maps isEnabled to
			// visibility.
			backAction.setEnabled(item.isVisible());
			backAction.setOnClickListener(new ActionBarItemClickListener(this, item));

			if (item.hasIcon())
			{
				ImageView imageView = (ImageView) backAction.findViewById(R.id.iv_actionbar_back);
				if (imageView != null)
				{
					imageView.setImageDrawable(item.getIcon());
					imageView.setEnabled(item.isVisible());
				}
			}
			if (item.hasTitle())
			{
				TextView textView = (TextView) backAction.findViewById(R.id.tv_actionbar_back);
				if (textView != null)
				{
					textView.setText(item.getTitle());
					textView.setEnabled(item.isVisible());
				}
			}
			if (item.hasSubtitle())
			{
				TextView subtitleView = (TextView) backAction.findViewById(R.id.tv_actionbar_back_subtitle);
				if (subtitleView != null)
				{
					subtitleView.setText(item.getSubtitle());
					subtitleView.setVisibility(View.VISIBLE);
					subtitleView.setEnabled(item.isVisible());
				}
			}
		}
	}

	/**
	 * Changes the text color of the back item
	 * 
	 * @param color Text color
	 */
	public void setBackTextColor(int color)
	{
		View backAction = findViewById(R.id.ll_back_action);

		TextView textView = (TextView) backAction.findViewById(R.id.tv_actionbar_back);
		if (textView != null)
			textView.setTextColor(color);

		TextView subtitleView = (TextView) backAction.findViewById(R.id.tv_actionbar_back_subtitle);
		if (subtitleView != null)
			subtitleView.setTextColor(color);
	}

	/**
	 * Sets a listener for the title container
	 * 
	 * @param listener {@link ActionItem.OnActionListener}
	 */
	public void setTitleAction(ActionItem.OnActionListener listener)
	{
		View titleContainer = getTitleContainer();
		titleContainer.setEnabled(listener != null);
		titleContainer.setOnClickListener(listener == null ? null : new ActionBarActionClickListener(this, listener));
	}

	/**
	 * Sets the title compound drawable
	 * 
	 * @param resId Resource id of the drawable
	 * @param padding Padding of the drawable
	 */
	public void setTitleCompoundDrawable(int resId, int padding)
	{
		getTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		getTitle().setCompoundDrawablePadding(padding);
	}

	/**
	 * Returns an instance of {@link ActionListBuilder} that will affect the left
	 * group of actions when updated
	 */
	public ActionListBuilder newLeftActionsBuilder()
	{
		return new ActionListBuilder(new PrimaryItemsUpdater(this));
	}

	/**
	 * Returns an instance of {@link ActionListBuilder} that will affect the
	 * center group of actions when updated
	 */
	public ActionListBuilder newCenterActionsBuilder()
	{
		return new ActionListBuilder(new SecondaryItemsUpdater(this));
	}

	/**
	 * Returns an instance of {@link ActionListBuilder} that will affect the
	 * right group of actions when updated
	 */
	public ActionListBuilder newRightActionsBuilder()
	{
		return new ActionListBuilder(new TertiaryItemsUpdater(this));
	}

	private void postAction(Runnable action)
	{
		post(action);
	}

	/**
	 * Builds the left views
	 */
	final void populateLeftActions()
	{
		// All views in the group are discarded and recreated from the shown items on every call.
		ViewStub leftActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_left_actions_stub);
		ViewGroup viewContainer = leftActionsStub != null ? (ViewGroup) leftActionsStub.inflate() : (ViewGroup) findViewById(R.id.ll_actionbar_left_actions);
		viewContainer.removeAllViews();

		for (ActionItem item : leftActions.getShownItems())
			viewContainer.addView(createActionView(item, viewContainer));
	}

	/**
	 * Builds the center views
	 */
	final void populateCenterActions()
	{
		ViewStub centerActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_center_actions_stub);
		ViewGroup viewContainer = centerActionsStub != null ? (ViewGroup) centerActionsStub.inflate() : (ViewGroup) findViewById(R.id.ll_actionbar_center_actions);
		viewContainer.removeAllViews();

		for (ActionItem item : centerActions.getShownItems())
			viewContainer.addView(createActionView(item, viewContainer));
	}

	/**
	 * Builds the right views
	 */
	final void populateRightActions()
	{
		ViewStub rightActionsStub = (ViewStub) findViewById(R.id.ll_actionbar_right_actions_stub);
		ViewGroup viewContainer = rightActionsStub != null ? (ViewGroup) rightActionsStub.inflate() : (ViewGroup) findViewById(R.id.ll_actionbar_right_actions);
		viewContainer.removeAllViews();

		for (ActionItem action : rightActions.getShownItems())
			viewContainer.addView(createActionView(action, viewContainer));

		// The overflow button is appended last. It also forces the right group visible unless a
		// custom view is shown.
		if (needsOverflowMenu())
		{
			ActionItem overflowItem = getOverflowMenuAction();
			viewContainer.addView(createActionView(overflowItem, viewContainer));
			if (!isCustomViewShown())
				setDisplayShowActionsRightEnabled(true);
		}
	}

	/**
	 * @return True if we need an overflow menu to be displayed,
	 *         or false if all the items fit in the current width
	 */
	private boolean needsOverflowMenu()
	{
		Collection<ActionItem> overflowActions = rightActions.getOverflowItems();
		// Both conditions are required: the manager must hold overflow items, and the policy must
		// report overflow as needed.
		if (!overflowActions.isEmpty() && state.isOverflowNeeded())
			return true;

		return false;
	}

	/**
	 * Creates an item based on an {@link ActionItem} and sets its contents.
	 * The action id is placed in view's tag in order to be found later on
	 * 
	 * @param item {@link ActionItem} to be inflated
	 */
	private View createActionView(ActionItem item, ViewGroup parentView)
	{
		View actionView = inflater.inflate(R.layout.actionbar_item, parentView, false);

		actionView.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
		actionView.setEnabled(item.isVisible());
		actionView.setSelected(item.isShowTitle());
		// The tag holds the item id, which findViewByTag matches as a string.
		actionView.setTag(item.getId());
		actionView.setOnClickListener(new ActionBarOverflowClickListener(this, item));
		// A long click is only attached to titled items whose text label is not shown.
		if (item.hasTitle() && !item.isShowIcon())
			actionView.setOnLongClickListener(new ActionItemLongClickListener(this, item));

		ImageView imageIcon = (ImageView) actionView.findViewById(R.id.iv_item);
		// A null icon hides the image view entirely.
		if (item.getIcon() == null)
			imageIcon.setVisibility(View.GONE);
		else
			imageIcon.setImageDrawable(item.getIcon());
		imageIcon.setEnabled(item.isVisible());
		imageIcon.setSelected(item.isShowTitle());

		// isShowIcon true inflates and shows the text label.
		if (item.isShowIcon())
		{
			ViewStub itemIcon = (ViewStub) actionView.findViewById(R.id.tv_item_stub);
			TextView itemLabel = itemIcon != null ? (TextView) itemIcon.inflate() : (TextView) actionView.findViewById(R.id.tv_item);
			itemLabel.setVisibility(View.VISIBLE);
			itemLabel.setText(item.getTitle());
		}

		return actionView;
	}

	/**
	 * @return Returns the current number of items visible
	 */
	public int getActionsCount()
	{
		// The overflow button is not counted, because it is built separately and never added to a
		// manager.
		return leftActions.getShownCount() + centerActions.getShownCount() + rightActions.getShownCount();
	}

	/**
	 * Returns an {@link ActionItem} corresponding to the overflow menu
	 */
	private ActionItem getOverflowMenuAction()
	{
		// A new item is built on each call. Its OVERFLOW_ACTION id lets findActionView locate the
		// button for dialog positioning.
		ActionItem item = new ActionItem(OVERFLOW_ACTION).setIconResId(overflowIconRes).setListener(new OverflowActionListener(this));

		// Set the new overflow menu visibility based on whether it has any items
		// currently visible
		boolean visible = false;
		for (ActionItem rightItem : rightActions.getOverflowItems())
		{
			if (rightItem.isVisible())
			{
				visible = true;
				break;
			}
		}

		item.setVisible(visible);
		return item;
	}

	/**
	 * Shows the overflow menu containing the items
	 * that are not able to fit in the current width
	 * 
	 * @return true if the dialog is shown, false otherwise
	 */
	final boolean showOverflowMenu()
	{
		// Returns false when there are no overflow items, so handleKey reports the menu key as
		// unhandled.
		DialogOptions params = getContextDialogParams();
		if (params == null)
			return false;

		DialogManager.enqueue(params);

		if (listeners != null && !listeners.isEmpty())
		{
			for (OverflowMenuListener listener : listeners)
				listener.onOverflowMenuShow();
		}

		return true;
	}

	/**
	 * @return Returns the title and items used in {@link CustomDialogFragment}
	 */
	private DialogOptions getContextDialogParams()
	{
		// Null means there is nothing to show. Both callers check for it.
		if (rightActions.getOverflowItems().isEmpty())
			return null;

		float submenuWidth = state.getSubmenuWidth();

		boolean permanentMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();

		// MENU_ACTIONS passed here is the same string that handleKey, onSizeChanged and
		// showContextDialog use to find or cancel this dialog.
		DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_SUBMENU, DialogOptions.Priority.PRIORITY_LOW).setInputText(MENU_ACTIONS)
				.setFullscreen(false).setListHeight(3).setDimAmount(submenuWidth).setWrapContent(!isMainActionBar())
				.setLoading(isMainActionBar())
				.setCancelOnTouchOutside(isMainActionBar() || !isAtBottom())
				.setCancelable(!isMainActionBar() && isAtBottom())
				.setKeyListener(new MenuKeyListener(this));

		// Position-based values are only set when the overflow button view exists. Otherwise the
		// builder keeps its defaults.
		View overflowMenu = findActionView(OVERFLOW_ACTION);
		if (overflowMenu != null)
		{
			Point screenCoords = AppUtils.getScreenSize(getContext());

			// get the origin of the view
			int coords[] = new int[2];
			// Screen-absolute coordinates of the button's top-left corner.
			overflowMenu.getLocationOnScreen(coords);

			if (!permanentMenuKey && !isMainActionBar())
			{
				// Right edge of the button. For x=960 and width 120, this gives 1080, minus the
				// submenu width.
				int leftSpace = coords[0] + overflowMenu.getWidth();
				dialogBuilder.setMinHeight(leftSpace - (int) submenuWidth);
			}

			if (!isMainActionBar() && isAtBottom())
			{
				// Button bottom minus the status bar. For y=1700, height 120 and status bar 60,
				// this gives 1760.
				int topMargin = coords[1] + overflowMenu.getHeight() - AppUtils.getStatusBarHeight(BaseActivity.getCurrentActivity());
				dialogBuilder.setIconResId(topMargin);
			}

			if (!permanentMenuKey && isMainActionBar())
			{
				// Space to the right of the button. For screen width 1080 and a right edge at
				// 1080, this gives 0.
				int rightSpace = screenCoords.x - (coords[0] + overflowMenu.getWidth());
				dialogBuilder.setMaxHeight(rightSpace);
			}

			if (isMainActionBar() || !isAtBottom())
			{
				// Distance from the button's top to the screen bottom. For screen height 1920 and
				// y=100, this gives 1820.
				dialogBuilder.setMaxWidth(screenCoords.y - coords[1]);
			}

		}
		Collection<ActionItem> actionsList;
		if (overflowComparator != null)
		{
			// Sorted on a copy, so the manager's own collection keeps its order.
			actionsList = new ArrayList<ActionItem>(rightActions.getOverflowItems());
			Collections.sort((ArrayList<ActionItem>) actionsList, overflowComparator);
		}
		else
		{
			actionsList = rightActions.getOverflowItems();
		}

		for (ActionItem item : actionsList)
		{
			// Non-visible items are still listed, but without a click listener.
			if (item.isVisible())
				dialogBuilder.addItem(item.getTitle(), null, 0, new DismissListener(this, item), item.isClickable());
			else
				dialogBuilder.addItem(item.getTitle(), null, -1, null, CustomDialogAdapter.RowType.ROW_ITEM, DialogRow.ToggleState.OFF, item.isClickable());
		}
		return dialogBuilder.build();
	}

	/**
	 * Finds an {@link ActionItem} corresponding to the name passed as argument
	 * 
	 * @param actionName Action's name
	 * @return ActionItem corresponding to the action or null
	 */
	public ActionItem findAction(String actionName)
	{
		ActionItem item;
		// Searched left, then center, then right. The first match wins.
		item = leftActions.findByLabel(actionName);
		if (item == null)
		{
			item = centerActions.findByLabel(actionName);
			if (item == null)
			{
				item = rightActions.findByLabel(actionName);
				if (item == null)
					item = null;
			}
		}
		return item;
	}

	/**
	 * Finds a view corresponding to the name passed as argument
	 * 
	 * @param actionName Action's name
	 * @return View corresponding to the action or null
	 */
	public View findActionView(String actionName)
	{
		View actionView = null;
		ViewStub actionViewStub;

		// Searched right, left, then center, skipping empty groups. As a side effect, this may
		// inflate a group's stub.
		if (!rightActions.isEmpty())
		{
			actionViewStub = (ViewStub) findViewById(R.id.ll_actionbar_right_actions_stub);
			ViewGroup viewContainer = actionViewStub != null ? (ViewGroup) actionViewStub.inflate() : (ViewGroup) findViewById(R.id.ll_actionbar_right_actions);
			actionView = findViewByTag(actionName, viewContainer);
			if (actionView != null)
				return actionView;
		}

		if (!leftActions.isEmpty())
		{
			actionViewStub = (ViewStub) findViewById(R.id.ll_actionbar_left_actions_stub);
			ViewGroup viewContainer = actionViewStub != null ? (ViewGroup) actionViewStub.inflate() : (ViewGroup) findViewById(R.id.ll_actionbar_left_actions);
			actionView = findViewByTag(actionName, viewContainer);
			if (actionView != null)
				return actionView;
		}

		if (!centerActions.isEmpty())
		{
			actionViewStub = (ViewStub) findViewById(R.id.ll_actionbar_center_actions_stub);
			ViewGroup viewContainer = actionViewStub != null ? (ViewGroup) actionViewStub.inflate() : (ViewGroup) findViewById(R.id.ll_actionbar_center_actions);
			actionView = findViewByTag(actionName, viewContainer);
		}
		return actionView;
	}

	/**
	 * Finds a view inside a group passed as argument, according to the
	 * tag given
	 * 
	 * @param actionName The action name to search for
	 * @param viewContainer Parent view on which it is suppose to search for
	 * @return View corresponding to the actionName, or null
	 */
	private View findViewByTag(String actionName, ViewGroup viewContainer)
	{
		View child = null;
		for (int i = 0; i < viewContainer.getChildCount(); i++)
		{
			child = viewContainer.getChildAt(i);
			// Views without a tag, such as non-action children, are skipped.
			if (child.getTag() != null && child.getTag().toString().equals(actionName))
				return child;
		}

		return null;
	}

	/**
	 * Sets a custom view
	 * 
	 * @param resid resource id of the layout to inflate
	 */
	public void setCustomView(int resid)
	{
		// Inflated with child 0 as parent only for layout params. The view is not attached there.
		View customView = inflater.inflate(resid, (ViewGroup) getChildAt(0), false);
		setCustomView(customView);
	}

	/**
	 * Sets a custom view
	 * 
	 * @param customView View to set as custom
	 */
	public void setCustomView(View customView)
	{
		// Takes the placeholder's layout params and is added to this frame, replacing any earlier
		// custom view. The placeholder must exist in the layout.
		customView.setLayoutParams(findViewById(R.id.v_custom_view_placeholder).getLayoutParams());
		if (this.customView != null)
			removeView(this.customView);
		addView(customView);
		this.customView = customView;
	}

	/**
	 * @return The custom view
	 */
	public View getCustomView()
	{
		return customView;
	}

	/**
	 * @return True if the custom view is currently shown, or false otherwise
	 */
	public boolean isCustomViewShown()
	{
		// All three must hold: the flag is set, the bar itself is visible, and a custom view
		// exists.
		return BitMaskUtils.intersects(displayOptions, DISPLAY_SHOW_CUSTOM) && getVisibility() == View.VISIBLE && getCustomView() != null;
	}

	/**
	 * Change the title layout mode
	 * 
	 * @param navigationMode 0 - Title background | 1 - Spinner background
	 */
	public void setNavigationMode(int navigationMode)
	{
		View titleContainer = getTitleContainer();
		// Padding is saved because setting a background resource can replace padding with the
		// drawable's own padding.
		int[] titlePadding = new int[] { titleContainer.getPaddingLeft(), titleContainer.getPaddingTop(), titleContainer.getPaddingRight(),
				titleContainer.getPaddingBottom() };

		// Modes other than 0 and 1 only reapply the saved padding.
		if (navigationMode == 0)
		{
			titleContainer.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarTitleBackground));
			titleContainer.setEnabled(false);
		}
		else if (navigationMode == 1)
		{
			titleContainer.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarSpinnerBackground));
			titleContainer.setEnabled(true);
		}
		titleContainer.setPadding(titlePadding[0], titlePadding[1], titlePadding[2], titlePadding[3]);
	}

	/**
	 * Makes the title container open a popup window with the items
	 * 
	 * @param adapter Adapter with items to show in popup menu
	 * @param listener Listener executed when item is selected
	 */
	public void showListDialog(BaseAdapter adapter, final ItemSelectedListener listener)
	{
		View titleContainer = getTitleContainer();

		// Open popup menu
		DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_SUBMENU, DialogOptions.Priority.PRIORITY_MEDIUM).setInputText("Action bar list")
				.setDimAmount(getResources().getDimension(R.dimen.action_bar_list_width)).setWrapContent(true).setCancelable(true)
				.setAdapter(adapter, new ActionBarListItemClickListener(this, listener));

		// The dialog is only shown when the title is tapped. This replaces any listener set by
		// setTitleAction.
		titleContainer.setOnClickListener(new ActionBarLocationClickListener(this, titleContainer, builder));
	}

	// ================================================================================
	// Key Events
	// ================================================================================

	@Override
	public boolean handleKey(int keyCode)
	{
		ReportManagerAPI.debug(TAG, "onKeyUp. keyCode=" + keyCode);

		boolean keyHandled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key toggles the overflow dialog: it closes the dialog if shown, otherwise
			// tries to open it.
			if (DialogManager.isDialogVisible(MENU_ACTIONS))
			{
				// The overflow dialog is being shown. We need to hide it.
				DialogManager.cancelDialog(MENU_ACTIONS);
				keyHandled = true;
			}
			else
			{
				// Show overflow dialog if it exists.
				keyHandled = showOverflowMenu();
			}
		}

		return keyHandled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Touches are consumed only while blocking is enabled. After disabling, listeners stay
		// installed but return false.
		return touchConsumed;
	}

	public void enableTouchBlocking()
	{
		touchConsumed = true;
		// Only views present at this moment get the listener. Children added later are not
		// blocked.
		setTouchListenerRecursive(this);
	}

	public void disableTouchBlocking()
	{
		touchConsumed = false;
	}

	private void setTouchListenerRecursive(View view)
	{
		view.setOnTouchListener(this);
		if (view instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup) view;
			for (int i = 0; i < parent.getChildCount(); i++)
				setTouchListenerRecursive(parent.getChildAt(i));
		}
	}

	public void addOverflowMenuListener(OverflowMenuListener overflowListener)
	{
		if (listeners == null)
			return;

		listeners.add(overflowListener);
	}

	public void removeOverflowMenuListener(OverflowMenuListener overflowListener)
	{
		if (listeners == null)
			return;

		listeners.remove(overflowListener);
	}

	public void showContextDialog()
	{
		CustomDialogFragment fragment = DialogManager.getDialogById(MENU_ACTIONS);
		if (fragment != null)
		{
			DialogOptions params = getContextDialogParams();
			if (params != null)
				fragment.onParamsUpdated(params);
		}
	}

	/**
	 * Builder class used to update a group of actions
	 */
	public static class ActionListBuilder
	{
		/**
		 * Collects changes to one action group and hands them to its listener on dispatch.
		 */
		private boolean cleared = false;
		private List<ActionItem> actions = new LinkedList<ActionItem>();
		private List<String> hiddenActionNames = new ArrayList<String>();
		private ActionsChangeListener listener;

		public ActionListBuilder(ActionsChangeListener listener)
		{
			this.listener = listener;
		}

		/**
		 * Adds an {@link ActionItem} to be shown. If the item was previously
		 * hidden through {@link ActionListBuilder#hideAction(String)}, it will
		 * be shown again
		 * 
		 * @param item Action to add
		 */
		public synchronized ActionListBuilder addAction(ActionItem item)
		{
			// Equal items already pending are ignored. Adding an item removes its id from the
			// hidden names.
			if (!actions.contains(item))
			{
				// Remove from hidden items if it is there
				Iterator<String> it = hiddenActionNames.iterator();
				while (it.hasNext())
				{
					String hiddenName = it.next();
					if (hiddenName.equals(item.getId()))
					{
						it.remove();
						break;
					}
				}

				actions.add(item);
			}
			return this;
		}

		/**
		 * Hides an {@link ActionItem}
		 * 
		 * @param actionName The name of the item to hide
		 */
		public synchronized ActionListBuilder hideAction(String actionName)
		{
			// Removes the first pending item with that id and records the name once.
			if (!hiddenActionNames.contains(actionName))
			{
				for (Iterator<ActionItem> it = actions.iterator(); it.hasNext();)
				{
					ActionItem item = it.next();
					if (actionName.equals(item.getId()))
					{
						it.remove();
						break;
					}
				}
				hiddenActionNames.add(actionName);
			}
			return this;
		}

		/**
		 * Clears the list of actions when committed
		 */
		public synchronized ActionListBuilder clear()
		{
			// The cleared flag stays true for dispatch, even if actions are added after clear.
			cleared = true;
			actions.clear();
			hiddenActionNames.clear();
			return this;
		}

		/**
		 * Called when the user is done modifying the items
		 */
		public void dispatch()
		{
			// Passes the builder's own lists. This method is not synchronized with the mutators.
			listener.onActionsChanged(cleared, actions, hiddenActionNames);
		}

		public static interface ActionsChangeListener
		{
			public void onActionsChanged(boolean cleared, List<ActionItem> actions, List<String> hiddenActionNames);
		}
	}
}
