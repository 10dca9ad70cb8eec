/*
 * ISpanClick implementation that keeps a context, a user name as a SpannableString and a user id.
 * The constructor sets all three once, and its onClick takes the span's position.
 */
package com.solvifen.alaya.comment.spannable;

import android.content.Context;
import android.text.SpannableString;

public class NameClickListener implements ISpanClick {

    private Context context;
    private SpannableString userName;
    private String userId;

    public NameClickListener(Context context, SpannableString string, String userId) {
        this.context = context;
        this.userName = string;
        this.userId = userId;
    }

    @Override
    public void onClick(int position) {

    }
}
