/*
 * Implements every TextWatcher callback as an empty method, so an anonymous subclass overrides
 * only the one it needs; being abstract, it cannot be created directly.
 */
package com.lanvivik.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for callers that only need onTextChanged.
 */
public abstract class OnTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
