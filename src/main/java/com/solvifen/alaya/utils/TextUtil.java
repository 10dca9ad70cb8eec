package com.solvifen.alaya.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Input checks and text helpers.
 */
public class TextUtil {

    /** Base address of media files that the server names by a relative path. */
    private static final String MEDIA_URL = "https://media.example/upload/";

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** An 11-digit mainland China mobile number. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean checkMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    /**
     * Splits the text into lines no wider than maxWidth when drawn with the paint; "\n" also
     * starts a new line.
     */
    public static String[] autoSplit(String content, Paint paint, float maxWidth) {
        List<String> lines = new ArrayList<String>();
        if (content == null) {
            return new String[0];
        }
        for (String paragraph : content.split("\n", -1)) {
            int start = 0;
            while (start < paragraph.length()) {
                int count = paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null);
                if (count <= 0) {
                    count = 1;
                }
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
            if (paragraph.length() == 0) {
                lines.add("");
            }
        }
        return lines.toArray(new String[lines.size()]);
    }

    public static void copyContent(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
    }

    /**
     * The address to play an attach: a relative name gets the media server's address, while a
     * URL or a local path stays as it is.
     */
    public static String getPlayUrl(String attach) {
        if (attach == null || attach.length() == 0 || attach.startsWith("http") || attach.startsWith("/")
                || attach.contains("://")) {
            return attach;
        }
        return MEDIA_URL + attach;
    }
}
