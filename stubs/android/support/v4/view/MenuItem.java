/*
 * Stand-in for ActionBarSherlock 3's android.support.v4.view.MenuItem, which no registry serves.
 * It is the platform menu item under the compat name; FragmentActivity hands the chosen item on.
 */
package android.support.v4.view;

public interface MenuItem extends android.view.MenuItem {
}
