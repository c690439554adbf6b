package com.elmeza.cleaner.security.callblocking.struct;

import com.elmeza.cleaner.security.aisecurity.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A JSON array kept in a file of the app's files folder; read on every call, so every screen and
 * the phone-state receiver see the same entries.
 */
class JsonStore {
    private final String fileName;

    JsonStore(String fileName) {
        this.fileName = fileName;
    }

    private File getFile() {
        return new File(MyApplication.sFilesDir, fileName);
    }

    JSONArray read() {
        File file = getFile();
        if (!file.exists()) {
            return new JSONArray();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int done = 0;
            while (done < data.length) {
                int n = in.read(data, done, data.length - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
            return new JSONArray(new String(data, 0, done, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void write(JSONArray array) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getFile());
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
