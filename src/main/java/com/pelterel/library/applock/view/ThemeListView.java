/*
 * Grid of lock themes, built once at construction from ThemeRegistry. One item is flagged as
 * selected: the saved theme, or the first theme if none matches. A tap is reported to an optional
 * ThemeSelectListener without changing any state. selectTheme saves a key and updates the flags,
 * so callers decide when a tap becomes a saved choice.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelterel.library.R;
import com.pelterel.library.applock.adapter.ThemeAdapter;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.data.ThemeRegistry;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeListView extends BaseView implements AdapterView.OnItemClickListener {

    public enum LockType {
        DIGITAL,
        PATTERN
    }

    public interface ThemeSelectListener {
        void onThemeSelected(ThemeItem item);
    }

    private ThemeAdapter adapter;
    private ThemeSelectListener itemListener;
    private LockType lockType;

    public ThemeListView(Context context) {
        super(context);
        initGrid();
    }

    public ThemeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid();
    }

    private void initGrid() {
        // Inflating with this view as parent but attachToRoot false keeps the layout's own layout
        // params; addView then attaches the root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.applock_layout_themelist, this, false);
        addView(root);

        GridView list = (GridView) root.findViewById(R.id.theme_list);
        list.setOnItemClickListener(this);

        Context context = getContext();

        ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();

        SettingShare settingShare = new SettingShare(context);

        ThemeItem selectedItem = settingShare.getLockTheme();

        HashMap<String, ThemeItem> themeItems = ThemeRegistry.themes;

        boolean checked = false;
        int themeItemCount = themeItems.size();
        // Keys must run from theme0 to theme(n-1), with n the registry size; a registry of 3 gives
        // theme0, theme1, theme2. Walking by index instead of over the HashMap fixes the grid
        // order, because HashMap order is unspecified.
        for (int i = 0; i < themeItemCount; i++) {
            String themeKey = "theme" + i;
            ThemeItem item = themeItems.get(themeKey);
            // A null selectedItem means no theme is saved. The match is by key string, not by
            // object identity.
            if (selectedItem != null && selectedItem.themeKey.equals(themeKey))
            {
                // The selected flags are written onto the registry's own ThemeItem objects. Any
                // other code holding those objects sees the same flags.
                item.selected = true;
                checked = true;
            }
            else
            {
                item.selected = false;
            }
            items.add(item);
        }

        // Fall back to the first theme when no saved theme matched.
        if (!checked && items.size() > 0)
        {
            items.get(0).selected = true;
        }

        adapter = new ThemeAdapter(context, items);
        list.setAdapter(adapter);
    }

    public void selectTheme(String key)
    {
        SettingShare settingShare = new SettingShare(getContext());
        // The key is saved first and the flags are set afterwards. A key that matches no item is
        // still saved and leaves no item selected.
        settingShare.setLockTheme(key);
        ArrayList<ThemeItem> items = adapter.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ThemeItem item = items.get(i);
            if (item.themeKey.equals(key))
            {
                item.selected = true;
            }
            else
            {
                item.selected = false;
            }
        }
        // Without this notification the grid keeps drawing the old selection flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reports the adapter item at the tapped position. Settings and flags stay unchanged until
        // selectTheme is called.
        ThemeItem item = (ThemeItem) adapter.getItem(position);
        if (itemListener != null)
            itemListener.onThemeSelected(item);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnThemeItemListener(ThemeSelectListener listener) {
        this.itemListener = listener;
    }

    public void setLockType(LockType type) {
        this.lockType = type;
    }

}
