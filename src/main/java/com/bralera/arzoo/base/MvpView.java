/*
 * Contract letting callers show messages or errors, by text or string resource, and hide the
 * keyboard.
 */
package com.bralera.arzoo.base;

import android.support.annotation.StringRes;

public interface MvpView {

    void showMessage(String message);

    void showMessage(@StringRes int resId);

    void onError(@StringRes int resId);

    void onError(String message);

    void hideKeyboard();
}
