/*
 * Stand-in for ActionBarSherlock 3's android.support.v4.app.FragmentActivity, which no registry
 * serves. The platform's own action bar does the work: its menu callbacks reach the compat
 * overloads with the platform menu and items behind the compat types.
 */
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class FragmentActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** ActionBarSherlock 3 hands a tap on the bar's app icon to onOptionsItemSelected as android.R.id.home. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
    }

    public void requestWindowFeature(long featureId) {
        requestWindowFeature((int) featureId);
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(compat(Menu.class, menu));
    }

    @Override
    public final boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return onPrepareOptionsMenu(compat(Menu.class, menu));
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(compat(MenuItem.class, item));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** The platform object seen through the compat interface, each call going to it. */
    private static <T> T compat(Class<T> type, Object platform) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    try {
                        return method.invoke(platform, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }
}
