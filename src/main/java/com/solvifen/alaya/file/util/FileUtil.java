/*
 * Names, creates, filters, sorts, hashes and shares the app's recorded work files.
 * deleteUnwantedFile and comparatorFileUp2 work as a chain: the first turns a directory listing
 * into a list of work files, and the second orders that list in place. The other helpers stand
 * alone.
 */
package com.solvifen.alaya.file.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for the app's works (.wav, .aac and .mp4 files).
 */
public class FileUtil {

    /**
     * Matched against the lower-cased name, so "TAKE.MP4" counts as well.
     */
    private static final String[] WORK_EXTENSIONS = {".wav", ".aac", ".mp4"};

    /**
     * A name made of the current date and time, e.g. "20240131_142501"; callers add the extension.
     */
    public static String createFileName() {
        // The name only changes once a second, so two calls within the same second give the same
        // name. Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Creates the file and its missing parent folders. True when the file exists afterwards.
     */
    public static boolean createNewFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file is already there; the exists() check turns
            // that case into a success too.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void createFileExist(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the app's folders on external storage when missing.
     */
    public static void createSDCardFolder(Context context) {
        // Repeats DirectoryUtil's class-load folder creation, which restores folders removed after
        // that class was loaded.
        DirectoryUtil.createFolders();
    }

    /**
     * True for a work file the app lists (.wav, .aac or .mp4).
     */
    public static boolean isAppointFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : WORK_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the work files of the array; a null array gives an empty list. The list may be changed.
     */
    public static List<File> deleteUnwantedFile(File[] files) {
        ArrayList<File> list = new ArrayList<File>();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // isFile() drops folders even when their name ends in an extension, such as a folder
            // named "old.wav".
            if (file.isFile() && isAppointFile(file.getName())) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Sorts the files in place: mode 2 by last modified time, oldest first; any other mode by name.
     */
    public static List<File> comparatorFileUp2(ArrayList<File> files, final int mode) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (mode == 2) {
                    long t1 = f1.lastModified();
                    long t2 = f2.lastModified();
                    // Comparing instead of subtracting keeps the sign right, because the
                    // difference of two long times could overflow if cast to int.
                    return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
                }
                // String.compareTo is case-sensitive, so "B.wav" sorts before "a.wav".
                return f1.getName().compareTo(f2.getName());
            }
        });
        return files;
    }

    /**
     * The extension with its dot (".mp4"), or "" when the name has none.
     */
    public static String getExtensionFromFilename(String fileName) {
        if (fileName == null) {
            return "";
        }
        // The last dot wins: "take.final.mp4" gives ".mp4", and "README" gives "".
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    /**
     * The MD5 of the file's content as 32 lower-case hex digits.
     */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB blocks, so large videos are hashed without being loaded whole.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns the byte into an int from 0 to 255 and %02x pads it, so byte -1 gives
            // "ff" and byte 5 gives "05"; the 16 digest bytes make 32 digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Offers the file to other apps (share sheet).
     */
    public static void sendFile(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Any name not ending in .mp4 is offered as audio, which covers .wav and .aac.
        intent.setType(file.getName().toLowerCase(Locale.US).endsWith(".mp4") ? "video/*" : "audio/*");
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
