/*
 * Keeps one repository per string tag in a map and builds a few kinds lazily on first lookup.
 * getRepository and the two typed properties check the map first and fall back to initRepository,
 * which builds and caches the downloading, done-transfer, uploading and common repositories. Any
 * other tag resolves only if it was registered earlier with setRepository. removeRepository and
 * clear drop entries, so the next lookup builds a fresh instance. One shared manager is exposed
 * through the companion object.
 */
package com.prirator.repository

import com.prirator.DocExecutors
import com.prirator.data.DocDaoManager

/**
 * repository 管理类
 */
class RepositoryManager {
    /**
     * Keyed by tag value; setRepository overwrites whatever is cached, so later lookups return the
     * registered object.
     */
    private var absentRepository = HashMap<String, BaseRepository>()

    fun setRepository(repositoryTag: String, repository: BaseRepository) {
        absentRepository[repositoryTag] = repository
    }

    fun getRepository(repositoryTag: String): BaseRepository? {
        return absentRepository[repositoryTag] ?: initRepository(repositoryTag)
    }

    val commonRepository: CommonRepository get() {
        // The cast is unchecked: a different type stored under CommonRepositoryTag through
        // setRepository makes this throw ClassCastException.
        return (absentRepository[CommonRepositoryTag] ?: initRepository(CommonRepositoryTag)) as CommonRepository
    }

    val downloadingTransferRepository: DownloadingTransferRepository get() {
        return (absentRepository[DownloadingRepositoryTag] ?: initRepository(DownloadingRepositoryTag)) as DownloadingTransferRepository
    }

    fun removeRepository(repositoryTag: String) {
        absentRepository.remove(repositoryTag)
    }

    fun clear() {
        absentRepository.clear()
    }

    /**
     * Each branch caches its new instance before returning it, so a second lookup reuses it. For
     * example, getRepository(UploadingRepositoryTag) on an empty map builds an
     * UploadingTransferRepository and stores it under "UploadingRepository", the tag's actual
     * value.
     */
    private fun initRepository(repositoryTag: String): BaseRepository? {
        return when (repositoryTag) {
            DownloadingRepositoryTag -> {
                val repository = DownloadingTransferRepository(DocExecutors.getInstance(), DocDaoManager.getInstance())
                absentRepository[repositoryTag] = repository
                repository
            }
            DoneTransferRepositoryTag -> {
                val repository = DoneTransferRepository()
                absentRepository[repositoryTag] = repository
                repository
            }
            UploadingRepositoryTag -> {
                val repository = UploadingTransferRepository(DocExecutors.getInstance(), DocDaoManager.getInstance())
                absentRepository[repositoryTag] = repository
                repository
            }
            CommonRepositoryTag -> {
                val repository = CommonRepository()
                absentRepository[repositoryTag] = repository
                repository
            }
            else -> null
        }
    }

    companion object {
        val instance = RepositoryManager()
        /**
         * The property `instance` already produces a JVM getter named getInstance. Renaming this
         * function to instanceOf avoids a clash between the two JVM signatures.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }
}

/**
 * initRepository has no branch for this tag or the other unlisted ones, so they resolve only after
 * setRepository.
 */
const val VolumeCompatRepositoryTag = "VolumeCompatRepositoryTag"

/**
 * 共享空间
 */
const val ShareSpaceRepositoryTag = "ShareSpaceRepositoryTag"

/**
 * 收藏夹
 */
const val FavoriteDocsRepositoryTag = "FavoriteDocsRepositoryTag"

/**
 * 最近文档
 */
const val RecentDocsRepositoryTag = "RecentDocsRepositoryTag"

/**
 * 以过期的
 */
const val ExpiringRepositoryTag = "ExpiringRepositoryTag"

/**
 * 下载中
 */
const val DownloadingRepositoryTag = "DownloadingRepositoryTag"

/**
 * 上传中
 */
const val UploadingRepositoryTag = "UploadingRepository"

/**
 * 已下载
 */
const val DoneTransferRepositoryTag = "DoneTransferRepositoryTag"

/**
 * MyDocs
 */
const val MyDocsRepositoryTag = "MyDocsRepositoryTag"

/**
 * 历史版本
 */
const val HistoryVersionRepositoryTag = "HistoryVersionRepositoryTag"

/* 相关文档 */
const val RelativeDocsRepositoryTag = "RelativeDocsRepositoryTag"

/**
 * 通用，不能同时使用
 */
const val CommonRepositoryTag = "CommonRepositoryTag"
