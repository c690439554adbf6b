package com.pelterel.library.applock.data;

import com.pelterel.library.R;
import com.pelterel.library.applock.model.ThemeItem;

import java.util.HashMap;

/**
 * The six built-in lock themes, keyed "theme0" to "theme5".
 */
public class ThemeRegistry {

    public static HashMap<String, ThemeItem> themes = new HashMap<String, ThemeItem>();

    static {
        add(new ThemeItem("theme0", R.drawable.applock_theme0_preview, R.drawable.applock_theme0_bg,
                R.color.applockPathColorTheme0, R.drawable.applock_theme0_dot, R.drawable.applock_theme0_dotpress));
        add(new ThemeItem("theme1", R.drawable.applock_theme1_preview, R.drawable.applock_theme1_bg,
                R.color.applockPathColorTheme1, R.drawable.applock_theme1_dot, R.drawable.applock_theme1_dotpress));
        add(new ThemeItem("theme2", R.drawable.applock_theme2_preview, R.drawable.applock_theme2_bg,
                R.color.applockPathColorTheme2, R.drawable.applock_theme2_dot, R.drawable.applock_theme2_dotpress));
        add(new ThemeItem("theme3", R.drawable.applock_theme3_preview, R.drawable.applock_theme3_bg,
                R.color.applockPathColorTheme3, R.drawable.applock_theme3_dot, R.drawable.applock_theme3_dotpress));
        add(new ThemeItem("theme4", R.drawable.applock_theme4_preview, R.drawable.applock_theme4_bg,
                R.color.applockPathColorTheme4, R.drawable.applock_theme4_dot, R.drawable.applock_theme4_dotpress));
        add(new ThemeItem("theme5", R.drawable.applock_theme5_preview, R.drawable.applock_theme5_bg,
                R.color.applockPathColorTheme5, R.drawable.applock_theme5_dot, R.drawable.applock_theme5_dotpress));
    }

    private static void add(ThemeItem item) {
        themes.put(item.themeKey, item);
    }
}
