/*
 * Picks a directory for shared files: the external storage root when it is mounted, otherwise a
 * "share" folder under the app's internal files directory, created if absent.
 */
package com.dravitra.larkapp.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {


    public static File getShareFileLocation(Context context) {
        File result;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            result = Environment.getExternalStorageDirectory();
        } else {
            File filesDir = context.getFilesDir();
            File tempDir = new File(filesDir.getAbsolutePath(), "share"); // 从一个目录路径创建一个File实例。
            // Returns false when the folder already exists; the result is not checked, so the File
            // is returned either way.
            tempDir.mkdirs();
            result = tempDir;
        }
        return result;
    }

}
