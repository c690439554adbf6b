package com.elmeza.cleaner.security.appmanager.util;

import static org.junit.Assert.assertEquals;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSortComparatorsTest {

    private static AppInfo app(String name, long size, long updated) {
        AppInfo app = new AppInfo("pkg." + name, name, updated, "1.0");
        app.setSize(size);
        return app;
    }

    private static List<String> sorted(Comparator<AppInfo> order) {
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(
                app("banana", 300, 2000L), app("Apple", 100, 3000L), app("cherry", 200, 1000L)));
        Collections.sort(apps, order);
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void trueSortsDescendingAndFalseAscendingByEachKeyAndNamesIgnoreCase() {
        assertEquals(Arrays.asList("banana", "cherry", "Apple"), sorted(new AppSortComparators.SizeComparator(true)));
        assertEquals(Arrays.asList("Apple", "cherry", "banana"), sorted(new AppSortComparators.SizeComparator(false)));
        assertEquals(Arrays.asList("Apple", "banana", "cherry"), sorted(new AppSortComparators.DateComparator(true)));
        assertEquals(Arrays.asList("cherry", "banana", "Apple"), sorted(new AppSortComparators.DateComparator(false)));
        // names sort ignoring case
        assertEquals(Arrays.asList("Apple", "banana", "cherry"), sorted(new AppSortComparators.NameComparator(false)));
        assertEquals(Arrays.asList("cherry", "banana", "Apple"), sorted(new AppSortComparators.NameComparator(true)));
    }
}
