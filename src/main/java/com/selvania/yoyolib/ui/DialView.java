/*
 * Composite dial pad inflated from dial_view. Each of the twelve key views inserts its label text
 * at numberField's cursor. The delete key removes the character before the cursor, and the call
 * button passes the field's whole text to the registered DialListener.
 */
package com.selvania.yoyolib.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.selvania.yoyolib.R;

import java.util.ArrayList;
import java.util.List;

public class DialView extends RelativeLayout {

    AppCompatEditText numberField;
    ImageView deleteButton;
    ImageView callButton;
    /**
     * Holds keys 0 to 9, then star and pound, in that order; setupDialPad fills it.
     */
    List<View> digitButtons = new ArrayList<>();
    private DialListener dialListener;

    public interface DialListener {
        void onDial(String number);
    }

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DialView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        View.inflate(context, R.layout.dial_view, this);
        numberField = (AppCompatEditText) findViewById(R.id.dialpad_txt);
        deleteButton = (ImageView) findViewById(R.id.dialpad_delete);
        setupDialPad();
    }

    /**
     * The constructor calls this. A further call appends the twelve views again and replaces their
     * click listeners.
     */
    public void setupDialPad() {
        digitButtons.add(findViewById(R.id.dialpad_0));
        digitButtons.add(findViewById(R.id.dialpad_1));
        digitButtons.add(findViewById(R.id.dialpad_2));
        digitButtons.add(findViewById(R.id.dialpad_3));
        digitButtons.add(findViewById(R.id.dialpad_4));
        digitButtons.add(findViewById(R.id.dialpad_5));
        digitButtons.add(findViewById(R.id.dialpad_6));
        digitButtons.add(findViewById(R.id.dialpad_7));
        digitButtons.add(findViewById(R.id.dialpad_8));
        digitButtons.add(findViewById(R.id.dialpad_9));
        digitButtons.add(findViewById(R.id.dialpad_star));
        digitButtons.add(findViewById(R.id.dialpad_pound));
        for (int i = 0; i < digitButtons.size(); i++) {
            View v = digitButtons.get(i);
            // Check if digit button is a container with a TextView child or not
            final TextView label = v instanceof ViewGroup ? (TextView) ((ViewGroup) v).getChildAt(0) : (TextView) digitButtons.get(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int start = numberField.getSelectionStart();
                    numberField.getText().insert(start, label.getText());
                }
            });
        }
        deleteButton = (ImageView) findViewById(R.id.dialpad_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(numberField.getText().toString())) {
                    int start = numberField.getSelectionStart();
                    Editable edit = numberField.getText();
                    // Keeps the range valid when the cursor is at the start; "123" with the cursor
                    // at 3 deletes 2 to 3, leaving "12".
                    if (start > 0) {
                        edit.delete(start - 1, start);
                    }
                }
            }
        });
        callButton = (ImageView) findViewById(R.id.fab_call);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing; with one, the text is passed unchecked,
                // even when empty.
                if (dialListener != null) {
                    String dest = numberField.getText().toString();
                    dialListener.onDial(dest);
                }
            }
        });
    }

    public void setDialViewListener(DialListener l) {
        this.dialListener = l;
    }


}
