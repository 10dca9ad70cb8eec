package com.solvifen.alaya.ui.views.transparent;

/**
 * 下拉缩放布局的状态监听器
 */
public interface OnTransparentListener {

    /**
     * 移动开始
     * @param f 缩放布局的偏移量
     */
    void onTransparentStart(float f);

    /**
     * 移动过程
     * @param f1 动画移动进行的百分比
     */
    void onTransparentUpdateFraction(float f1);

    /**
     * 移动结束
     * @param f1  动画移动到结束时缩放布局的偏移量
     */
    void onTransparentEnd(float f1);
}
