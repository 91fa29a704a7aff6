/*
 * Shows one user's card, built in code without a layout file. The user arrives as a Serializable
 * extra, and ImageCacheHelper loads the avatar by media id. Each text field becomes a TextView
 * only when it has text, and without a user the screen closes at once.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ImageCacheHelper;

/** A contact's card: avatar, name, username, phone, email and signature of the user handed over. */
public class PersonalInfoActivity extends AtworkBaseActivity {

    public static final String DATA_USER = "DATA_USER";

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        // The user travels as Serializable, so onCreate must read it back with
        // getSerializableExtra under the same key.
        intent.putExtra(DATA_USER, (java.io.Serializable) user);
        // NEW_TASK lets callers start the card from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra(DATA_USER);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The empty root is set before the null check, so the activity has a content view even on
        // the path that finishes at once.
        setContentView(root);
        if (null == user) {
            finish();
            return;
        }
        ImageView avatar = new ImageView(this);
        // The size is 200 by 200 raw pixels, not density-scaled, so the avatar is physically
        // smaller on denser screens.
        root.addView(avatar, new LinearLayout.LayoutParams(200, 200));
        ImageCacheHelper.displayImageByMediaId(user.mAvatar, avatar, ImageCacheHelper.getMyAccountAvatarOptions());
        addLine(root, R.id.personal_info_name, user.mName);
        addLine(root, R.id.personal_info_username, user.mUsername);
        addLine(root, R.id.personal_info_phone, user.mPhone);
        addLine(root, R.id.personal_info_email, user.mEmail);
        addLine(root, R.id.personal_info_signature, user.mSignature);
    }

    private void addLine(LinearLayout root, int id, String text) {
        // A null or empty field adds no line, so the card has no blank rows. For example, a user
        // with no phone shows name, username, email and signature.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(this);
        // Fixed ids let other code find each line by its field.
        line.setId(id);
        line.setText(text);
        root.addView(line);
    }
}
