/*
 * Receives a new maximum offset, a top position and a background colour from its caller.
 */
package com.solvifen.alaya.ui.views.transparent;

public interface ITransparentDelegate {
    /**
     * 通知改变最大偏移量
     * @param Offset 新的偏移量大小
     */
    void setMaxOffset(float Offset);

    void updateTop(float top);

    void setColorToBackGround(int color);
}
