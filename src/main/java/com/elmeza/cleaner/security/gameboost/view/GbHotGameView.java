/*
 * FrameLayout that inflates a list of hot games and launches a game's package when its row is
 * tapped. setList hands the list to HotGameAdapter and keeps it for click lookups. It then posts
 * the adapter refresh through a Handler tied to the thread that built the view.
 */
package com.elmeza.cleaner.security.gameboost.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportManager;
import com.elmeza.cleaner.security.gameboost.model.HotGame;
import com.elmeza.cleaner.security.gameboost.adapter.HotGameAdapter;

import java.util.List;

public class GbHotGameView extends FrameLayout {
    private Context context;
    private View view;
    private ViewGroup self;
    private HotGameAdapter adapter;

    private Handler handler;

    private List<HotGame> gameList;

    public GbHotGameView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    public GbHotGameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    public GbHotGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    public void initViews() {
        self = this;
        view = inflate(context, R.layout.gb_hot_game_in, self);

        final ListView lv = (ListView) view.findViewById(R.id.gb_hot_game_in_ll);
        adapter = new HotGameAdapter(context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new HotGameItemClickListener());

        // Created with no Looper argument, so it belongs to the thread running the constructor;
        // setList can be called from another thread and the refresh still runs there.
        handler = new Handler();
    }

    public void setList(List<HotGame> list) {
        this.gameList = list;
        adapter.setGames(this.gameList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class HotGameItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes gameList directly by position, so the adapter must show the same list in the
            // same order, and setList must have been called before any tap.
            HotGame item = gameList.get(position);
            if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
                PreferenceUtil.launchApp(context, item.getPackageName());
                // Reports the launch with "1" as the first argument, where GbMyGameView passes
                // "0".
                ReportManager.getInstance(context).reportGameLaunch("1", item.getPackageName());
            }
        }
    }
}
