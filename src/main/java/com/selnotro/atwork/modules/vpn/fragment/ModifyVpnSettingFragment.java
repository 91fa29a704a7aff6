/*
 * Edits the manually entered login for one VPN setting. initData reads the VpnSettings from the
 * fragment arguments and shows its name, type, host and port. It then loads the username and
 * password stored in VpnSettingPersonalShareInfo under the current org id and the VPN id. Saving
 * writes both fields back under the same pair of keys, runs WorkplusVpnManager.checkVpnClose and
 * closes the screen. Text watchers on the two login fields switch their clear buttons and the Save
 * button on or off. registerListener and initData both depend on the views that findViews assigns.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;

public class ModifyVpnSettingFragment extends BackHandledFragment implements View.OnClickListener {

    private static final String TAG = ModifyVpnSettingFragment.class.getSimpleName();

    /**
     * Set from the arguments in initData; save uses its mId as the storage key.
     */
    private VpnSettings mVpnSettings;

    private EditText mEtVpnRouteType;
    private EditText mEtVpnRouteName;
    private EditText mEtVpnHost;
    private EditText mEtVpnPort;
    private EditText mEtVpnUsername;
    private EditText mEtVpnPassword;
    private View mIvVpnUsername;
    private View mIvVpnPassword;
    private TextView mTvSave;
    private ImageView mBack;
    private TextView mTitle;

    private TextView mTvVpnTypeLabel;
    private TextView mTvVpnRouteNameLabel;
    private TextView mTvVpnAddrlLabel;
    private TextView mTvVpnPortLabel;
    private TextView mTvVpnAccountLabel;
    private TextView mTvVpnPasswordLabel;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // mActivity is the Activity later passed to the keyboard helpers and checkVpnClose.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_vpn_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are registered before initData fills the fields, so the loaded username and
        // password go through the watchers. Those watchers set the clear buttons and Save. If
        // initData returns early, they never fire and Save keeps its layout state.
        registerListener();

        initData();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void findViews(View view) {
        mTvVpnTypeLabel = view.findViewById(R.id.tv_vpn_type);
        mTvVpnRouteNameLabel = view.findViewById(R.id.tv_vpn_route_name);
        mTvVpnAddrlLabel = view.findViewById(R.id.tv_vpn_addr);
        mTvVpnPortLabel = view.findViewById(R.id.tv_vpn_port);
        mTvVpnAccountLabel = view.findViewById(R.id.tv_vpn_account);
        mTvVpnPasswordLabel = view.findViewById(R.id.tv_vpn_password);

        mEtVpnRouteType = view.findViewById(R.id.et_vpn_route_type);
        mEtVpnRouteName = view.findViewById(R.id.et_vpn_route_name);
        mEtVpnHost = view.findViewById(R.id.modify_vpn_host_edit);
        mEtVpnPort = view.findViewById(R.id.modify_vpn_port_edit);
        mEtVpnUsername = view.findViewById(R.id.modify_vpn_username_edit);
        mEtVpnPassword = view.findViewById(R.id.modify_vpn_password_edit);

        mIvVpnUsername = view.findViewById(R.id.modify_vpn_username_cancelBtn);
        mIvVpnPassword = view.findViewById(R.id.modify_vpn_password_cancelBtn);
        mTvSave = view.findViewById(R.id.title_bar_common_right_text);
        mBack = view.findViewById(R.id.title_bar_common_back);
        mTitle = view.findViewById(R.id.title_bar_common_title);

    }

    private void registerListener() {
        mIvVpnPassword.setOnClickListener(this);
        mIvVpnUsername.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

        mEtVpnUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusOnTextChange(s, mIvVpnUsername);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        mEtVpnPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusOnTextChange(s, mIvVpnPassword);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Shared by both fields, so Save's enabled state reflects only whichever field changed last.
     * With a non-empty username and an empty password, Save is enabled only if the username was
     * the last one edited.
     */
    private void changeStatusOnTextChange(CharSequence s, View ivVpn) {
        if (TextUtils.isEmpty(s)) {
            mTvSave.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text));
            ivVpn.setVisibility(View.GONE);
            mTvSave.setEnabled(false);
        } else {
            mTvSave.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_primary_text));
            ivVpn.setVisibility(View.VISIBLE);
            mTvSave.setEnabled(true);
        }
    }

    private void initData() {
        // Without arguments or a setting there is nothing to edit, so the screen closes before any
        // view is filled.
        if (null == getArguments()) {
            finish();
            return;
        }

        mVpnSettings = getArguments().getParcelable(ModifyVpnSettingActivity.DATA_VPN_SETTING);
        if (null == mVpnSettings) {
            finish();
            return;
        }

        // Aligns the six labels before the fields are filled.
        handleLabelWidth();

        mEtVpnRouteName.setText(mVpnSettings.mName);

        // mType must be non-null. A type matching neither constant leaves the type field empty.
        if (mVpnSettings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            mEtVpnRouteType.setText(R.string.vpn_openvpn_type_label);

        } else if (mVpnSettings.mType.equalsIgnoreCase(VpnType.GARSADEX.toString())) {
            mEtVpnRouteType.setText(R.string.vpn_sxfvpn_type_label);

        }

        mEtVpnHost.setText(mVpnSettings.mHost);
        // Concatenating with "" turns the port into a String, so the CharSequence overload of
        // setText is used.
        mEtVpnPort.setText("" + mVpnSettings.mPort);

        mTitle.setText(getString(R.string.vpn_route_setting));
        mTvSave.setText(getString(R.string.save));
        mTvSave.setVisibility(View.VISIBLE);

        // 当前组织未开启 VPN 功能时, 直接返回
        if (!OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))) {
            // Title and host data are already shown, but the login fields stay empty and no
            // keyboard is raised.
            return;
        }


        String currentOrgId = PersonalShareInfo.getInstance().getCurrentOrg(getActivity());
        // The lookup key is the current org id plus the VPN id, the same pair that save writes
        // under. A missing entry shows empty fields.
        VpnSettingPersonalShareInfo.VpnLoginInfo manualVpnInfo = VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(getActivity(), currentOrgId, mVpnSettings.mId);
        String username = "", password = "";
        if (null != manualVpnInfo) {
            username = manualVpnInfo.mUsername;
            password = manualVpnInfo.mPassword;
        }

        mEtVpnUsername.setText(username);
        if (!StringUtils.isEmpty(username)) {
            // Puts the cursor after the loaded username.
            mEtVpnUsername.setSelection(username.length());
        }
        mEtVpnPassword.setText(password);

        // The Handler is bound to the calling thread's looper, and the keyboard for the username
        // field is requested 200 ms later.
        new Handler().postDelayed(() -> AtworkUtil.showInput(mActivity, mEtVpnUsername),200);
    }

    /**
     * Picks the larger of 90dp and each label's text width plus 10dp, then gives all six labels
     * that width so the fields line up. For example, at 3x density the base is 270px. If the
     * widest label measures 300px, it becomes 330px, and all six labels are set to 330px.
     */
    private void handleLabelWidth() {
        int width = DensityUtil.dip2px(90f);
        if (width < getLabelViewWidth(mTvVpnTypeLabel)) {
            width = getLabelViewWidth(mTvVpnTypeLabel);
        }

        if ( width < getLabelViewWidth(mTvVpnRouteNameLabel)) {
            width = getLabelViewWidth(mTvVpnRouteNameLabel);
        }

        if ( width < getLabelViewWidth(mTvVpnAddrlLabel)) {
            width = getLabelViewWidth(mTvVpnAddrlLabel);
        }

        if ( width < getLabelViewWidth(mTvVpnPortLabel)) {
            width = getLabelViewWidth(mTvVpnPortLabel);
        }

        if ( width < getLabelViewWidth(mTvVpnAccountLabel)) {
            width = getLabelViewWidth(mTvVpnAccountLabel);
        }

        if ( width < getLabelViewWidth(mTvVpnPasswordLabel)) {
            width = getLabelViewWidth(mTvVpnPasswordLabel);
        }


        ViewUtil.setWidth(mTvVpnTypeLabel, width);
        ViewUtil.setWidth(mTvVpnRouteNameLabel, width);
        ViewUtil.setWidth(mTvVpnAddrlLabel, width);
        ViewUtil.setWidth(mTvVpnPortLabel, width);
        ViewUtil.setWidth(mTvVpnAccountLabel, width);
        ViewUtil.setWidth(mTvVpnPasswordLabel, width);
    }

    /**
     * Adds 10dp of padding to the measured text length.
     */
    private int getLabelViewWidth(TextView view) {
        return ViewUtil.getTextLength(view) + DensityUtil.dip2px(10f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_vpn_username_cancelBtn:
                // Focus moves to the field before clearing it. The clear then fires the watcher,
                // which hides this button and disables Save.
                mEtVpnUsername.requestFocus();
                mEtVpnUsername.setText("");
                break;
            case R.id.modify_vpn_password_cancelBtn:
                mEtVpnPassword.requestFocus();
                mEtVpnPassword.setText("");
                break;
            case R.id.title_bar_common_back:
                AtworkUtil.hideInput(mActivity);
                finish();
                break;

            case R.id.title_bar_common_right_text:
                // Save stays enabled or disabled according to the last text change, so taps while
                // it is disabled are ignored.
                if (!mTvSave.isEnabled()) {
                    break;
                }
                AtworkUtil.hideInput(mActivity);
                // 存储用户名 密码 到 sp
                VpnSettingPersonalShareInfo.VpnLoginInfo vpnLoginInfo = VpnSettingPersonalShareInfo.VpnLoginInfo.newInstance().setUsername(mEtVpnUsername.getText().toString())
                        .setPassword(mEtVpnPassword.getText().toString());

                // Uses the same org-and-VPN key that initData reads, so this replaces any login
                // stored earlier for this VPN.
                String currentOrgId = PersonalShareInfo.getInstance().getCurrentOrg(getActivity());
                VpnSettingPersonalShareInfo.getInstance().setManualVpnInfo(getActivity(), currentOrgId, mVpnSettings.mId, vpnLoginInfo);
                // check once vpn state
                WorkplusVpnManager.checkVpnClose(mActivity);

                // The screen closes first, then the success toast is shown.
                finish();
                AtworkToast.showResToast(R.string.vpn_save_success);
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        AtworkUtil.hideInput(mActivity);
        finish();
        return false;
    }
}
