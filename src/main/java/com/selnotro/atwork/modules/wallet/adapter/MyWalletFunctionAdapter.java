/*
 * Shows wallet function entries as rows built in code rather than from an inflated layout. Each
 * row is a CommonItemView given equal 25dp side margins, the item's icon, and its title resolved
 * from a string resource id.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionItem;

import java.util.List;

public class MyWalletFunctionAdapter extends BaseQuickAdapter<MyWalletFunctionItem, MyWalletFunctionAdapter.MyWalletFunctionItemViewHolder> {

    private Context mContext;

    public MyWalletFunctionAdapter(Context context, List<MyWalletFunctionItem> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    protected MyWalletFunctionItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The view is built from the context stored in the constructor, not from the parent's
        // context, with no layout resource.
        CommonItemView commonItemView = new CommonItemView(mContext);
        return new MyWalletFunctionItemViewHolder(commonItemView);
    }

    @Override
    protected void convert(MyWalletFunctionItemViewHolder myViewHolder, MyWalletFunctionItem myWalletFunctionItem) {
        // The 25dp value is converted to pixels on every bind and used for both margin arguments.
        int marginLeftSize = DensityUtil.dip2px(25f);
        myViewHolder.mCommonItemView.setWalletItemAreaMargin(marginLeftSize, marginLeftSize);
        myViewHolder.mCommonItemView.setCommonImage(myWalletFunctionItem.mIconId);
        myViewHolder.mCommonItemView.setCommonName(ApplicationHelper.getResourceString(myWalletFunctionItem.mTitleResId));
    }


    public static class MyWalletFunctionItemViewHolder extends BaseViewHolder {

        public CommonItemView mCommonItemView;

        public MyWalletFunctionItemViewHolder(View itemView) {
            super(itemView);
            // This cast holds because onCreateDefViewHolder always passes a CommonItemView.
            mCommonItemView = (CommonItemView) itemView;
        }

    }
}
