package com.elmeza.cleaner.security.callblocking.struct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The calls that were blocked, newest first, stored in the app's files folder.
 */
public class BlockingHistory {
    private static BlockingHistory instance;
    private final JsonStore store = new JsonStore("blocking_history.json");

    public static synchronized BlockingHistory getInstance() {
        if (instance == null) {
            instance = new BlockingHistory();
        }
        return instance;
    }

    public synchronized ArrayList<BlockingHistoryItem> getAll() {
        ArrayList<BlockingHistoryItem> items = new ArrayList<>();
        JSONArray array = store.read();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                items.add(new BlockingHistoryItem(object.optString("number"), object.optLong("time")));
            }
        }
        return items;
    }

    public synchronized void add(BlockingHistoryItem item) {
        ArrayList<BlockingHistoryItem> items = getAll();
        items.add(0, item);
        save(items);
    }

    /** Removes the entry with the item's number and time. */
    public synchronized void remove(BlockingHistoryItem item) {
        ArrayList<BlockingHistoryItem> items = getAll();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).number.equals(item.number) && items.get(i).time == item.time) {
                items.remove(i);
                save(items);
                return;
            }
        }
    }

    public synchronized void clear() {
        save(new ArrayList<BlockingHistoryItem>());
    }

    private void save(ArrayList<BlockingHistoryItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (BlockingHistoryItem item : items) {
                array.put(new JSONObject().put("number", item.number).put("time", item.time));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        store.write(array);
    }
}
