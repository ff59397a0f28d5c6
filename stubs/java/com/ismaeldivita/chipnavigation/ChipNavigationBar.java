// Stand-in for Chip Navigation Bar (not served here): a row of tappable menu titles.
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * One equal-width TextView per menu item, whose view id is the item's id. The selected item is
 * shown bold in green, the others in grey.
 */
public class ChipNavigationBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private static final int COLOR_SELECTED = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COLOR_UNSELECTED = Color.rgb(0x75, 0x75, 0x75);

    @Nullable
    private OnItemSelectedListener listener;

    public ChipNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces any items shown before with the items of the menu resource.
     */
    public void setMenuResource(int menuRes) {
        removeAllViews();
        // PopupMenu only serves to get an empty Menu to inflate into.
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView itemView = new TextView(getContext());
            itemView.setId(item.getItemId());
            itemView.setText(item.getTitle());
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> setItemSelected(v.getId()));
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            showSelected(itemView, false);
        }
    }

    /**
     * Selects the item with this id and tells the listener, unless no item has this id. A selected
     * item tells it again, since the screen may have changed without the bar.
     */
    public void setItemSelected(int id) {
        View target = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                target = getChildAt(i);
            }
        }
        if (target == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            showSelected((TextView) child, child == target);
        }
        if (listener != null) {
            listener.onItemSelected(id);
        }
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showSelected(TextView itemView, boolean selected) {
        itemView.setSelected(selected);
        itemView.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        itemView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
