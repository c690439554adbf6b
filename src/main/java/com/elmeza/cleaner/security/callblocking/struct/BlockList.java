package com.elmeza.cleaner.security.callblocking.struct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The numbers whose calls are ended when they ring, stored in the app's files folder.
 */
public class BlockList {
    private static BlockList instance;
    private final JsonStore store = new JsonStore("block_list.json");

    public static synchronized BlockList getInstance() {
        if (instance == null) {
            instance = new BlockList();
        }
        return instance;
    }

    public synchronized ArrayList<BlockedNumber> getNumbers() {
        ArrayList<BlockedNumber> numbers = new ArrayList<>();
        JSONArray array = store.read();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                numbers.add(new BlockedNumber(object.optString("number"), object.optString("name")));
            }
        }
        return numbers;
    }

    public synchronized boolean contains(String number) {
        return indexOf(getNumbers(), number) >= 0;
    }

    public synchronized void add(BlockedNumber blockedNumber) {
        ArrayList<BlockedNumber> numbers = getNumbers();
        numbers.add(blockedNumber);
        save(numbers);
    }

    /** Replaces the name of the entry with the same number. */
    public synchronized void update(BlockedNumber blockedNumber) {
        ArrayList<BlockedNumber> numbers = getNumbers();
        int index = indexOf(numbers, blockedNumber.number);
        if (index >= 0) {
            numbers.set(index, blockedNumber);
            save(numbers);
        }
    }

    private static int indexOf(ArrayList<BlockedNumber> numbers, String number) {
        for (int i = 0; i < numbers.size(); i++) {
            if (numbers.get(i).number.equals(number)) {
                return i;
            }
        }
        return -1;
    }

    private void save(ArrayList<BlockedNumber> numbers) {
        JSONArray array = new JSONArray();
        try {
            for (BlockedNumber blockedNumber : numbers) {
                array.put(new JSONObject().put("number", blockedNumber.number).put("name", blockedNumber.name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        store.write(array);
    }
}
