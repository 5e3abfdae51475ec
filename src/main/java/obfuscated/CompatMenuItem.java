/*
 * Menu item contract that redeclares MenuItem's action-view and show-as-action methods and adds
 * accessors for a support-library ActionProvider and an expand listener.
 */
package obfuscated;

import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

public interface CompatMenuItem extends MenuItem {
   @Override
   boolean expandActionView();

   @Override
   boolean collapseActionView();

   @Override
   boolean isActionViewExpanded();

   @Override
   MenuItem setShowAsActionFlags(int actionEnum);

   @Override
   MenuItem setActionView(View view);

   @Override
   MenuItem setActionView(int resId);

   @Override
   View getActionView();

   @Override
   void setShowAsAction(int actionEnum);

   /**
    * The support setters return CompatMenuItem rather than MenuItem, so calls on this type can be
    * chained.
    */
   CompatMenuItem setSupportActionProvider(ActionProvider actionProvider);

   ActionProvider getSupportActionProvider();

   CompatMenuItem setSupportOnActionExpandListener(MenuItemCompat.OnActionExpandListener listener);
}
