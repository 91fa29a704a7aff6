/*
 * Lists integral function items, each with an icon and a title. A tap on an item opens
 * WebViewActivity on the page for that item's function type, with sharing turned off. The click
 * listener is attached once per holder in onCreateViewHolder. It reads the adapter position when
 * the tap happens, so it acts on whatever item the recycled holder currently shows.
 * onBindViewHolder sets only the icon and the text.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionItem;

import java.util.List;

public class MyIntegralAdapter extends RecyclerView.Adapter<MyIntegralAdapter.ViewHolder> {

    /**
     * Used to build and start the web view intents, so it must be able to start an activity.
     */
    private Context context;
    private List<MyIntegralFunctionItem> myIntegralFunctionItemList;

    /**
     * The list is kept by reference, not copied. Changes to it show up only after the adapter is
     * notified.
     */
    public MyIntegralAdapter(Context context, List<MyIntegralFunctionItem> myIntegralFunctionItemList) {
        this.context = context;
        this.myIntegralFunctionItemList = myIntegralFunctionItemList;
    }

    @Override
    public MyIntegralAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_my_integral, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        holder.llItemMyIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at creation, because
                // this holder is rebound to other positions as the list scrolls.
                int position = holder.getAdapterPosition();
                // Function types other than the three listed below fall through, and the tap does
                // nothing.
                switch (myIntegralFunctionItemList.get(position).mMyIntegralFunctionType) {
                    case COLLECT_INTEGRAL:
                        routeCollectIntegral();
                        break;
                    case DETAILS_OF_RECEIPTS_AND_PAYMENTS:
                        routeDetailsOfReceiptsAndPayments();
                        break;
                    case MODIFY_MOBILE_NUMBER:
                        routeModifyMobileNumber();
                        break;
                }
            }
        });
        return holder;
    }

    /**
     * Each route method builds the same kind of web view action with sharing disabled. Only the
     * page differs, and the activity is started from the stored context.
     */
    private void routeCollectIntegral() {
        WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
            .setUrl("http://203.0.113.10/HTMember/h5/point.html")
            .setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(context, webViewControlAction);
        context.startActivity(intent);
    }

    /**
     * Opens the receipts-and-payments details page in the same way as routeCollectIntegral.
     */
    private void routeDetailsOfReceiptsAndPayments() {
        WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
            .setUrl("http://203.0.113.10/HTMember/h5/point-details.html")
            .setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(context, webViewControlAction);
        context.startActivity(intent);
    }

    /**
     * Opens the mobile-number change page in the same way as the other routes.
     */
    private void routeModifyMobileNumber() {
        WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
            .setUrl("http://203.0.113.10/HTMember/h5/change-phone.html")
            .setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(context, webViewControlAction);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mIconId is a drawable resource id and mTitleResId is a string resource id. Both are
        // passed straight to the resource-based setters.
        MyIntegralFunctionItem myIntegralFunctionItem = myIntegralFunctionItemList.get(position);
        holder.ivIconItemIntegral.setImageResource(myIntegralFunctionItem.mIconId);
        holder.tvItemMyIntegral.setText(myIntegralFunctionItem.mTitleResId);
    }

    @Override
    public int getItemCount() {
        return myIntegralFunctionItemList.size();
    }

    /**
     * Caches the clickable container, the icon and the title of each row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItemMyIntegral;
        ImageView ivIconItemIntegral;
        TextView tvItemMyIntegral;

        public ViewHolder(View itemView) {
            super(itemView);
            llItemMyIntegral = itemView.findViewById(R.id.ll_item_my_integral);
            ivIconItemIntegral = itemView.findViewById(R.id.iv_icon_item_integral);
            tvItemMyIntegral = itemView.findViewById(R.id.tv_item_my_integral);
        }
    }
}
