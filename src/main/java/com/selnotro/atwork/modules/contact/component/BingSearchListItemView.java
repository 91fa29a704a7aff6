/*
 * Renders one row of a search result list. The row shows one of three kinds of item: a contact or
 * group, a matched bing message, or a contact that has several matching bings. refreshView stores
 * the item and the search key, then refresh picks a branch by the item's runtime type and fills in
 * the avatar, title and info text. Last, it colors the first occurrence of the key in the title.
 * The constructors inflate a shared contact-row layout and hide its job line and select icon, so
 * the row shows no data until refreshView is called.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.selnotro.atwork.utils.WorkplusTextSizeChangeHelper;

/**
 * 包括人|群 | bing(@,search), 以及bing(@,search)带相关人或群的item
 */

public class BingSearchListItemView extends RelativeLayout {
    private ImageView mAvatarView;

    private TextView mTitleView;

    private TextView mInfoView;

    private View mVRoot;

    /**
     * Both are set only by refreshView and read by refresh and highlightKey; mKey goes to
     * String.indexOf, so it must be non-null whenever the title text is non-empty.
     */
    private ShowListItem mSearchItem;
    private String mKey;

    //share chat select icon
    private ImageView mSelectView;

    public BingSearchListItemView(Context context) {
        super(context);

        initView();
        // Runs after initView because mVRoot is only found during inflation.
        WorkplusTextSizeChangeHelper.handleHeightEnlargedTextSizeStatus(mVRoot);
    }

    public BingSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
        WorkplusTextSizeChangeHelper.handleHeightEnlargedTextSizeStatus(mVRoot);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.component_contact_list_item, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = (ImageView) view.findViewById(R.id.contact_list_item_avatar);
        mTitleView = (TextView) view.findViewById(R.id.contact_list_item_title);
        mInfoView = (TextView) view.findViewById(R.id.contact_list_item_info);
        mSelectView = (ImageView) view.findViewById(R.id.chat_list_select);


        View jobView = view.findViewById(R.id.contact_list_item_job);
        jobView.setVisibility(View.GONE);

        mSelectView.setVisibility(GONE);
    }


    /**
     * showNameFirst only matters for SearchBingItem, where it decides which of the two text views
     * gets the bing text and which gets the sender names.
     */
    public void refresh(boolean showNameFirst) {
        TextView titleView;
        TextView infoView;

        if (mSearchItem instanceof SearchBingItem) {
            //titleView 需要一直显示, infoView待处理. 然后第二个高亮有可能需要调整
            if (showNameFirst) {
                titleView = mTitleView;
                infoView = mInfoView;

            } else {
                // With the views swapped, the bing text lands in the info view and the names in
                // the title view, so the final highlight searches the names rather than the bing
                // text.
                titleView = mInfoView;
                infoView = mTitleView;
            }

            // Every branch calls this first because a recycled row may still carry a gray filter
            // from an earlier selected item.
            revertAvatarView();

            SearchBingItem searchBingItem = (SearchBingItem) mSearchItem;

            titleView.setText(BingHelper.getQueryBingShowText(searchBingItem));

            if (showNameFirst) {
                // Builds a format pattern with one %s slot followed by the viewable time, e.g. "%s
                // " plus the formatted time string.
                String titleHolder = "%s " + TimeViewUtil.getUserCanViewTime(getContext(), searchBingItem.getTime());
                String discussionId = searchBingItem.getDiscussionId();
                ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams().setTextView(infoView)
                        .setDiscussionId(discussionId).setUserId(searchBingItem.getId()).setDomainId(searchBingItem.getDomainId())
                        .setTitleHolder(titleHolder));


            } else {
                // This path keeps the time out of the pattern and hands it to setReadableHcbmNames
                // as a separate argument, with a bare "%s " holder.
                String time = TimeViewUtil.getUserCanViewTime(getContext(), searchBingItem.getTime());
                String discussionId = searchBingItem.getDiscussionId();
                ContactShowNameHelper.setReadableHcbmNames(SetReadableNameParams.newSetReadableNameParams().setTextView(infoView)
                        .setDiscussionId(discussionId).setUserId(searchBingItem.getId()).setDomainId(searchBingItem.getDomainId()).setTitleHolder("%s "), time);

            }

            AvatarHelper.setUserAvatarById(mAvatarView, searchBingItem.getId(), searchBingItem.getDomainId(), true, true);

            // Set explicitly because a reused row may have hidden it in the plain contact branch.
            mInfoView.setVisibility(View.VISIBLE);


        } else if (mSearchItem instanceof BingWithContactSearch){
            revertAvatarView();

            mInfoView.setVisibility(View.VISIBLE);

            BingWithContactSearch bingWithContactSearch = (BingWithContactSearch) mSearchItem;
            AvatarHelper.setUserAvatarById(mAvatarView, bingWithContactSearch.getId(), bingWithContactSearch.getDomainId(), true, true);
            ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams().setTextView(mTitleView)
                    .setUserId(bingWithContactSearch.getId()).setDomainId(bingWithContactSearch.getDomainId()));

            // The info line shows how many bings match this contact, with mCount formatted into
            // the string resource.
            mInfoView.setText(getContext().getString(R.string.search_bing_with_contact_tip, bingWithContactSearch.mCount));

        } else{
            revertAvatarView();

            ImageCacheHelper.displayImageByMediaId(mSearchItem.getAvatar(), mAvatarView,
                    ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(-1));
            mTitleView.setText(mSearchItem.getTitle());
            // Plain contacts and groups have only a title, so the info line is hidden.
            mInfoView.setVisibility(GONE);

        }


        // Always targets mTitleView, whatever view the swap above put the bing text in.
        highlightKey(mTitleView);

    }

    /**
     * The filter is cleared only when the domain handles the user-online feature; otherwise any
     * existing filter stays.
     */
    private void revertAvatarView() {

        //设置灰色的猜测是因为上个item被选中, 然后复用了该item, 导致被选中情况下, avatar变灰, 现在将灰色的滤镜赶走, 正常显示
        if (DomainSettingsManager.getInstance().handleUserOnlineFeature()) {

            mAvatarView.clearColorFilter();
        }
    }


    /**
     * Matching is case-sensitive and colors only the first hit; for title "Alice Ali" and key
     * "Ali", start is 0 and end is 3, so the second "Ali" stays plain. An empty title is left
     * untouched.
     */
    private void highlightKey(TextView titleView) {
        int highlightColor = SkinThemeResource.getColor(getContext(), R.color.skin_secondary);

        String title = titleView.getText().toString();
        if (!StringUtils.isEmpty(title)) {
            int start = title.indexOf(mKey);
            if (start != -1) {
                int end = start + mKey.length();
                SpannableString string = new SpannableString(title);
                //对查询字段特殊处理
                string.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(string);
            }

        }
    }

    /**
     * Sole public entry that sets the row's data; refresh reads the fields set here, so they must
     * be assigned before it runs.
     */
    public void refreshView(ShowListItem searchItem, String key, boolean showNameFirst) {
        mSearchItem = searchItem;
        mKey = key;

        refresh(showNameFirst);
    }

}
