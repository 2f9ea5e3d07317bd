/*
 * Appends text to, or rewrites, one of six numbered files in the external storage root. The six
 * public writers differ only in the index they pass to one synchronized write. Each call opens the
 * file, writes the message as UTF-8 bytes and closes it again, so no file stays open between
 * calls. A failure to write or close is logged under the tag OGLogger and is not thrown to the
 * caller.
 */
package com.og.base.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Six log files on external storage, og_log1.txt to og_log6.txt. Each writer appends the text as
 * given; overwrite true starts its file anew.
 */
public class OGLogger {

    /**
     * Index 3 gives og_log3.txt in the external storage directory. The index is not checked here,
     * but the writers below pass only 1 to 6.
     */
    private static File getLogFile(int index) {
        return new File(Environment.getExternalStorageDirectory(), "og_log" + index + ".txt");
    }

    /**
     * The lock is on the class, so any two writes, even to different files, run one at a time.
     */
    private static synchronized void write(int index, String msg, boolean overwrite) {
        FileOutputStream out = null;
        try {
            // The second argument is append mode: overwrite false appends, while overwrite true
            // truncates the file first.
            out = new FileOutputStream(getLogFile(index), !overwrite);
            out.write(msg.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("OGLogger", "cannot write log " + index, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("OGLogger", "cannot close log " + index, e);
                }
            }
        }
    }

    public static void writeLog1(String msg, boolean overwrite) {
        write(1, msg, overwrite);
    }

    public static void writeLog2(String msg, boolean overwrite) {
        write(2, msg, overwrite);
    }

    public static void writeLog3(String msg, boolean overwrite) {
        write(3, msg, overwrite);
    }

    public static void writeLog4(String msg, boolean overwrite) {
        write(4, msg, overwrite);
    }

    public static void writeLog5(String msg, boolean overwrite) {
        write(5, msg, overwrite);
    }

    public static void writeLog6(String msg, boolean overwrite) {
        write(6, msg, overwrite);
    }
}
