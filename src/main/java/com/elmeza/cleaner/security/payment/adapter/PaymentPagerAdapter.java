package com.elmeza.cleaner.security.payment.adapter;

import android.view.View;

import com.elmeza.cleaner.security.appmanager.adapter.AppManagerPagerAdapter;

import java.util.List;

/**
 * The tab pages of this feature's home screen: the same pager as the app manager's.
 */
public class PaymentPagerAdapter extends AppManagerPagerAdapter {
    public PaymentPagerAdapter(List<String> titles, List<View> views) {
        super(titles, views);
    }
}
