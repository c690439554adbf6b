package com.pelterel.library.applock.data;

import android.content.Context;

import com.pelterel.library.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Packages worth locking first (messengers, social apps, gallery, camera), in order of preference.
 */
public class AppRecommendStore {

    private Context context;

    public AppRecommendStore(Context context) {
        this.context = context;
    }

    public ArrayList<String> getRecommendedPackages() {
        String[] packages = context.getResources().getStringArray(R.array.applock_recommend_package);
        return new ArrayList<String>(Arrays.asList(packages));
    }
}
