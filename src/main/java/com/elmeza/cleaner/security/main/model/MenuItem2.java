package com.elmeza.cleaner.security.main.model;

/**
 * One drawer entry: its icon, its title, and the index that MainActivity.openMenuItem acts on.
 */
public class MenuItem2 {
    public int iconResId;
    public String title;
    public int index;

    public MenuItem2(int iconResId, String title, int index) {
        this.iconResId = iconResId;
        this.title = title;
        this.index = index;
    }
}
