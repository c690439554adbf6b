/*
 * Copies scan support files from the app's assets into a target directory. UpdateLib first copies
 * every root asset ending in .def, and only if at least one copy succeeded does it copy
 * libheur.so, which is skipped when it already exists. Each copy goes through CopyFile, which
 * streams in 3 MiB chunks and deletes the target on failure.
 */
package com.tencent.tav;

import android.content.Context;
import android.content.res.AssetManager;

import com.elmeza.cleaner.security.aisecurity.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TavDefManager {
    private static final String TAV_VIRUS_LIB_NAME = "virapk.def";
    private static final String mFilesToCopy[] = {"libheur.so"};

    /**
     * Takes ownership of in and closes it on every path, so callers must not reuse the stream.
     */
    private boolean CopyFile(InputStream in , String toFileName)
    {
        final int FILE_BUFFER_SIZE = 3 * 1024 * 1024;
        boolean success = false;
        DataOutputStream fOut = null;
        try
        {
            fOut = new DataOutputStream(new FileOutputStream(toFileName));
            byte[] buffer = new byte[FILE_BUFFER_SIZE];
            // Copies until read returns -1; any exception yields false and removes the partial
            // file.
            int len1 = in.read(buffer);
            while (len1 != -1) {
                fOut.write(buffer, 0, len1);
                len1 = in.read(buffer);
            }
            fOut.close();
            success = true;
        }
        catch (Exception e)
        {

        }
        finally
        {
            try { if (fOut != null) fOut.close(); } catch (IOException e) { }
            try { in.close(); } catch (IOException e) { }
            if (!success) new File(toFileName).delete();
        }
        return success;
    }

    private boolean CopyOtherFiles(Context context, String targetDir)
    {
        boolean success = false;
        try
        {
            for(String file : mFilesToCopy)
            {
                String destFileName = targetDir + File.separator + file;
                File destFile = new File(destFileName);
                // An existing file is kept as is, unlike the .def files, which are overwritten on
                // each update.
                if (!destFile.exists())
                {
                    InputStream in = context.getAssets().open(file);
                    // Stops at the first failed copy and returns false; files copied before it
                    // stay in place.
                    if (!CopyFile(in, destFileName)) return false;
                }
            }
            success = true;
        }
        catch (IOException e)
        {
            Logger.v("TavScanner","copy other files failed");
        }
        return success;
    }

    private boolean copyVirusLib(Context context, String targetDir)
    {
        try{
            AssetManager am = context.getAssets();

            String [] files = am.list("");
            int cnt = 0;
            for(String s: files)
            {
                // Lowercasing makes the match case-insensitive, so a name ending in .DEF is copied
                // too.
                String sLc = s.toLowerCase(Locale.getDefault());
                if (sLc.endsWith(".def"))
                {
                    InputStream in = am.open(s);
                    String toFileName = targetDir + File.separator + s;
                    if (CopyFile(in, toFileName))
                    {
                        cnt ++;
                    }
                    else
                    {
                        // Stops at the first failed copy, but the result still counts earlier
                        // successes: with a.def copied and b.def failing, cnt is 1 and the method
                        // returns true.
                        break;
                    }
                }
            }
            return cnt != 0;
        }
        catch(IOException e)
        {
            Logger.v("TavScanner","copy tav virus lib failed");
        }
        return false;
    }


    public boolean UpdateLib(Context context, String targetDir){
        // The && means CopyOtherFiles runs only when copyVirusLib returned true.
        return copyVirusLib(context, targetDir) && CopyOtherFiles(context, targetDir);
    }
}
