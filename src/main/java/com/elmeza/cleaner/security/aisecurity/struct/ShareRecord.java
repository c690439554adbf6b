package com.elmeza.cleaner.security.aisecurity.struct;

import android.content.Context;

import com.elmeza.cleaner.security.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Builds share prompt texts from string resources held by the given Context.
 */
public class ShareRecord {
    private Context context = null;

    public ShareRecord(Context context) {
        this.context = context;
    }

    // Returns 0 when max is not positive.
    private int randomIndex(int max){
        // nextInt(max) keeps the index in 0..max-1; for the three description texts that is 0..2.
        int index = 0;
        if (max > 0) {
            int value = new Random().nextInt(max) % (max + 0 + 1) + 0;
            if (value >= 0 && value < max) {
                index = value;
            }
        }

        return index;
    }

    public String getShareText(){
        return context.getResources().getString(R.string.about_share);
    }

    /**
     * Returns one of three description texts, each equally likely.
     */
    public String getRandomDescText(){
        String[] selectArray = new String[] {
                context.getResources().getString(R.string.share_view_desc),
                context.getResources().getString(R.string.share_view_desc_1),
                context.getResources().getString(R.string.share_view_desc_2)
        };

        List<String> rndSelectList = new ArrayList<>(Arrays.asList(selectArray));
        return rndSelectList.get(randomIndex(rndSelectList.size()));
    }
}
