/*
 * Shows the user's games in a grid and runs a boost while the screen is visible. onResume starts
 * GameBoostService and registers this activity as its callback. The service is expected to report
 * a start count through GameBoostStart and an end count through GameBoostFinish, and onPause stops
 * it. The finish callback turns the two counts into a percentage and posts the text to the UI
 * through the handler created in onCreate. A popup menu on a game removes it by setting its flag
 * to "0", and a button places a home-screen shortcut to GameBoostHomeActivity.
 */
package com.elmeza.cleaner.security.gameboost.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.gameboost.adapter.AddGamesInAdapter;
import com.elmeza.cleaner.security.gameboost.service.GameBoostProxy;
import com.elmeza.cleaner.security.gameboost.service.GameBoostService;
import com.elmeza.cleaner.security.setting.util.ShortcutCreator;

import java.util.List;

public class GameBoostActivity extends BaseActivity implements GameBoostProxy {

    private Button createFolderButton;
    private GridView gridView;
    private TextView boostHintView;
    private AddGamesInAdapter gamesAdapter;
    private List<AppInfo> gameList;
    /**
     * This flag lives only in memory, so it is false again whenever the activity is recreated.
     */
    private boolean folderCreated = false;
    private long boostStartValue = 0;
    private long boostEndValue = 0;
    /**
     * Created in onCreate, so the posted runnables run on the thread that ran onCreate.
     */
    private Handler handler;

    private List<AppInfo> loadInstalledGames() {
        return SecurityDatabase.getInstance().gameTable.getGames();
    }
    private void startBoostService(){
        Intent intent = new Intent(this, GameBoostService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // The callback is registered after the start request, so GameBoostStart and
        // GameBoostFinish reach this activity.
        GameBoostService.setCallback(this);
    }
    /**
     * The percentage is 31 + 70 * (end - start) / start in long math, with the multiplication done
     * first to keep precision. For example, start 200 and end 150 give 70 * -50 / 200 = -17, so
     * 14. Equal counts give 31. If start is 0, for instance because GameBoostStart never arrived,
     * the division throws; that is caught and 31 is kept.
     */
    @Override
    public void GameBoostFinish(long boostCount) {
        boostEndValue = boostCount;
        long boost_percent = 31;
        try {
            boost_percent = 31 + 70 * (boostEndValue - boostStartValue) / boostStartValue;
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.e("boostedNum:" + boostStartValue + "     " + boostEndValue + "    " + boost_percent  );
        // A final copy is needed so the anonymous runnable can read the value.
        final long tmpCount = boost_percent;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fades the hint in over one second, and fillAfter keeps it fully visible
                // afterwards.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setFillAfter(true);
                boostHintView.startAnimation(alphaAnimation);
                boostHintView.setText(String.format(getResources().getString(R.string.gb_boosted_by), tmpCount + "%"));
            }
        });
    }
    @Override
    public void GameBoostStart(long boostCount) {
        boostStartValue = boostCount;
    }

    private View.OnClickListener createFolderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ShortcutCreator sc = new ShortcutCreator();
                Intent targetIntent = new Intent(GameBoostActivity.this, GameBoostHomeActivity.class);
                String shortCutName = GameBoostActivity.this.getResources().getString(R.string.gb_games);
                sc.createShortcut(GameBoostActivity.this, targetIntent, shortCutName, R.drawable.shortcut_game_boost);

                // The first click sets the flag to true and disables the button. The toast is
                // shown on every successful click, and onResume reapplies the disabled look.
                folderCreated = !folderCreated;
                if (folderCreated) {
                    createFolderButton.setBackgroundResource(R.drawable.button_gb_created_folder);
                    createFolderButton.setClickable(false);
                }
                Toast.makeText(GameBoostActivity.this, GameBoostActivity.this.getResources().getString(R.string.gb_recreate_folder), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Item id 0 marks the selected game as a non-game. It updates the stored row if the
            // package already has one and inserts a row otherwise, then reloads the grid. Any
            // other id is left unhandled by returning false.
            if (item.getItemId() == 0) {
                AppInfo app = gamesAdapter.getSelectedApp();
                app.setGameFlag("0");
                if (SecurityDatabase.getInstance().gameTable.contains(app.getPackageName()))
                    SecurityDatabase.getInstance().gameTable.update(app.getPackageName(), "0");
                else
                    SecurityDatabase.getInstance().gameTable.insert(app.getPackageName(), "0");
                // Menu callbacks arrive on the UI thread, so runOnUiThread runs this at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameList = loadInstalledGames();
                        gamesAdapter.setApps(gameList);
                        gamesAdapter.notifyDataSetChanged();
                    }
                });
                return true;
            }


            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);

        handler=new Handler();
        ((TextView) findViewById(R.id.text_title)).setText(this.getResources().getString(R.string.title_game_boost));
        (findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameBoostActivity.this.finish();
            }
        });
        gridView = (GridView) findViewById(R.id.add_games_in_gv);
        gamesAdapter = new AddGamesInAdapter(this);
        gamesAdapter.setMenuItemClickListener(menuItemListener);
        gridView.setAdapter(gamesAdapter);

        boostHintView = (TextView) findViewById(R.id.add_games_in_boost_by);
        boostHintView.setText(getResources().getString(R.string.gb_boosting));

        createFolderButton = (Button) findViewById(R.id.game_boost_create_folder);
        createFolderButton.setOnClickListener(createFolderListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent when an existing instance is brought to the
        // front.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the boost on every resume pairs with stopping it in onPause, so a boost only
        // runs while the screen is visible.
        startBoostService();
        gameList = loadInstalledGames();
        gamesAdapter.setApps(gameList);
        gamesAdapter.notifyDataSetChanged();

        if (folderCreated) {
            createFolderButton.setBackgroundResource(R.drawable.button_gb_created_folder);
            createFolderButton.setClickable(false);
        }
    }
    @Override
    protected void onPause() {
        // The boost is stopped before the activity finishes pausing.
        GameBoostService.StopBoost();
        super.onPause();
    }
}
