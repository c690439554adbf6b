/*
 * Hosts the payment home screen as a tabbed pager with a single tab, "my payment", whose page is a
 * PsMyPaymentView inflated here. onCreate builds parallel title and page lists, hands both to
 * PaymentPagerAdapter and links the tabs to the pager. onResume refreshes that page with every app
 * stored in the payment table. A ReportManager instance is obtained on create, and its receiver is
 * unregistered on destroy.
 */
package com.elmeza.cleaner.security.payment.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportManager;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.payment.adapter.PaymentPagerAdapter;
import com.elmeza.cleaner.security.payment.view.PsMyPaymentView;

import java.util.ArrayList;
import java.util.List;

public class PaymentHomeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PaymentPagerAdapter pagerAdapter;
    /**
     * Titles and pages are kept in parallel lists, so index 0 of each belongs to the same tab.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private LayoutInflater inflater;
    private PsMyPaymentView myPaymentView;

    /**
     * Reads every row of the payment table from the shared SecurityDatabase on each call.
     */
    private List<AppInfo> getAppInfos() {
        return SecurityDatabase.getInstance().paymentTable.getAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_home);
        //report
        ReportManager.getInstance(this);
        /**init tabLayout*/
        tabLayout = (TabLayout)findViewById(R.id.payment_home_tab_layout);
        /**init viewPager*/
        viewPager = (ViewPager)findViewById(R.id.payment_home_view_pager);
        inflater = LayoutInflater.from(this);
        // Inflated with no parent, so attaching it is left to the pager adapter.
        myPaymentView = (PsMyPaymentView) inflater.inflate(R.layout.ps_my_payment, null);
        pageViews.add(myPaymentView);

        tabTitles.add(getResources().getString(R.string.ps_title_my_payment));

        // TabLayout mode 1 is MODE_FIXED, which spreads the tabs evenly across the bar.
        tabLayout.setTabMode(1);//平分
        /**add tab*/
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));

        /**add adapter*/
        pagerAdapter = new PaymentPagerAdapter(tabTitles, pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Linking after the adapter is set lets TabLayout rebuild its tabs from the adapter's
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportManager.unRegisterGameReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume picks up apps added or removed on the other payment screens.
        myPaymentView.setAddList(getAppInfos());
    }
}
