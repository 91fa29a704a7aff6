package com.selnotro.atwork.db.daoService;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.UserRepository;

import java.util.List;

/** Searches of the users kept on the device, run on the db thread and answered on the main thread. */
public class UserDaoService extends BaseDbService {

    private static final UserDaoService sInstance = new UserDaoService();

    public static UserDaoService getInstance() {
        return sInstance;
    }

    /**
     * The users whose name, username or pinyin holds value; searchKey comes back with the answer so
     * the caller can drop answers to an older search. type 1 is the contact search (no limit).
     */
    public void searchUsers(String searchKey, String value, int type, SearchLocalUsersListener listener) {
        mDbExecutor.execute(() -> {
            List<User> users = UserRepository.getInstance().searchUsers(value, -1);
            BaseApplicationLike.runOnMainThread(() -> listener.searchSuccess(searchKey, users));
        });
    }

    public interface SearchLocalUsersListener {
        void searchSuccess(String searchKey, List<User> userList);
    }
}
