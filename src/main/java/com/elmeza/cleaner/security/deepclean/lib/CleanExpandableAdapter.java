package com.elmeza.cleaner.security.deepclean.lib;

import android.widget.ExpandableListAdapter;

/**
 * fgelv's wrapper adapter (the only kind FloatingGroupExpandableListView accepts) under the name
 * the deep-clean and full-scan screens use.
 */
public class CleanExpandableAdapter extends com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter {

    public CleanExpandableAdapter(ExpandableListAdapter adapter) {
        super(adapter);
    }
}
