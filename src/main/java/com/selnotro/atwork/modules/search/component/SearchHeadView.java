/*
 * Builds a search box from a layout: a text field and a clear cross, which shows only while the
 * field has text and empties the field when tapped. Hosts reach the field and the cross through
 * the getters to add their own listeners. They can call clearFocusableInTouchMode so the field
 * stays unfocused until the user taps it.
 */
package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;

/** The search box at the top of a list: the text field, and a cross that clears it while it has text. */
public class SearchHeadView extends LinearLayout {

    private final EditText mEtSearch;
    private final View mIvClear;

    public SearchHeadView(Context context) {
        this(context, null);
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_search_head, this, true);
        mEtSearch = findViewById(R.id.et_search_head);
        mIvClear = findViewById(R.id.iv_search_head_clear);
        // Hidden at first because the field starts empty; from then on afterTextChanged keeps it
        // in step with the text.
        mIvClear.setVisibility(GONE);
        // Setting empty text fires afterTextChanged, which hides the cross again.
        mIvClear.setOnClickListener(v -> mEtSearch.setText(""));
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClear.setVisibility(0 == s.length() ? GONE : VISIBLE);
            }
        });
    }

    public EditText getEditTextSearch() {
        return mEtSearch;
    }

    public View getImageViewClearSearch() {
        return mIvClear;
    }

    public void setHint(int resId) {
        mEtSearch.setHint(resId);
    }

    /** The field takes focus (and the keyboard) only when tapped, not when the screen opens. */
    public void clearFocusableInTouchMode() {
        mEtSearch.clearFocus();
        mEtSearch.setFocusableInTouchMode(false);
        // The first tap turns touch focus back on for good, so later taps focus the field the
        // ordinary way.
        mEtSearch.setOnClickListener(v -> {
            mEtSearch.setFocusableInTouchMode(true);
            mEtSearch.requestFocus();
        });
    }
}
