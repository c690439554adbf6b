package com.elmeza.cleaner.security.aisecurity.lib.report;

/**
 * One reported launch: package, click type ("0" game launch, "1" hot game, "2" payment launch)
 * and the time in milliseconds.
 */
public class ClickRecord {
    private final String packageName;
    private final String type;
    private final long time;

    public ClickRecord(String packageName, String type, long time) {
        this.packageName = packageName;
        this.type = type;
        this.time = time;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
