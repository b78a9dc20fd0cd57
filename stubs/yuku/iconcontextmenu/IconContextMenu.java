/*
 * Stand-in for the small yuku.iconcontextmenu library, which no registry serves: a dialog that
 * lists the visible items of a menu resource with their icons and hands the chosen one on.
 */
package yuku.iconcontextmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Inflates the menu resource once, then on each show fills a dialog with the items then visible,
 * each row showing title and icon, and hands the tapped item to the listener with null info.
 */
public class IconContextMenu {

    public interface IconContextItemSelectedListener {
        void onIconContextItemSelected(MenuItem item, Object info);
    }

    private final Menu menu;
    private final ArrayAdapter<MenuItem> items;
    private final AlertDialog dialog;
    private IconContextItemSelectedListener listener;

    public IconContextMenu(Context context, int menuRes) {
        menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        items = new ArrayAdapter<MenuItem>(context, android.R.layout.select_dialog_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getTitle());
                row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), null, null, null);
                return row;
            }
        };
        dialog = new AlertDialog.Builder(context).setAdapter(items, (d, which) -> {
            if (listener != null) listener.onIconContextItemSelected(items.getItem(which), null);
        }).create();
    }

    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public Menu getMenu() {
        return menu;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setOnIconContextItemSelectedListener(IconContextItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        items.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) items.add(menu.getItem(i));
        }
        dialog.show();
    }
}
