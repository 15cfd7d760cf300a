package cn.calvito.theme.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows LeEditText's clear button while the field holds text and hides it when it is empty.
 */
class EditTextWatcher implements TextWatcher {
    final LeEditText editText;

    EditTextWatcher(LeEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
