/*
 * Shows the points screen: a title bar with a back arrow and a vertical list of three fixed point
 * functions. findViews is not called from this class, yet onViewCreated uses the fields it fills
 * right after super.onViewCreated, so the base class must have run it by then. The list is built
 * anew each time the view is created and goes straight to MyIntegralAdapter; only the view
 * references are kept as state.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.wallet.adapter.MyIntegralAdapter;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionItem;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionType;
import com.selnotro.atwork.support.BackHandledFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The login user's points: collect points, the points' receipts and payments, and the mobile
 * the points account binds, each opened by MyIntegralAdapter.
 */
public class MyIntegralFragment extends BackHandledFragment {

    private ImageView mIvBack;

    private TextView mTvTitle;

    private RecyclerView mRvFunctions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_integral, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText(R.string.my_integral);
        mIvBack.setOnClickListener(v -> onBackPressed());

        // The order of the adds is the order of the rows: collect points first, then receipts and
        // payments, then the bound mobile. Each item pairs its function type with an icon and a
        // title string.
        List<MyIntegralFunctionItem> items = new ArrayList<>();
        items.add(new MyIntegralFunctionItem(MyIntegralFunctionType.COLLECT_INTEGRAL, R.mipmap.icon_integral_collect, R.string.collect_integral));
        items.add(new MyIntegralFunctionItem(MyIntegralFunctionType.DETAILS_OF_RECEIPTS_AND_PAYMENTS, R.mipmap.icon_integral_details, R.string.integral_receipts_and_payments));
        items.add(new MyIntegralFunctionItem(MyIntegralFunctionType.MODIFY_MOBILE_NUMBER, R.mipmap.icon_integral_mobile, R.string.modify_mobile_number));

        mRvFunctions.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvFunctions.setAdapter(new MyIntegralAdapter(getActivity(), items));
    }

    @Override
    protected void findViews(View baseView) {
        mIvBack = baseView.findViewById(R.id.title_bar_common_back);
        mTvTitle = baseView.findViewById(R.id.title_bar_common_title);
        mRvFunctions = baseView.findViewById(R.id.rv_integral_functions);
    }

    @Override
    protected boolean onBackPressed() {
        // Back, from the arrow or the system, closes the screen through finish; what the false
        // result means is left to BackHandledFragment.
        finish();
        return false;
    }
}
