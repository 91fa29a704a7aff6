package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

/**
 * Shows avatars: a user's (the user record's avatar, the user queried when not known) and an
 * app's (its avatar media). Until the image is there, and without one, the default shows.
 */
public class AvatarHelper {

    private static DisplayImageOptions options(boolean round, int defaultRes) {
        return round ? ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(defaultRes) : ImageCacheHelper.getRectOptions(defaultRes);
    }

    /**
     * @param round          the avatar is shown round
     * @param defaultFirst   the default avatar shows while the user is queried
     */
    public static void setUserAvatarById(ImageView imageView, String userId, String domainId, boolean round, boolean defaultFirst) {
        // the view may be rebound meanwhile: only the latest request draws it
        String tag = "avatar_" + userId + "_" + domainId;
        imageView.setTag(R.id.tag_avatar_owner, tag);
        if (defaultFirst) {
            ImageCacheHelper.setImageResource(imageView, R.mipmap.default_contact_avatar);
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserManager.getInstance().queryUserByUserId(imageView.getContext(), userId, domainId, new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User user) {
                if (!tag.equals(imageView.getTag(R.id.tag_avatar_owner))) {
                    return;
                }
                if (TextUtils.isEmpty(user.mAvatar)) {
                    ImageCacheHelper.setImageResource(imageView, R.mipmap.default_contact_avatar);
                    return;
                }
                ImageCacheHelper.displayImageByMediaId(user.mAvatar, imageView, options(round, R.mipmap.default_contact_avatar));
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                if (tag.equals(imageView.getTag(R.id.tag_avatar_owner))) {
                    ImageCacheHelper.setImageResource(imageView, R.mipmap.default_contact_avatar);
                }
            }
        });
    }

    /**
     * @param round        the avatar is shown round
     * @param defaultFirst the default app icon shows while the avatar loads
     */
    public static void setAppAvatarByAvaId(ImageView imageView, String avatarId, boolean round, boolean defaultFirst) {
        if (defaultFirst || TextUtils.isEmpty(avatarId)) {
            ImageCacheHelper.setImageResource(imageView, R.mipmap.default_app);
        }
        if (!TextUtils.isEmpty(avatarId)) {
            ImageCacheHelper.displayImageByMediaId(avatarId, imageView, options(round, R.mipmap.default_app));
        }
    }
}
