/*
 * Shows each VpnSettings as a row with its name, a type label in parentheses, a selected marker
 * and a settings icon. The selected VPN id is kept by WorkplusVpnManager, not by the adapter.
 * Binding reads that id to place the marker, and tapping an unselected row writes a new id there
 * and then rebinds every row. Tapping a row's settings icon opens ModifyVpnSettingActivity for
 * that row's setting. The list is kept by reference, so callers that change it must notify the
 * adapter themselves.
 */
package com.selnotro.atwork.modules.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.aboutme.fragment.AboutMeFragment;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import java.util.List;

public class VpnListAdapter extends RecyclerView.Adapter  {

    public Context mContext;
    /**
     * The caller's list itself, not a copy. getItemCount and both click handlers index into it
     * directly.
     */
    List<VpnSettings> mVpnSettings;

    /**
     * Flipped only by refreshEditMode and read through isEditMode. Binding decides icon visibility
     * from canEdit(), not from this flag.
     */
    private boolean mEditMode = false;

    private final LayoutInflater mInflater;

    public VpnListAdapter(final Context context, final List<VpnSettings> vpnSettings) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mVpnSettings = vpnSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_vpn_select, parent, false);
        VpnItemViewHolder holder = new VpnItemViewHolder(itemView);

        // Listeners are attached once per holder. The position is looked up at click time, so a
        // recycled holder acts on the row it currently shows.
        itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            VpnSettings vpnSetting = mVpnSettings.get(position);
            // Tapping the VPN that is already selected does nothing. mId must be non-null here,
            // because equals is called on it.
            if (!vpnSetting.mId.equals(WorkplusVpnManager.getSelectedVpnId())) {
                WorkplusVpnManager.selectVpn(vpnSetting.mId);
                // Rebinds every row so the previously selected row hides its marker and the new
                // one shows it.
                VpnListAdapter.this.notifyDataSetChanged();
                AboutMeFragment.refreshAbsolutely();
                // Runs after the selection change, so the VPN check sees the newly selected id.
                WorkplusVpnManager.checkVpnClose(mContext);
            }
        });

        holder.mIvVpnSetting.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            VpnSettings vpnSetting = mVpnSettings.get(position);
            // The setting travels to the edit screen as an Intent extra under DATA_VPN_SETTING.
            Intent intent = ModifyVpnSettingActivity.getIntent(mContext, vpnSetting);
            mContext.startActivity(intent);

        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VpnItemViewHolder viewHolder = (VpnItemViewHolder) holder;
        VpnSettings vpnSetting = mVpnSettings.get(position);
        // Each bind compares against the id held in WorkplusVpnManager, so the marker follows the
        // current selection even on recycled holders.
        if (vpnSetting.isSelected(WorkplusVpnManager.getSelectedVpnId())) {
            viewHolder.mIvVpnSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the row.
            viewHolder.mIvVpnSelected.setVisibility(View.INVISIBLE);
        }

        viewHolder.mTvVpnName.setText(vpnSetting.mName);

        handleItemViewLabel(viewHolder, vpnSetting);

        handleItemViewEditMode(viewHolder, vpnSetting);

    }

    private void handleItemViewLabel(VpnItemViewHolder viewHolder, VpnSettings vpnSetting) {
        // A type matching neither OPENVPN nor GARSADEX leaves the label untouched, so a recycled
        // holder can keep the previous row's label.
        if (vpnSetting.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            // The resource text is wrapped in parentheses by getLabelShow before it is shown.
            viewHolder.mTvVpnLabel.setText(getLabelShow(ApplicationHelper.getResourceString(R.string.vpn_openvpn_type_label)));

        } else if (vpnSetting.mType.equalsIgnoreCase(VpnType.GARSADEX.toString())) {
            viewHolder.mTvVpnLabel.setText(getLabelShow(ApplicationHelper.getResourceString(R.string.vpn_sxfvpn_type_label)));

        }
    }

    private void handleItemViewEditMode(VpnItemViewHolder viewHolder, VpnSettings vpnSetting) {
        // Whether the settings icon appears comes from the setting itself, not from mEditMode.
        if (vpnSetting.canEdit()) {
            viewHolder.mIvVpnSetting.setVisibility(View.VISIBLE);

        } else {
            // GONE removes the icon and its space from the row.
            viewHolder.mIvVpnSetting.setVisibility(View.GONE);

        }
    }

    /**
     * Inverts the flag and rebinds all rows. Row content does not read the flag, so the rows look
     * the same afterwards.
     */
    public void refreshEditMode() {
        mEditMode = !mEditMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Wraps the text in parentheses, e.g. "abc" becomes "(abc)".
     */
    public String getLabelShow(String label) {
        return "(" + label +")";
    }


    @Override
    public int getItemCount() {
        return mVpnSettings.size();
    }

    /**
     * Looks up the four child views once, when the row is inflated, so binding does not have to
     * search again.
     */
    private static class VpnItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvVpnSelected;
        public TextView mTvVpnName;
        public TextView mTvVpnLabel;
        public View mIvVpnSetting;

        public VpnItemViewHolder(View itemView) {
            super(itemView);
            mIvVpnSelected = itemView.findViewById(R.id.iv_vpn_selected);
            mTvVpnName = itemView.findViewById(R.id.tv_vpn_name);
            mTvVpnLabel = itemView.findViewById(R.id.tv_vpn_label);
            mIvVpnSetting = itemView.findViewById(R.id.iv_vpn_setting);
        }
    }
}
