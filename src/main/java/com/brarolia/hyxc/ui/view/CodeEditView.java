package com.brarolia.hyxc.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Entry for the SMS code: digits only, at most {@link #LENGTH} of them. The callback hears
 * every change, and {@link InputEndCallback#onInputEnd} once the full code is typed.
 */
public class CodeEditView extends AppCompatEditText {
    /** The length of the codes the server issues. */
    public static final int LENGTH = 6;
    private InputEndCallback callback;

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback == null) {
                    return;
                }
                callback.onTextChanged(s.toString());
                if (s.length() == LENGTH) {
                    callback.onInputEnd(s.toString());
                }
            }
        });
    }

    public void setOnInputEndCallBack(InputEndCallback callback) {
        this.callback = callback;
    }

    public interface InputEndCallback {
        void onInputEnd(String content);

        void onTextChanged(String text);
    }
}
