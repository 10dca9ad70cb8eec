/*
 * Callback pair reporting either a loaded result object or a failure.
 */
package com.solvifen.alaya.comment.modle;

public interface IDataRequestListener {
    void loadSuccess(Object object);

    void onError();
}
