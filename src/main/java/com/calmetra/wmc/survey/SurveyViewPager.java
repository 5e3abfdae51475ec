package com.calmetra.wmc.survey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This class has the purpose to create a view pager wich will not swipe to other fragment allowing
 * the user to swipe on the fragment.
 */
public class SurveyViewPager extends ViewPager {

   /**
    * Pagin Enabled
    */
   private boolean pagingEnabled;

   /**
    * Constructor
    *
    * @param context app context.
    */
   public SurveyViewPager(final Context context) {
      super(context);
      // Paging starts out off, so swipes are ignored until setPagingEnable(true) is called.
      this.pagingEnabled = false;
   }

   /**
    * Constructor
    *
    * @param context app context.
    * @param attrs   attributes.
    */
   public SurveyViewPager(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      // In layout preview the field stays at its default, which is also false.
      if (!isInEditMode()) {
         pagingEnabled = false;
      }
   }

   /**
    * This method will intercept the users touch.
    *
    * @param motionEvent touch event
    * @return true means intercept the touch.
    */
   @Override public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
      if (pagingEnabled) {
         return super.onInterceptTouchEvent(motionEvent);
      }
      // Not intercepting leaves touches to the child views, so the page content still gets its own
      // swipes.
      return false;
   }

   /**
    * This method will handle the users touch
    *
    * @param event touch event
    * @return true means handle the touch
    */
   @Override public boolean onTouchEvent(final MotionEvent event) {
      if (pagingEnabled) {
         return super.onTouchEvent(event);
      }
      // The event is not consumed, so pages change only when the code moves them.
      return false;
   }

   /**
    * method to set the configuration for paging.
    *
    * @param enable if true, paging will be enabled
    */
   public void setPagingEnable(final boolean enable) {
      pagingEnabled = enable;
   }
}
