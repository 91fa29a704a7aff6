/*
 * Shows a full-screen dialog where the user enters a URL and turns it into a link for
 * NewBingFragment. On submit the text is checked with PatternUtils; a valid URL goes to
 * MessageAsyncNetService.parseUrlForShare. The parsed ArticleItem is wrapped as a BingHyperlink
 * and passed to NewBingFragment.refreshLink. If the request fails and the base error handler does
 * not take the error, a link is still built from the raw URL. Views are bound and listeners
 * attached in onViewCreated, and the keyboard is opened once the activity is created.
 */
package com.selnotro.atwork.modules.bing.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class LinkTranslatePopWindow extends DialogFragment {


    private FrameLayout mFlRoot;

    private EditText mEtInputUrl;
    private TextView mTvSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built; the Holo light
        // no-action-bar theme gives a full-window dialog without a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container does not size it; the dialog
        // window hosts the returned view.
        return inflater.inflate(R.layout.componet_bing_url_translate_pop_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A transparent window background lets the inflated layout, including its root frame, be
        // all that is drawn over the screen.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (StatusBarUtil.supportStatusBarMode()) {
            StatusBarUtil.setTransparentFullScreen(getDialog().getWindow());
            StatusBarUtil.setStatusBarMode(getDialog().getWindow(), true);
        }


        // Views must be bound first, because registerListener attaches click handlers to these
        // fields.
        findViews(view);
        registerListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The call is posted on the EditText's queue 200 ms later instead of being made directly,
        // so it runs after this lifecycle callback has returned.
        mEtInputUrl.postDelayed(() -> {
            AtworkUtil.showInput(getActivity(), mEtInputUrl);
        }, 200);
    }

    private void findViews(View view) {
        mFlRoot = view.findViewById(R.id.fl_root);
        mEtInputUrl = view.findViewById(R.id.et_input_url);
        mTvSubmit = view.findViewById(R.id.tv_submit);
    }

    private void registerListener() {
        // Any click that reaches the root frame closes the dialog without submitting anything.
        mFlRoot.setOnClickListener(view -> {
            dismiss();
        });

        mTvSubmit.setOnClickListener(view -> {
            String url = mEtInputUrl.getText().toString();
            // The keyboard is hidden before validation, so it closes whether or not the URL is
            // accepted.
            AtworkUtil.hideInput(getActivity(), mEtInputUrl);
            if (PatternUtils.isUrlLink(url)) {
                // Both callbacks capture this one progress dialog and dismiss it on their own
                // path.
                ProgressDialogHelper dialogHelper = new ProgressDialogHelper(getActivity());
                dialogHelper.show();
                MessageAsyncNetService.parseUrlForShare(BaseApplicationLike.baseApplication, url, new MessageAsyncNetService.OnParseUrlForShareListener() {
                    @Override
                    public void onParseSuccess(ArticleItem articleItem) {
                        BingHyperlink link = BingHyperlink.getBingHyperlink(articleItem);
                        NewBingFragment.refreshLink(link);
                        dialogHelper.dismiss();
                        // The dialog closes only after the link has been handed to
                        // NewBingFragment.
                        LinkTranslatePopWindow.this.dismiss();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        dialogHelper.dismiss();
                        // handleBaseError reports whether it dealt with the error. When it did,
                        // nothing more happens and this dialog stays open with the typed URL.
                        boolean isHandle = ErrorHandleUtil.handleBaseError(errorCode, errorMsg);

                        if (!isHandle) {
                            // There is no parsed article, so the fallback link uses the typed URL
                            // both as its url and as its summary.
                            ArticleItem articleItem = new ArticleItem();
                            articleItem.url = url;
                            articleItem.summary = url;
                            BingHyperlink link = BingHyperlink.getBingHyperlink(articleItem);
                            NewBingFragment.refreshLink(link);
                            LinkTranslatePopWindow.this.dismiss();
                        }
                    }
                });
            } else {
                // An invalid URL only shows a toast. The dialog stays open so the text can be
                // corrected.
                AtworkToast.showResToast(R.string.please_input_legal_url);
            }
        });
    }
}
