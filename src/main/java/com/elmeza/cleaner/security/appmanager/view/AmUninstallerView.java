/*
 * Lists installed apps with a header and footer, and lets the user sort them by size, date or
 * name, open a preinstalled-apps screen and uninstall the checked apps. Callers supply data
 * through setList, setSize and setAllInfo. Each of these updates adapter state right away and
 * posts the redraw or text change with View.post, so the views change on the UI thread. The three
 * sort listeners share one pattern. Each sets sortTag, toggles its own direction flag, highlights
 * its button, sets the three arrow icons, sorts the shared apps list in place and passes it back
 * through setList, which hands the list and sortTag to UninstallerAdapter.
 */
package com.elmeza.cleaner.security.appmanager.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.appmanager.activity.PreinstalledActivity;
import com.elmeza.cleaner.security.appmanager.adapter.UninstallerAdapter;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.struct.AppsSelectType;
import com.elmeza.cleaner.security.appmanager.struct.AppsSortTag;
import com.elmeza.cleaner.security.appmanager.struct.AppsSortType;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;
import com.elmeza.cleaner.security.appmanager.util.AppSortComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AmUninstallerView extends FrameLayout {
    private Context context;
    private ViewGroup container;
    private ListView listView;
    private View inflatedView;
    private UninstallerAdapter appAdapter;
    private TextView allInfoText;
    private List<AppInfo> apps;
    private ImageView sizeSortIcon, dateSortIcon, nameSortIcon;
    private LinearLayout sizeSortButton, dateSortButton, nameSortButton;
    /**
     * Holds the total shown in the summary text. It starts as "0", so the summary reads with 0
     * until setAllInfo supplies a size.
     */
    private String totalSizeText = "0";
    /**
     * All three flags start true and each listener flips its flag before testing it. The first
     * click on size therefore turns sizeSortDesc to false and sorts ascending, and a second click
     * sorts descending.
     */
    private boolean sizeSortDesc = true, dateSortDesc = true, nameSortDesc = true;
	/**
	 * Sent to the adapter on every setList; it is size until a sort button sets another tag.
	 */
	private AppsSortTag sortTag = AppsSortTag.TYPE_SIZE;

    public AmUninstallerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AmUninstallerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AmUninstallerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = this;
        inflatedView = View.inflate(context, R.layout.am_uninstaller_in, container);
        listView = (ListView) findViewById(R.id.am_uninstaller_in_lv);
        // Header and footer are inflated with no parent because the ListView attaches them itself.
        View headerLayout = LayoutInflater.from(context).inflate(R.layout.am_uninstaller_in_header, null);
        // Header and footer are added before setAdapter, which older Android versions require for
        // ListView header and footer views.
        listView.addHeaderView(headerLayout);
        View footerLayout = LayoutInflater.from(context).inflate(R.layout.am_uninstaller_in_footer, null);
        listView.addFooterView(footerLayout);
        appAdapter = new UninstallerAdapter(context);
        listView.setAdapter(appAdapter);
        allInfoText = (TextView) findViewById(R.id.am_uninstaller_in_all_info);
        allInfoText.setText(String.format(context.getResources().getString(R.string.am_installed_apps_info), totalSizeText));
        sizeSortIcon = (ImageView) findViewById(R.id.am_uninstaller_in_sort_size_iv);
        dateSortIcon = (ImageView) findViewById(R.id.am_uninstaller_in_sort_date_iv);
        nameSortIcon = (ImageView) findViewById(R.id.am_uninstaller_in_sort_name_iv);
        sizeSortButton = (LinearLayout) findViewById(R.id.am_uninstaller_in_sort_size);
        dateSortButton = (LinearLayout) findViewById(R.id.am_uninstaller_in_sort_date);
        nameSortButton = (LinearLayout) findViewById(R.id.am_uninstaller_in_sort_name);
        sizeSortButton.setOnClickListener(sizeSortListener);
        dateSortButton.setOnClickListener(dateSortListener);
        nameSortButton.setOnClickListener(nameSortListener);
        LinearLayout preinstalledButton = (LinearLayout) findViewById(R.id.am_uninstaller_in_preinstalled);
        preinstalledButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is started from the view's own context.
                Intent intent = new Intent(AmUninstallerView.this.context, PreinstalledActivity.class);
                AmUninstallerView.this.context.startActivity(intent);
            }
        });
        Button uninstallButton = (Button) findViewById(R.id.am_uninstaller_in_uninstall);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is taken from the adapter by name; an empty or null result only shows
                // a toast.
                ArrayList<String> selectedAppNames = appAdapter.getSelectedAppNames();
                if(selectedAppNames != null && selectedAppNames.size() > 0) {
                    // The list of names and the value 99 are passed on unchanged to
                    // AppManagerUtil.uninstallApp.
                    AppManagerUtil.uninstallApp(context, selectedAppNames, 99);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.am_select_clean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The size button selects its own background and resets the other two. Its arrow shows the new
     * direction, while the date and name arrows go back to the neutral icon.
     */
    private OnClickListener sizeSortListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
			sortTag = AppsSortTag.TYPE_SIZE;
            // Flipped before the check, so the arrow and comparator always match the direction
            // just chosen.
            sizeSortDesc = !sizeSortDesc;
            // The list is not copied: Collections.sort reorders the same list stored in apps. It
            // must already have been set through setList, and setList is then called with that
            // same list.
            List<AppInfo> list = apps;
            Comparator<AppInfo> comparator;
            setSelectBackground(sizeSortButton, AppsSelectType.TYPE_SELECTED);
            setSelectBackground(dateSortButton, AppsSelectType.TYPE_SELECT);
            setSelectBackground(nameSortButton, AppsSelectType.TYPE_SELECT);
            if(sizeSortDesc) {
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_DEST);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_NULL);
                comparator = new AppSortComparators.SizeComparator(true);
            } else {
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_ASCE);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_NULL);
                comparator = new AppSortComparators.SizeComparator(false);
            }
            Collections.sort(list, comparator);
            // setList gives the reordered list and the new sortTag to the adapter, then posts the
            // redraw.
            setList(list);
        }
    };

    /**
     * Same steps as the size listener, applied to the date button, its flag and DateComparator.
     */
    private OnClickListener dateSortListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sortTag = AppsSortTag.TYPE_DATE;
            dateSortDesc = !dateSortDesc;
            List<AppInfo> list = apps;
            Comparator<AppInfo> comparator;
            setSelectBackground(sizeSortButton, AppsSelectType.TYPE_SELECT);
            setSelectBackground(dateSortButton, AppsSelectType.TYPE_SELECTED);
            setSelectBackground(nameSortButton, AppsSelectType.TYPE_SELECT);
            if(dateSortDesc) {
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_DEST);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_NULL);
                comparator = new AppSortComparators.DateComparator(true);
            } else {
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_ASCE);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_NULL);
                comparator = new AppSortComparators.DateComparator(false);
            }
            Collections.sort(list, comparator);
            setList(list);
        }
    };

    /**
     * Same steps as the size listener, applied to the name button, its flag and NameComparator.
     */
    private OnClickListener nameSortListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sortTag = AppsSortTag.TYPE_NAME;
            nameSortDesc = !nameSortDesc;
            List<AppInfo> list = apps;
            Comparator<AppInfo> comparator;
            setSelectBackground(sizeSortButton, AppsSelectType.TYPE_SELECT);
            setSelectBackground(dateSortButton, AppsSelectType.TYPE_SELECT);
            setSelectBackground(nameSortButton, AppsSelectType.TYPE_SELECTED);
            if(nameSortDesc) {
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_DEST);
                comparator = new AppSortComparators.NameComparator(true);
            } else {
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_ASCE);
                comparator = new AppSortComparators.NameComparator(false);
            }
            Collections.sort(list, comparator);
            setList(list);
        }
    };

    /**
     * Maps a direction to one of three arrow drawables; any value outside the three cases returns
     * early and leaves the image as it was.
     */
    private void setSortIcon(ImageView imageView, AppsSortType sortType) {
        int resId;
        switch(sortType) {
        case TYPE_ASCE:
            resId = R.drawable.sort_asce;
            break;
        case TYPE_DEST:
            resId = R.drawable.sort_desc;
            break;
        case TYPE_NULL:
            resId = R.drawable.sort_null;
            break;
        default:
            return;
        }
        imageView.setImageResource(resId);
    }

    /**
     * Maps a selection state to one of two button backgrounds; any other value returns early and
     * keeps the current background.
     */
    private void setSelectBackground(LinearLayout sortButton, AppsSelectType selectType) {
        int resId;
        switch(selectType) {
        case TYPE_SELECT:
            resId = R.drawable.button_am_sort_select;
            break;
        case TYPE_SELECTED:
            resId = R.drawable.button_am_sort_selected;
            break;
        default:
            return;
        }
        sortButton.setBackgroundResource(resId);
    }

    /**
     * The total is stored at once, but the text and the reset of all three buttons and arrows are
     * posted, so the views change on the UI thread. It leaves the direction flags and sortTag as
     * they were, so the next click on a button still flips from its last direction.
     */
    public void setAllInfo(long allSize) {
        totalSizeText = String.valueOf(allSize);
        post(new Runnable() {
            @Override
            public void run() {
                allInfoText.setText(String.format(
                        context.getResources().getString(R.string.am_installed_apps_info), totalSizeText));
                setSelectBackground(sizeSortButton, AppsSelectType.TYPE_SELECT);
                setSelectBackground(dateSortButton, AppsSelectType.TYPE_SELECT);
                setSelectBackground(nameSortButton, AppsSelectType.TYPE_SELECT);
                setSortIcon(sizeSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(dateSortIcon, AppsSortType.TYPE_NULL);
                setSortIcon(nameSortIcon, AppsSortType.TYPE_NULL);
            }
        });
    }

    /**
     * Stores the list and passes it and the current sortTag to the adapter on the calling thread.
     * Only notifyDataSetChanged is posted, so the list redraws on the UI thread.
     */
    public void setList(List<AppInfo> results) {
        apps = results;
        appAdapter.setApps(apps);
        appAdapter.setSortTag(sortTag);
        post(new Runnable() {

            @Override
            public void run() {
                appAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Passes the map to the adapter's updateSizes straight away, then posts the redraw so rows
     * show the new sizes.
     */
    public void setSize(HashMap<String, Long> appItems) {
        appAdapter.updateSizes(appItems);
        post(new Runnable() {
            @Override
            public void run() {
                appAdapter.notifyDataSetChanged();
            }
        });
    }
}
