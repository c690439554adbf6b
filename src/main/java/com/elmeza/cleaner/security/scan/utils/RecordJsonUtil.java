package com.elmeza.cleaner.security.scan.utils;

import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns suspicious records into the JSON kept under "SUSPICIOUS LIST": an array of objects with
 * type (the record's path), count (its size) and info (its name), the keys DangerActivity reads.
 */
public class RecordJsonUtil {

    public static String SuspiciousRecordToString(ArrayList<SuspiciousRecord> records) {
        JSONArray array = new JSONArray();
        for (SuspiciousRecord record : records) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", record.path);
                obj.put("count", record.size);
                obj.put("info", record.name);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }
}
