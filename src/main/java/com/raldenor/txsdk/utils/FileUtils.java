/*
 * Small file helpers for collecting folder contents, zipping, pruning old files and writing Base64
 * data to disk; writeFileByString logs its failures, while zipFiles throws them.
 */
package com.raldenor.txsdk.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Adds the paths of the files under dir, relative to it and each led by prefix, to outNames in
     * ascending name order; subfolders are walked in place.
     */
    public static void getSubFiles(File dir, ArrayList<String> outNames, String prefix) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a folder or cannot be read, so nothing is added.
        if (files == null) return;
        // Sorting by path keeps the output stable: for prefix "" and a folder holding b.txt and
        // sub/a.txt, b.txt comes first, then sub/a.txt.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                getSubFiles(f, outNames, prefix + f.getName() + File.separator);
            } else {
                outNames.add(prefix + f.getName());
            }
        }
    }

    /**
     * Writes the given files into one zip at outPath, each under its own name.
     */
    public static void zipFiles(String outPath, String[] files) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outPath))) {
            byte[] buf = new byte[8192];
            for (String path : files) {
                File f = new File(path);
                // Entries use only the file name, so two inputs with the same name from different
                // folders make putNextEntry throw a ZipException.
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) zos.write(buf, 0, n);
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Deletes the files of dir except the keepNewest most recently modified ones.
     */
    public static void clearFolder(File dir, int keepNewest) {
        File[] files = dir.listFiles(File::isFile);
        // Nothing is deleted when the folder holds keepNewest files or fewer; with keepNewest 0
        // every file goes.
        if (files == null || files.length <= keepNewest) return;
        // Newest first, so for five files and keepNewest 2 the indexes 2 to 4, the three oldest,
        // are deleted; subfolders were filtered out above and are never touched.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (int i = keepNewest; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Decodes Base64 data and writes the bytes to path, making its folder when missing.
     */
    public static void writeFileByString(String path, String data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        // The file is opened, and so emptied, before decoding, so bad Base64 leaves an empty file
        // behind.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            MyLogger.e("写入文件失败:" + path + " " + e.getMessage());
        }
    }
}
