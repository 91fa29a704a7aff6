package com.selnotro.atwork.infrastructure.model.live

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * -----------------------
 * 数据 BEAN
 * -----------------------
 *
 * - 视频信息
 */
@Parcelize
data class TCVideoInfo(
    var playUrl: String = "", // 播放地址
    var pusherId: String = "", // 推流端 ID
    var roomId: String = "", // 房间号
    var pusherName: String = "", // 推流端名字
    var pusherNickname: String = "", // 推流端名称
    var pusherAvatar: String = "", // 推流端头像
    var heartCount: Int = 0, // 点赞个数
    var memberCount: Int = 0, // 当前房间在线人数
    var groupId: String = "", // 群组 ID
    var playType: String = "", // 流播放地址的类型
    var fileId: String = "", // 这个视频的 ID
    var coverUrl: String = "", // 发布视频的封面地址
    var timestamp: Long = 0, // 发视频时的时间戳
    var roomTitle: String = "" // 群名称
) : Parcelable
