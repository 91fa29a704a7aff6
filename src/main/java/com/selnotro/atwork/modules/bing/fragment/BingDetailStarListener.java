/*
 * Handles the star-toggle result for a BingDetailFragment. On success it flips the room's star
 * flag locally, then refreshes the star UI and the bing list. Failures go to the shared error
 * handler.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class BingDetailStarListener implements BingManager.OnHandleStarListener {
    final BingDetailFragment fragment;

    BingDetailStarListener(BingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The flag is flipped before refreshStarUI so that the UI reads the new state.
        fragment.mBingRoom.mStar = !fragment.mBingRoom.mStar;
        fragment.refreshStarUI();
        BingUIRefreshHelper.refreshBingListLightly();
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
