/*
 * Provides a drop-down filter menu with three choices: all, sent and received. The view inflates
 * the menu into itself and is hosted by a PopupWindow created in the constructor. pop toggles the
 * window, and when opening it stretches the content from the bottom of the anchor to the bottom of
 * the screen. Clicking an item reports its label and position to the PopItemOnClickListener,
 * highlights the item and closes the menu. setFilterMode only highlights an item and reports
 * nothing. Positions are 0 for sent, 1 for received and 2 for all. However the window is
 * dismissed, the dismissal is forwarded to the OnPopupDismissListener if one is set.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.PopupWindowCompat;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;

public class SendOrReceiveFilterPopup extends RelativeLayout {

    private PopupWindow popupWindow;
    private Context mContext;

    private View mLayout;

    private View mRlAllItem;
    private TextView mTvAllItem;

    private View mRlSendItem;
    private TextView mTvSendItem;

    private View mRlReceiveItem;
    private TextView mTvReceiveItem;

    private PopUpView.PopItemOnClickListener mPopItemOnClickListener;
    private OnPopupDismissListener mDismissListener;

    public SendOrReceiveFilterPopup(Context context) {
        super(context);
        mContext = context;
        // initView has to run first, because the PopupWindow takes this already-populated view as
        // its content.
        initView();
        initPopView();
    }

    private void initPopView() {
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable, together with outside-touchable and focusable, lets
        // touches outside the window dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The listener field is read at dismiss time, so a listener set after construction is
        // still called; a null listener is skipped.
        popupWindow.setOnDismissListener(() -> {
            if (mDismissListener != null) {
                mDismissListener.onPopupDismiss();
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly under this
        // RelativeLayout.
        View view = layoutInflater.inflate(R.layout.component_filter_send_or_received_popup, this);
        mLayout = view.findViewById(R.id.view_layout);
        // Clicks on the outer layout, which fills the area below the items, close the menu.
        mLayout.setOnClickListener(view1 -> dismiss());

        mRlAllItem = mLayout.findViewById(R.id.rl_all_item);
        mTvAllItem = mRlAllItem.findViewById(R.id.tv_all_item);

        mRlSendItem = mLayout.findViewById(R.id.rl_send_item);
        mTvSendItem = mRlSendItem.findViewById(R.id.tv_send_item);

        mRlReceiveItem = mLayout.findViewById(R.id.rl_receive_item);
        mTvReceiveItem = mRlReceiveItem.findViewById(R.id.tv_receive_item);

        registerListener();
    }

    public void setPopItemOnClickListener(PopUpView.PopItemOnClickListener popItemOnClickListener) {
        this.mPopItemOnClickListener = popItemOnClickListener;
    }

    public void setFilterMode(BingSecondFilter bingSecondFilter) {
        // Maps the filter to a position: ALL gives 2 and SEND gives 0. Any other value, including
        // null, gives 1 (received).
        int selectedPosition = (bingSecondFilter == BingSecondFilter.ALL) ? 2 : (bingSecondFilter == BingSecondFilter.SEND) ? 0 : 1;

        onItemSelected(selectedPosition);
    }

    /**
     * 下拉式 弹出 pop菜单, 铺满 parent 下方的屏幕区域
     */
    public void pop(View parent) {
        // Calling pop while the menu is shown closes it, so the same anchor works as a toggle.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            int[] location = new int[2];
            parent.getLocationInWindow(location);
            // For example, an anchor whose top is at y=200 in the window and whose height is 100
            // gives bottomY=300. On a 1920 px screen the layout height becomes 1620.
            int bottomY = location[1] + parent.getHeight();

            int height = ScreenUtils.getScreenHeight(BaseApplicationLike.baseApplication) - bottomY;
            ViewUtil.setHeight(mLayout, height);

            // The menu opens directly under the anchor with zero x and y offsets.
            PopupWindowCompat.showAsDropDown(popupWindow, parent, 0, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    private void registerListener() {
        // The positions passed here match the mapping in setFilterMode. The listener is told
        // before the highlight changes and the menu closes.
        mRlAllItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.all), 2);
            onItemSelected(2);
            dismiss();
        });

        mRlSendItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.from_sending), 0);
            onItemSelected(0);
            dismiss();
        });

        mRlReceiveItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.from_receiving), 1);
            onItemSelected(1);
            dismiss();
        });
    }

    /**
     * The chosen item gets white text on the skin_secondary background, and the other two get
     * primary text on white. Any position other than 0 or 1 highlights the all item.
     */
    private void onItemSelected(int position) {
        int whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        int textColor = ContextCompat.getColor(getContext(), R.color.skin_primary_text);

        if (0 == position) {
            mTvAllItem.setTextColor(textColor);
            mTvSendItem.setTextColor(whiteColor);
            mTvReceiveItem.setTextColor(textColor);

            mTvAllItem.setBackgroundResource(R.color.white);
            mTvSendItem.setBackground(SkinThemeResource.getColorDrawable(getContext(), R.color.skin_secondary));
            mTvReceiveItem.setBackgroundResource(R.color.white);

        } else if (1 == position) {
            mTvAllItem.setTextColor(textColor);
            mTvSendItem.setTextColor(textColor);
            mTvReceiveItem.setTextColor(whiteColor);

            mTvAllItem.setBackgroundResource(R.color.white);
            mTvSendItem.setBackgroundResource(R.color.white);
            mTvReceiveItem.setBackground(SkinThemeResource.getColorDrawable(getContext(), R.color.skin_secondary));

        } else {
            mTvAllItem.setTextColor(whiteColor);
            mTvSendItem.setTextColor(textColor);
            mTvReceiveItem.setTextColor(textColor);

            mTvAllItem.setBackground(SkinThemeResource.getColorDrawable(getContext(), R.color.skin_secondary));
            mTvSendItem.setBackgroundResource(R.color.white);
            mTvReceiveItem.setBackgroundResource(R.color.white);
        }
    }

    public void setOnPopupDismissListener(OnPopupDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public interface OnPopupDismissListener {
        void onPopupDismiss();
    }


}
