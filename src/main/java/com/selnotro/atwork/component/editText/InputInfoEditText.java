/*
 * Builds a horizontal row in code: an EditText that takes the free width, with a clear icon after
 * it. One internal text watcher shows the icon after an edit that leaves text in an enabled field,
 * and hides it otherwise. Clicking the icon empties the field, which runs that watcher and hides
 * the icon again. Callers set up the field through the pass-through setters or reach it through
 * getEtInput.
 */
package com.selnotro.atwork.component.editText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input row: the edit text and a clear button that shows while there is text. getText is the
 * text typed; a password input hides what is typed.
 */
public class InputInfoEditText extends LinearLayout {

    private final EditText mEtInput;
    private final ImageView mIvCancel;

    public InputInfoEditText(Context context) {
        this(context, null);
    }

    public InputInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEtInput = new EditText(context);
        mEtInput.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the width the icon leaves.
        addView(mEtInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIvCancel = new ImageView(context);
        mIvCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at start because the field starts empty.
        mIvCancel.setVisibility(GONE);
        mIvCancel.setOnClickListener(v -> mEtInput.setText(""));
        addView(mIvCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is set only here, after each text change, and setText from code runs
                // it too.
                mIvCancel.setVisibility(mEtInput.isEnabled() && s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public ImageView getIvCancel() {
        return mIvCancel;
    }

    public String getText() {
        return mEtInput.getText().toString();
    }

    public void setHint(int resId) {
        mEtInput.setHint(resId);
    }

    public void setInputType(int type) {
        mEtInput.setInputType(type);
    }

    /** A password input: the input type (numbers, ...) with its password variation; what is typed is hidden. */
    public void setPasswordInputType(int inputType, int passwordVariation) {
        // The flags are OR-ed, so a number class with its password variation gives a numeric
        // password field.
        mEtInput.setInputType(inputType | passwordVariation);
        mEtInput.setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
    }

    public void setInputTextWatcher(TextWatcher watcher) {
        // Adds beside the internal watcher instead of replacing it, and each call stacks one more.
        mEtInput.addTextChangedListener(watcher);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mEtInput.setOnFocusChangeListener(listener);
    }
}
