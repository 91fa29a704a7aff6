package com.selnotro.atwork.db.daoService;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.DiscussionRepository;

import java.util.List;

/** Searches of the discussions kept on the device, run on the db thread and answered on the main thread. */
public class DiscussionDaoService extends BaseDbService {

    private static final DiscussionDaoService sInstance = new DiscussionDaoService();

    public static DiscussionDaoService getInstance() {
        return sInstance;
    }

    /** The discussions whose name or its pinyin holds value; searchKey comes back with the answer. */
    public void searchDiscussion(String searchKey, String value, SearchDiscussionListener listener) {
        mDbExecutor.execute(() -> {
            List<Discussion> discussions = DiscussionRepository.getInstance().searchDiscussions(value);
            BaseApplicationLike.runOnMainThread(() -> listener.searchDiscussionSuccess(searchKey, discussions));
        });
    }

    public interface SearchDiscussionListener {
        void searchDiscussionSuccess(String searchKey, List<Discussion> discussionList);
    }
}
