/*
 * Compile-time constants for the document, volume and tab code: extra keys, request codes, tab
 * ids, mode numbers, type strings and two regex patterns. Being const val, each value is inlined
 * at every use, so changing one needs every caller rebuilt.
 */
package com.prirator

//是否为工包集成 true 工包版; false 基础版
const val IsNewVersion = false

/**
 * File-type tags as lower-case strings; FILE_TYPE_FILE holds text rather than file.
 */
const val FILE_TYPE_AUDIO = "audio"
const val FILE_TYPE_VIDEO = "video"
const val FILE_TYPE_IMAGE = "image"
const val FILE_TYPE_APPLICATION = "application"
const val FILE_TYPE_ARCHIVE = "archive"
const val FILE_TYPE_FILE = "text"
const val FILE_TYPE_OTHER = "other"

/**
 * Request codes run from 10051 to 10061 with no gaps or repeats, so a result can be matched by
 * value; a new code should take an unused number such as 10062.
 */
const val REQUEST_CODE_DOC_DIR = 10051
const val REQUEST_CODE_OPS_DOC = 10052
const val REQUEST_CODE_TRASH = 10053
const val REQUEST_CODE_FILE_SELECT = 10054
const val REQUEST_CODE_USER_SELECT = 10055
const val REQUEST_CODE_SELECT_AUTH = 10056
const val REQUEST_CODE_ADD_MEMBER = 10057
const val REQUEST_CODE_SEARCH = 10058
const val REQUEST_CODE_RE_SHARE = 10059
const val REQUEST_CODE_OPS_DOC_ROLES = 10060
const val REQUEST_CODE_RESET_DOC = 10061

const val DOC_SELECT_SINGLE_FILE_UPDATE = "DOC_SELECT_SINGLE_FILE_UPDATE" //选择单一云盘文件更新
const val DOC_UPDATE_FILE_EXTENSION = "DOC_UPDATE_FILE_EXTENSION"


/**
 * Each tab id holds its own name as its value.
 */
const val TAB_ID_MY = "TAB_ID_MY"//我的

const val TAB_ID_RELATIVE = "TAB_ID_RELATIVE"//与我相关

const val TAB_ID_SHARE_SPACE = "TAB_ID_SHARE_SPACE"//空间

const val TAB_ID_SHARE_SPACE_AND_RELATIVE = "TAB_ID_SHARE_SPACE_AND_RELATIVE"//空间 与我相关

const val TAB_ID_FAVORITE = "TAB_ID_FAVORITE"//收藏

const val TAB_ID_RECENT = "TAB_ID_RECENT"//最近使用

const val TAB_ID_RECENT_AND_FAVORITE = "TAB_ID_RECENT_AND_FAVORITE"// 最近 + 收藏

const val TAB_ID_DIR = "TAB_ID_DIR"//云文档选择 - 文件夹选择


/**
 * Each INTENT_ key holds its own name as its value, so the keys stay distinct as long as the names
 * do.
 */
const val INTENT_DOC_PARAMS = "INTENT_DOC_PARAMS"

const val INTENT_DOC_SHARE_LINK = "INTENT_DOC_SHARE_LINK"

const val INTENT_DOC_SHARE_PASSWORD = "INTENT_DOC_SHARE_PASSWORD"

const val INTENT_DOC_SHARE_NAME = "INTENT_DOC_SHARE_NAME"

const val ShowDocTransferType = "DocTransferType"//云盘选择

const val ShowDocDetailType = "DocType"//云盘详情

/**
 * Holds the same string DocType as ShowDocDetailType, so a lookup by value cannot tell the two
 * apart.
 */
const val ShowDocShareType = "DocType"//云盘分享

const val ShowDocCollectionType = "DocCollectionType"//云盘归档

const val ShowVolumeShareType = "VolumeType"//存储空间分享

const val INTENT_VOLUME_PARAMS = "INTENT_VOLUME_PARAMS"//存储空间参数

const val INTENT_VOLUME_INFO = "INTENT_VOLUME_INFO"

const val INTENT_VOLUME_ACL = "INTENT_VOLUME_ACL"

const val INTENT_DOC_OPS_PARAMS = "INTENT_DOC_OPS_PARAMS"//云盘操作参数

const val INTENT_DOC_IS_DIR_PATH = "INTENT_DOC_IS_DIR_PATH" //是否为文件夹路径选择

const val INTENT_DOC_DIR_SHOW_SET_HEADER = "INTENT_DOC_DIR_SHOW_SET_HEADER"

const val INTENT_SHOW_EXPAND = "INTENT_SHOW_EXPAND"

const val INTENT_ADD_MEMBER_TYPE = "INTENT_ADD_MEMBER_TYPE"

const val INTENT_CHECK_ROLE_PARAMS = "INTENT_CHECK_ROLE_PARAMS"//检测身份参数

const val INTENT_VOLUME_TAG_PARAMS = "INTENT_VOLUME_TAG_PARAMS"

const val INTENT_SELECTED_DOC_ROLE = "INTENT_SELECTED_DOC_ROLE"

const val INTENT_HIDE_TITLE_BAR = "INTENT_HIDE_TITLE_BAR"//是否隐藏标题栏

const val INTENT_DISMISS_ACTIVITY = "INTENT_DISMISS_ACTIVITY"//关闭活动

const val INTENT_MOVE_MODE = "INTENT_MOVE_MODE" //文件夹移动过程，是否走快捷菜单

const val INTENT_IS_GLOBAL_SEARCH = "INTENT_IS_GLOBAL_SEARCH"//是否为全局搜索

const val INTENT_SELECT_MAX = "INTENT_SELECT_MAX"//选中最大数

const val INTENT_RESULT_RELOAD_LOCAL_DATA = "INTENT_RESULT_RELOAD_LOCAL_DATA"//从内页返回后，重新加载本地数据

const val INTENT_REFRESH_MORE_RED_DOT_COUNT = "INTENT_REFRESH_MORE_RED_DOT_COUNT" //刷新文档 - 更多按钮红点

const val INTENT_DOC_SAVE_MESSAGE = "INTENT_DOC_SAVE_MESSAGE" //刷新文档 - 回传消息参数

const val INTENT_DOC_CAN_ADD_FAVORITE = "INTENT_DOC_CAN_ADD_FAVORITE"//当前项能否被收藏

const val INTENT_OPEN_FILE_PATH = "INTENT_OPEN_FILE_PATH"//打开云盘文件所存储的本地文件路径

const val INTENT_DOC_HISTORY_ID = "INTENT_DOC_HISTORY_ID"//打开云盘的历史版本id

/**
 * Member kinds, 0 for internal and 1 for external.
 */
const val InviteInternalMember = 0
const val InviteExternalMember = 1

/**
 * Volume types are lower-case strings with underscores and must match exactly.
 */
const val VolumeTypeDiscussion = "discussion"

const val VolumeTypeOrg = "org"

const val VolumeTypeCustom = "custom"

const val VolumeTypeEmployee = "employee"

const val VolumeTypeTemplateDiscussion = "template_discussion"

const val VolumeTypeOrgDiscussion = "org_discussion"

/**
 * Mode numbers 0 to 4, one per operation, with 0 for the plain mode.
 */
const val DocOpsNormalMode = 0
const val DocOpsSaveMode = 1
const val DocOpsCopyMode = 2
const val DocOpsMoveMode = 3
const val DocOpsSelectMode = 4

/**
 * SendDocsManager.addDoc builds every file message with SendDocTypeForwardCopy.
 */
const val SendDocTypeLink = "link"
const val SendDocTypeForwardCopy = "forward_copy"

const val ADD_FAVORITE_TYP = "favorite"
const val ADD_RECENT_USAGE_TYPE = "recently_usage"

const val DocItemAdapterFavoriteType = "Favorite"
const val DocItemAdapterRecentUseType = "RecentUse"
const val DocItemAdapterCommonType = "Common"
const val DocItemAdapterShareType = "Share"

/**
 * Limit value of 5 for recent documents.
 */
const val SHOW_RECENT_DOC_LIMIT = 5

/**
 * Action strings, each equal to its own name.
 */
const val RECEIVER_ACTION_REFRESH = "RECEIVER_ACTION_REFRESH"

const val ACTION_REFRESH_TRANSFER_DOT = "ACTION_REFRESH_TRANSFER_DOT"
const val ACTION_REFRESH_MORE_DOT = "ACTION_REFRESH_MORE_DOT"
const val RECEIVER_EXPIRING_REFRESH = "RECEIVER_EXPIRING_REFRESH"
/**
 * Extra keys; EXTENSION_KEY_MD5 uses the EXTENSION_ prefix while the rest use EXTEND_.
 */
const val EXTENSION_KEY_MD5 = "EXTENSION_KEY_MD5"
const val EXTEND_KEY_HISTORY_ID = "EXTEND_KEY_HISTORY_ID"
const val EXTEND_KEY_RESET_ITEM_ID = "EXTEND_KEY_RESET_ITEM_ID"
const val EXTEND_KEY_IS_RESET_DOC = "EXTEND_KEY_IS_RESET_DOC"
/**
 * CheckSpaceTypeMy has the same value as VolumeTypeEmployee, and CheckSpaceTypeCustom is the
 * single string custom and org, not two values.
 */
const val CheckSpaceTypeMy = "employee"      // 我的空间
const val CheckSpaceTypeCustom = "custom and org"// 自定义空间
const val CheckSpaceTypeRelative = "relative"//与我相关

/**
 * Each alternative is a one-character class: backslash, slash, question mark, asterisk, double
 * quote, pipe, colon, less-than, greater-than or space, so one match finds any one of them.
 */
const val sOtherRex = "[\\\\]|[\\/]|[\\?]|[\\*]|[\\\"]|[\\|]|[\\:]|[\\<]|[\\>]|[\\?]|[ ]"
const val sEmojiRex = "\"[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]\""
