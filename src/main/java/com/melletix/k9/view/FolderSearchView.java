/*
 * Wraps a search text field and a clear icon, inflated from a layout, into one compound view so
 * callers can filter a folder list without touching the inner widgets. Construction inflates the
 * layout and wires the clear icon. Afterwards callers can attach text watchers, clear the text, or
 * focus the field and toggle the soft keyboard.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.eim.android.k9master.R;

public class FolderSearchView extends RelativeLayout {

    private EditText searchViewEt;
    private ImageView clearIv;

    public FolderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // lookups below find the field and the icon.
        View view = inflater.inflate(R.layout.folder_search_view, this);
        searchViewEt = (EditText) view.findViewById(R.id.search_view_et);
        clearIv = (ImageView) view.findViewById(R.id.clear_iv);

        searchViewEt.setHint(context.getString(R.string.folder_list_filter_hint));
        searchViewEt.setHintTextColor(Color.parseColor("#999999"));

        clearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text notifies any attached text watchers, just as clearText does.
                searchViewEt.setText("");
            }
        });


    }

    public void addTextChangedListener(TextWatcher textWatcher){
        searchViewEt.addTextChangedListener(textWatcher);
    }

    public void clearText() {
        searchViewEt.setText("");
    }

    public void getFocus() {
        searchViewEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchViewEt.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
