/*
 * Shows the user's chosen payment apps in a grid and opens screens from its cells. Each
 * constructor inflates ps_my_payment_in into this FrameLayout and wires a MyPaymentAdapter and
 * click listener to its GridView. Callers hand in the app list through setAddList; the same list
 * is then read by the click listener to map a cell position to an app. Tapping the cell one past
 * the last app opens PaymentAddActivity, and tapping an app opens PaymentDialogActivity with its
 * package name.
 */
package com.elmeza.cleaner.security.payment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.payment.activity.PaymentAddActivity;
import com.elmeza.cleaner.security.payment.activity.PaymentDialogActivity;
import com.elmeza.cleaner.security.payment.adapter.MyPaymentAdapter;

import java.util.List;

public class PsMyPaymentView extends FrameLayout {
    private Context context;
    private View inflatedView;
    private ViewGroup parentGroup;
    private MyPaymentAdapter paymentAdapter;
    /**
     * The list last passed to setAddList; its size decides which cell is the add entry, so it must
     * be set before the grid can be clicked.
     */
    private List<AppInfo> addList;
    /**
     * Created in initView with the Looper of the thread that builds the view, so posted work runs
     * on that thread.
     */
    private Handler handler;

    public PsMyPaymentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PsMyPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PsMyPaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * All three constructors call this after super, so the layout, adapter and listener exist
     * before any setter runs.
     */
    public void initView() {
        parentGroup = this;
        // Passing this view as the root attaches the inflated layout as its child, and the return
        // value is that root.
        inflatedView = View.inflate(context, R.layout.ps_my_payment_in, parentGroup);
        GridView gridView = (GridView) inflatedView.findViewById(R.id.ps_my_payment_in_gv);
        paymentAdapter = new MyPaymentAdapter(context);
        gridView.setAdapter(paymentAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        handler = new Handler();
    }

    /**
     * The same list object is shared with the adapter, so later changes to it show up after the
     * next notifyDataSetChanged.
     */
    public void setAddList(List<AppInfo> addList) {
        this.addList = addList;
        paymentAdapter.setAppList(this.addList);
        // The refresh is posted rather than called directly, so it runs later on the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                paymentAdapter.notifyDataSetChanged();
            }
        });

    }

    private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The cell after the last app is the "add" entry
            if (position == addList.size()) {
                // For example, with three apps, positions 0 to 2 open the payment dialog and
                // position 3 opens this screen.
                Intent intent = new Intent(context, PaymentAddActivity.class);
                context.startActivity(intent);
                return;
            }
            AppInfo info = addList.get(position);
            if(info != null) {
                Intent dialogIntent = new Intent();
                dialogIntent.setClass(context, PaymentDialogActivity.class);
                // The dialog screen finds the app by this package name under the key
                // PAYMENT_PACKAGE_LAUNCH.
                dialogIntent.putExtra("PAYMENT_PACKAGE_LAUNCH", info.getPackageName());
                context.startActivity(dialogIntent);
            }
        }
    }
}
