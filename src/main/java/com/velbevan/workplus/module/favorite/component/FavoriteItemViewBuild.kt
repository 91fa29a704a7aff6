/*
 * Maps a Favorite to a list row in two ways: the companion's getItemViewType returns an integer
 * view-type code, and getItemView creates the matching FavoriteBaseItemView subclass. Both first
 * switch on the favorite's type string. For QUOTED they look past the ReferenceMessage in
 * dataMessage to the message it quotes and switch on that message's class, splitting images by
 * isGif and shares by shareType. The two methods keep separate tables, so changing how one type is
 * shown means editing both.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context

import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceAnnoFileItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceAnnoImageItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceFileItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceGifItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceImageItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceLocationItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceMicroVideoItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceMultipartItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceShareLinkItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceStickerItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceTextItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceVoiceItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.w6s.model.favorite.Favorite

import org.json.JSONObject

class FavoriteItemViewBuild {

    companion object {

        /**
         * Shared instance; the class holds no fields of its own, so one object can serve every
         * caller.
         */
        val instance = FavoriteItemViewBuild()

        /**
         * -1 is also what getItemViewType returns for QUOTED favorites it cannot classify.
         */
        const val unknownItem: Int = -1
        const val linkItem: Int = 0
        const val fileItem: Int = 1
        const val videoItem: Int = 2
        const val imageItem: Int = 3
        const val voiceItem: Int = 4
        const val textItem: Int = 5
        const val referenceTextItem: Int = 6
        const val referenceImageItem: Int = 7
        const val referenceGifItem: Int = 8
        const val referenceStickerItem: Int = 9
        const val referenceMicroVideoItem: Int = 10
        const val referenceFileItem: Int = 11
        const val referenceVoiceItem: Int = 12
        const val referenceShareLinkItem: Int = 13
        const val annoFileItem = 14
        const val annoImageItem = 15
        const val shareLocation = 16
        const val referenceAnnoFileItem = 17
        const val referenceAnnoImageItem = 18
        const val referenceMultipartItem = 19
        const val referenceLocationItem = 20

        /**
         * One more than the highest code, 20, so it counts the codes 0 through 20; unknownItem
         * (-1) lies outside that range.
         */
        const val totalItem = 21


        fun getItemViewType(favorite: Favorite): Int {
            val type = favorite.type
            when(type) {
                // Matched against the string form of ShareChatMessage.ShareType.Link, and below
                // Loc, instead of fixed literals like the other branches; when on a String tests
                // plain equality, so case must match exactly.
                ShareChatMessage.ShareType.Link.toString() -> {
                    return linkItem
                }
                ShareChatMessage.ShareType.Loc.toString() -> {
                    return shareLocation
                }
                "FILE" -> {
                    return fileItem
                }
                "VIDEO" -> {
                    return videoItem
                }
                "IMAGE" -> {
                    return imageItem

                }
                "VOICE" -> {
                    return voiceItem
                }
                "ANNO_FILE" -> {
                    return annoFileItem
                }
                "ANNO_IMAGE" -> {
                    return annoImageItem

                }
                "QUOTED" -> {
                    // dataMessage must be null or a ReferenceMessage. Null gives a null
                    // referencingMessage, which matches no is-check and lands in else, returning
                    // -1, while a non-null value of another type makes the cast throw.
                    val referenceMessage = favorite.dataMessage as ReferenceMessage?;
                    val referencingMessage = referenceMessage?.mReferencingMessage

                    // The first matching branch wins, so the order of these is-checks decides the
                    // code for a message that fits more than one class; a quoted ReferenceMessage
                    // is treated as text.
                    return when(referencingMessage) {
                        is TextChatMessage -> referenceTextItem
                        is ReferenceMessage -> referenceTextItem
                        is StickerChatMessage -> referenceStickerItem
                        is MicroVideoChatMessage -> referenceMicroVideoItem
                        is AnnoFileTransferChatMessage -> referenceAnnoFileItem
                        is AnnoImageChatMessage -> referenceAnnoImageItem
                        is FileTransferChatMessage -> referenceFileItem
                        is VoiceChatMessage -> referenceVoiceItem
                        is MultipartChatMessage -> referenceMultipartItem
                        is ImageChatMessage -> {
                            if(referencingMessage.isGif) {
                                referenceGifItem
                            } else {
                                referenceImageItem
                            }
                        }
                        is ShareChatMessage -> {
                            // Here shareType is compared ignoring case; a share that is neither
                            // Link nor Loc gets -1, the same value as unknownItem.
                            if(ShareChatMessage.ShareType.Link.toString().equals(referencingMessage.shareType, true)) {
                                referenceShareLinkItem
                            } else if(ShareChatMessage.ShareType.Loc.toString().equals(referencingMessage.shareType, true)) {
                                referenceLocationItem
                            } else {
                                -1
                            }
                        }
                        else -> {
                            -1
                        }
                    };
                }
                else -> {
                    // Any type string not listed above is treated as text.
                    return textItem
                }
            }
        }

    }

    /**
     * Creates a fresh item view on every call. The switch has the same shape as getItemViewType
     * but uses its own literals: here shares are recognised by the type SHARE plus a share_type
     * inside data, and a standalone LOCATION type has its own branch.
     */
    fun getItemView(context: Context, favorite: Favorite): FavoriteBaseItemView{
        val type = favorite.type
        when(type) {
            "SHARE" -> {
                // data must be a parseable JSON object string, or the constructor throws; a
                // missing share_type gives an empty string from optString and so falls to the link
                // view.
                val dataJson = JSONObject(favorite.data)
                val shareType = dataJson.optString("share_type")
                when(shareType) {
                    "LOCATION" -> {
                        return FavoriteShareLocation(context)
                    }
                    else -> {
                        return FavoriteLinkItemView(context)
                    }
                }

            }
            "LOCATION" -> {
                return FavoriteShareLocation(context)
            }
            "FILE" -> {
                return FavoriteFileItemView(context)
            }
            "VIDEO" -> {
                return FavoriteVedioItemView(context)
            }
            "IMAGE" -> {
                return FavoriteImageItemView(context)
            }
            "VOICE" -> {
                return FavoriteVoiceItemView(context)
            }
            "ANNO_FILE" -> {
                return FavoriteAnnoFileItemView(context)
            }
            "ANNO_IMAGE" -> {
                return FavoriteAnnoImageItemView(context)
            }
            "QUOTED" -> {
                // As in getItemViewType, a null dataMessage ends in else, which here gives
                // FavoriteUnknownItemView.
                val referenceMessage = favorite.dataMessage as ReferenceMessage?;
                val referencingMessage = referenceMessage?.mReferencingMessage

                return when(referencingMessage) {
                    is TextChatMessage -> FavoriteReferenceTextItemView(context)
                    is ReferenceMessage -> FavoriteReferenceTextItemView(context)
                    is StickerChatMessage -> FavoriteReferenceStickerItemView(context)
                    is MicroVideoChatMessage -> FavoriteReferenceMicroVideoItemView(context)
                    is AnnoFileTransferChatMessage -> FavoriteReferenceAnnoFileItemView(context)
                    is AnnoImageChatMessage -> FavoriteReferenceAnnoImageItemView(context)
                    is FileTransferChatMessage -> FavoriteReferenceFileItemView(context)
                    is VoiceChatMessage -> FavoriteReferenceVoiceItemView(context)
                    is MultipartChatMessage -> FavoriteReferenceMultipartItemView(context)
                    is ImageChatMessage -> {
                        if(referencingMessage.isGif) {
                            FavoriteReferenceGifItemView(context)
                        } else {
                            FavoriteReferenceImageItemView(context)
                        }
                    }
                    is ShareChatMessage -> {
                        if(ShareChatMessage.ShareType.Link.toString().equals(referencingMessage.shareType, true)) {
                            FavoriteReferenceShareLinkItemView(context)
                        } else if(ShareChatMessage.ShareType.Loc.toString().equals(referencingMessage.shareType, true)) {
                            FavoriteReferenceLocationItemView(context)
                        } else {
                            // A quoted share that is neither Link nor Loc is shown with the plain
                            // text view rather than the unknown one.
                            FavoriteTextItemView(context)
                        }
                    }
                    else -> {
                        FavoriteUnknownItemView(context)
                    }
                };

            }
            else -> {
                return FavoriteTextItemView(context)
            }
        }
    }
}
