/*
 * Reads and writes whole files as UTF-8 text. Read failures return null; write failures are logged
 * and swallowed.
 */
package com.talvivia.android.solocleaner.common.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStore {
    public static String readFile(String path) {
        File file = new File(path);
        // The buffer is sized from the file length before opening; readFully then fills it exactly
        // or throws.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            // Any IOException, including a missing file, yields null.
            return null;
        }
    }

    public static void writeFile(String dir, String content, String name) {
        // Creates missing parent directories; an existing file is overwritten, not appended.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.debug("FileStore", e.toString());
        }
    }
}
