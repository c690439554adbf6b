package com.elmeza.cleaner.security.appmanager.util;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.Comparator;

/**
 * Orders of the uninstaller list. Each comparator takes the direction: true sorts descending
 * (largest, newest or last name first), false ascending.
 */
public class AppSortComparators {

    public static class SizeComparator implements Comparator<AppInfo> {
        private boolean desc;

        public SizeComparator(boolean desc) {
            this.desc = desc;
        }

        @Override
        public int compare(AppInfo a, AppInfo b) {
            int result = Long.compare(a.getSize(), b.getSize());
            return desc ? -result : result;
        }
    }

    public static class DateComparator implements Comparator<AppInfo> {
        private boolean desc;

        public DateComparator(boolean desc) {
            this.desc = desc;
        }

        @Override
        public int compare(AppInfo a, AppInfo b) {
            int result = Long.compare(a.getLastUpdateTime(), b.getLastUpdateTime());
            return desc ? -result : result;
        }
    }

    public static class NameComparator implements Comparator<AppInfo> {
        private boolean desc;

        public NameComparator(boolean desc) {
            this.desc = desc;
        }

        @Override
        public int compare(AppInfo a, AppInfo b) {
            int result = a.getAppName().compareToIgnoreCase(b.getAppName());
            return desc ? -result : result;
        }
    }
}
