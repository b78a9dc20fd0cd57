/*
 * Stand-in for ActionBarSherlock 3's android.support.v4.view.Menu, which no registry serves.
 * It is the platform menu under the compat name; FragmentActivity hands the platform's menus on.
 */
package android.support.v4.view;

public interface Menu extends android.view.Menu {
}
