/*
 * Fills the pad with a preset line if one is given, wires the host's history and contact actions
 * or hides their buttons, and turns each dial from DialView into either a call or a meeting
 * invitation. The mode is chosen at each dial by whether the starting intent carries a request
 * URL, which VideoUtils.dialMore sets; goToDial sets only the line.
 */
package com.selvania.yoyolib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvania.yoyolib.R;
import com.selvania.yoyolib.bean.DelegateUrlInfo;
import com.selvania.yoyolib.helper.VideoUtils;

import java.util.HashMap;

/**
 * The dial pad: calls the dialed line, or, opened from a meeting (dialMore), invites it into the
 * meeting. Its history and contact buttons open the host app's pages.
 */
public class DialBoardActivity extends AppCompatActivity {
    public static final String EXTRA_LINE = "_line";
    public static final String EXTRA_REQUEST_URL = "_request_url";
    public static final String EXTRA_HEADERS = "_head_map";
    public static final String EXTRA_INVITEES = "_invitees";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoyo_activity_dial_board);
        String line = getIntent().getStringExtra(EXTRA_LINE);
        // Only fills in the number; the user still has to press dial.
        if (line != null) ((EditText) findViewById(R.id.dialpad_txt)).setText(line);
        OnHistoryListener history = VideoUtils.getHistoryListener();
        if (history != null) {
            // The host returns listeners that are ready to use for this activity.
            findViewById(R.id.dial_board_history).setOnClickListener(history.goToHistory(this));
            findViewById(R.id.dial_board_contact).setOnClickListener(history.goToContact(this));
        } else {
            findViewById(R.id.dial_board_history).setVisibility(View.GONE);
            findViewById(R.id.dial_board_contact).setVisibility(View.GONE);
        }
        ((DialView) findViewById(R.id.dial_board_dial_view)).setDialViewListener(new DialView.DialListener() {
            @Override
            public void onDial(String number) {
                // Trimmed, so stray spaces reach neither the invitee list nor the call address.
                dial(number.trim());
            }
        });
    }

    @SuppressWarnings("unchecked")
    void dial(String number) {
        if (VideoUtils.stringIsNullOrEmpty(number)) {
            Toast.makeText(this, R.string.yoyo_input_number, Toast.LENGTH_SHORT).show();
            return;
        }
        String requestUrl = getIntent().getStringExtra(EXTRA_REQUEST_URL);
        // Meeting mode: the number is added to the existing invitees with a comma, e.g. "a,b" and
        // "c" give "a,b,c", and the screen closes without waiting for the request.
        if (requestUrl != null) {
            String invitees = getIntent().getStringExtra(EXTRA_INVITEES);
            invitees = VideoUtils.stringIsNullOrEmpty(invitees) ? number : invitees + "," + number;
            // The header map may be null when the extra is absent; post then sets no custom
            // headers.
            VideoUtils.addPerson(new DelegateUrlInfo(this, requestUrl, (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_HEADERS), invitees));
            finish();
            return;
        }
        // In plain mode the pad stays open after dialing.
        VideoUtils.callLine(number);
    }
}
