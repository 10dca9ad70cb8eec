/*
 * Callback for a clickable text span, given an int position on click.
 */
package com.solvifen.alaya.comment.spannable;


public interface ISpanClick {

    void onClick(int position);
}
