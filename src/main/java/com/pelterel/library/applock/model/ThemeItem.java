package com.pelterel.library.applock.model;

/**
 * One built-in lock theme: preview, background, pattern path colour (a colour resource id), the
 * pattern dot bitmaps and, for the theme list, whether it is the chosen one.
 */
public class ThemeItem {
    public String themeId;
    public String themeKey;
    public int previewImageRes;
    public int backgroundResId;
    public int pathColor;
    public int defaultBitmap;
    public int selectedBitmap;
    public boolean selected = false;

    public ThemeItem(String themeId, int previewImageRes, int backgroundResId, int pathColor,
                     int defaultBitmap, int selectedBitmap) {
        this.themeId = themeId;
        this.themeKey = themeId;
        this.previewImageRes = previewImageRes;
        this.backgroundResId = backgroundResId;
        this.pathColor = pathColor;
        this.defaultBitmap = defaultBitmap;
        this.selectedBitmap = selectedBitmap;
    }
}
