package com.elmeza.cleaner.security.gameboost.model;

/**
 * One featured game of the hot game list: package, icon (PNG bytes or a resource id), name,
 * comma-separated tags and how often it was played this week.
 */
public class HotGame {
    private String packageName;
    private byte[] icon;
    private int iconRes;
    private String name;
    private String tags = "";
    private long weeklyCount;

    public HotGame(String packageName, byte[] icon, int iconRes, String name, String tags, long weeklyCount) {
        this.packageName = packageName;
        this.icon = icon;
        this.iconRes = iconRes;
        this.name = name;
        if (tags != null) {
            this.tags = tags;
        }
        this.weeklyCount = weeklyCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public byte[] getIcon() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public long getWeeklyCount() {
        return weeklyCount;
    }
}
