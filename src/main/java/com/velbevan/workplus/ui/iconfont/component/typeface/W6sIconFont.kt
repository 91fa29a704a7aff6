/*
 * Describes an icon font to the Iconics library as one ITypeface singleton. Each glyph is declared
 * once in the nested Icon enum, which pairs a name with a private-use character. The
 * name-to-character map is built lazily from that enum, and the icon count and name list are
 * derived from the map. getIcon resolves a name back to the enum, and every enum constant points
 * to this singleton as its typeface. The typeface used for drawing is whatever was assigned to
 * rawTypefaceUpdated, or the interface default when nothing was assigned; each read of rawTypeface
 * checks that field again.
 */
package com.velbevan.workplus.ui.iconfont.component.typeface

import android.graphics.Typeface
import android.util.Log
import com.velbevan.workplus.ui.iconfont.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import java.util.LinkedList

/**
 * A Kotlin object, so Iconics and the enum share one instance, and the mutable typeface field is
 * global to the process.
 */
object W6sIconFont : ITypeface {

    /**
     * Android font resource for the glyphs; Iconics builds its default rawTypeface from this ID,
     * which is used whenever no replacement is set.
     */
    override val fontRes: Int
        get() = R.font.ui_iconfont

    override val characters: Map<String, Char> by lazy {
        Icon.values().associate { iconName -> iconName.name to iconName.character }
    }

    /**
     * Matches the "w6s" start that every enum name has, which lets Iconics tell this font's icon
     * names apart from those of other registered fonts.
     */
    override val mappingPrefix: String
        get() = "w6s"

    /**
     * Equals the number of Icon constants, since each constant adds exactly one map key.
     */
    override val iconCount: Int
        get() = characters.size

    /**
     * Allocates a new LinkedList on every read, so callers can change their copy without touching
     * the map. It follows the map's order, which is the enum declaration order.
     */
    override val icons: List<String>
        get() = characters.keys.toCollection(LinkedList())

    /**
     * The remaining properties are fixed descriptive metadata that Iconics can report; none of
     * them affects glyph lookup or drawing.
     */
    override val fontName: String
        get() = "W6sIconFont"

    override val version: String
        get() = "1.0.0"

    override val author: String
        get() = "SampleCustomFont"

    override val url: String
        get() = ""

    override val description: String
        get() = ""

    override val license: String
        get() = ""

    override val licenseUrl: String
        get() = ""

    /**
     * Optional replacement typeface, null until some caller assigns it. A non-null value takes
     * precedence over the font resource, and setting it back to null returns to the default.
     */
    var rawTypefaceUpdated: Typeface? = null

    override val rawTypeface: Typeface
        get() {
            // Logs the current replacement at error level on every read of rawTypeface, including
            // when it is null.
            Log.e("rawTypefaceUpdated", "rawTypefaceUpdated    ${rawTypefaceUpdated}")
            // The Elvis fallback defers to the ITypeface default, which is based on fontRes, only
            // while no replacement is set.
            return rawTypefaceUpdated ?: super.rawTypeface
        }

    /**
     * Expects the full enum constant name, for example "w6s_skin_icf_nav_back". Enum valueOf
     * matches case-sensitively and throws IllegalArgumentException for any name that is not
     * declared, rather than returning a placeholder.
     */
    override fun getIcon(key: String): IIcon {
        return W6sIconFont.Icon.valueOf(key)
    }

    enum class Icon constructor(override val character: Char) : IIcon {
        w6s_skin_icf_chat_more_file('\ue601'),
        w6s_skin_icf_chat_more_dropbox('\ue602'),
        w6s_skin_icf_chat_more_photograph('\ue603'),
        w6s_skin_icf_chat_more_bing('\ue604'),
        w6s_skin_icf_chat_more_location('\ue605'),
        w6s_skin_icf_chat_more_video('\ue606'),
        w6s_skin_icf_chat_more_video1('\ue607'),
        w6s_skin_icf_chat_more_meeting('\ue608'),
        w6s_skin_icf_chat_more_business_card('\ue609'),
        w6s_skin_icf_chat_more_image('\ue60a'),
        w6s_skin_icf_tabbar_me_normal('\ue60b'),
        w6s_skin_icf_tabbar_app_normal('\ue60c'),
        w6s_skin_icf_tabbar_me_selected('\ue60d'),
        w6s_skin_icf_tabbar_app_selected('\ue60e'),
        w6s_skin_icf_tabbar_workbench_selected('\ue60f'),
        w6s_skin_icf_tabbar_message_selected('\ue610'),
        w6s_skin_icf_tabbar_message_normal('\ue611'),
        w6s_skin_icf_tabbar_contact_selected('\ue612'),
        w6s_skin_icf_tabbar_contact_normal('\ue613'),
        w6s_skin_icf_tabbar_workbench_normal('\ue614'),
        w6s_skin_icf_nav_create_group('\ue615'),
        w6s_skin_icf_nav_bing('\ue616'),
        w6s_skin_icf_nav_add_friend('\ue617'),
        w6s_skin_icf_nav_meeting('\ue618'),
        w6s_skin_icf_nav_scan('\ue619'),
        w6s_skin_icf_nav_popup_more('\ue61a'),
        w6s_skin_icf_nav_av('\ue61b'),
        w6s_skin_icf_bing_voice_record('\ue61e'),
        w6s_skin_icf_bing_edit('\ue61f'),
        w6s_skin_c_accent0_icf_chat_item_menu_delete('\ue620'),
        w6s_skin_icf_chat_item_menu_more('\ue621'),
        w6s_skin_icf_chat_item_menu_translate('\ue622'),
        w6s_skin_icf_chat_item_menu_favorite('\ue623'),
        w6s_skin_icf_chat_item_menu_pin('\ue624'),
        w6s_skin_icf_chat_item_menu_quote('\ue625'),
        w6s_skin_icf_chat_item_menu_forward('\ue626'),
        w6s_skin_icf_chat_item_menu_copy('\ue627'),
        w6s_skin_icf_chat_toolbar_add('\ue628'),
        w6s_skin_icf_chat_toolbar_voice('\ue629'),
        w6s_skin_icf_chat_toolbar_burn('\uE62A'),
        w6s_skin_icf_chat_toolbar_expression('\uE62B'),
        w6s_skin_c_secondary_text_icf_search('\uE62C'),
        w6s_skin_icf_nav_dot_more('\uE62D'),
        w6s_skin_icf_chat_toolbar_keyboard('\uE62E'),
        w6s_skin_icf_chat_info_qrcode('\uE631'),
        w6s_skin_icf_chat_info_member_delete('\uE632'),
        w6s_skin_icf_chat_info_member_add('\uE633'),
        w6s_skin_icf_qr_download('\uE635'),
        w6s_skin_icf_personal_detail_unfav('\uE638'),
        w6s_skin_icf_personal_detail_add_friend('\uE63A'),
        w6s_skin_icf_common_close('\uE63B'),
        w6s_skin_icf_create_normal_group('\uE63D'),
        w6s_skin_icf_add_apps('\uE63F'),
        w6s_skin_icf_me_dc('\uE640'),
        w6s_skin_icf_me_favorite('\uE641'),
        w6s_skin_icf_me_feedback('\uE642'),
        w6s_skin_icf_common_setting('\uE643'),
        w6s_skin_icf_me_org('\uE645'),
        w6s_skin_icf_me_download('\uE646'),
        w6s_skin_icf_me_vote('\uE647'),
        w6s_skin_icf_common_switch_org('\uE648'),
        w6s_skin_icf_nav_back('\uE649'),
        w6s_skin_icf_dc_transmission('\uE64E'),
        w6s_skin_icf_dc_item_more('\uE64F'),
        w6s_skin_icf_session_send_file('\uE651'),
        w6s_skin_icf_nav_create_org('\uE653'),
        w6s_skin_icf_nav_join_org('\uE654'),
        w6s_skin_icf_login_problem('\uE655'),
        w6s_skin_c_accent0_icf_common_delete('\uE656'),
        w6s_skin_icf_login_password('\uE657'),
        w6s_skin_icf_login_username('\uE658'),
        w6s_skin_icf_bg_index_view('\uE659'),
        w6s_skin_c_secondary_icf_contact_invite('\uE65A'),
        w6s_skin_c_secondary_icf_contact_my_friend('\uE65B'),
        w6s_skin_icf_contact_my_discussion('\uE65C'),
        w6s_skin_icf_chat_at('\uE65D'),
        w6s_skin_icf_common_pc('\uE65E'),
        w6s_skin_icf_robot('\uE65F'),
        w6s_skin_c_secondary_icf_chat_info_roaming('\uE660'),
        w6s_skin_icf_common_phone('\uE661'),
        w6s_skin_icf_common_wifi('\uE663'),
        w6s_skin_icf_me_email('\uE664'),
        w6s_skin_icf_me_circle('\uE666'),
        w6s_skin_icf_me_integral('\uE667'),
        w6s_skin_icf_chat_item_menu_speaker('\uE668'),
        w6s_skin_icf_chat_item_menu_read('\uE669'),
        w6s_skin_icf_chat_item_menu_unread('\uE66A'),
        w6s_skin_icf_chat_item_menu_share('\uE66B'),
        w6s_skin_icf_chat_item_menu_voice_to_text('\uE66C'),
        w6s_skin_icf_chat_item_menu_resend('\uE66D'),
        w6s_skin_icf_chat_item_menu_remind('\uE66E'),
        w6s_skin_icf_doc_item_menu_history_share('\uE66F'),
        w6s_skin_icf_chat_item_menu_repeat('\uE670'),
        w6s_skin_icf_doc_item_menu_update_file('\uE671'),
        w6s_skin_icf_chat_item_menu_earphone('\uE672'),
        w6s_skin_icf_chat_item_menu_msg_count('\uE673'),
        w6s_skin_icf_chat_item_menu_undo('\uE674'),
        w6s_skin_icf_chat_item_menu_doc('\uE675'),
        w6s_skin_icf_chat_item_menu_dropbox('\uE676'),
        w6s_skin_icf_common_instant_meeting('\uE677'),
        w6s_skin_icf_common_appointment_meeting('\uE678'),
        w6s_skin_icf_common_meeting('\uE679'),
        w6s_skin_c_secondary_icf_common_tick('\uE685'),
        w6s_skin_icf_common_circle_selected('\uE686'),
        w6s_skin_icf_common_circle('\uE687'),
        w6s_skin_icf_voip_common_video('\uE68A'),
        w6s_skin_icf_common_bar_code('\uE68B'),
        w6s_skin_icf_common_locks('\uE693'),
        w6s_skin_icf_image_edit_picked('\uE690'),
        w6s_skin_icf_common_letter_a('\uE691'),
        w6s_skin_icf_image_edit_modify('\uE692'),
        w6s_skin_icf_common_workbench_selected('\uE694'),
        w6s_skin_icf_common_workbench_normal('\uE695'),
        w6s_skin_icf_common_me_selected('\uE696'),
        w6s_skin_icf_common_me_normal('\uE697'),
        w6s_skin_icf_common_message_normal('\uE698'),
        w6s_skin_icf_common_contact_selected('\uE699'),
        w6s_skin_icf_common_app_selected('\uE69A'),
        w6s_skin_icf_common_app_normal('\uE69B'),
        w6s_skin_icf_common_message_selected('\uE69C'),
        w6s_skin_icf_common_contact_normal('\uE69D'),
        w6s_skin_icf_common_internal_discussion('\uE68F'),
        w6s_skin_c_accent1_icf_common_right_arrow('\uE67F'),
        w6s_skin_c_accent1_icf_common_down_arrow('\uE682'),
        w6s_skin_c_accent1_icf_common_up_arrow('\uE683'),
        w6s_skin_icf_common_circle_roundx('\uE69E'),
        w6s_skin_icf_workbench_switch('\uE699'),
        w6s_skin_icf_chat_item_menu_forward_solid('\uE6A2'),
        w6s_skin_icf_dc_mkdir('\uE6A3'),
        w6s_skin_icf_dc_copy_to_dir('\uE6A4'),
        w6s_skin_icf_copy_solid('\uE6A5'),
        w6s_skin_icf_common_sort_more('\uE6A7'),
        w6s_skin_icf_common_security('\uE6A8'),
        w6s_skin_icf_common_download_slim('\uE6A6'),
        w6s_skin_icf_workbench_add('\uE6AA'),
        w6s_skin_icf_organization_manage('\uE6AB'),
        w6s_skin_icf_workbench_manage('\uE6AC'),
        w6s_skin_icf_personal_detail_fav('\uE6AE'),
        w6s_skin_icf_common_entry_schedule('\uE6AF'),
        w6s_skin_icf_common_entry_voices('\uE6B0'),
        w6s_skin_icf_common_entry_bing('\uE6B1'),
        w6s_skin_icf_session_mute('\uE6B2'),
        w6s_skin_icf_discussion_common('\uE6B9'),
        w6s_skin_icf_common_mac('\uE6BF'),
        w6s_skin_icf_session_top_flag('\uE6C7'),
        w6s_skin_icf_chat_toolbar_add_rotate('\uE6CF'),

        //日程 SCHEDULE
        w6s_skin_icf_schedule_full_day('\uE6A0'),
        /**
         * Name segments such as c_accent0, thick0 and thick1 are part of the lookup key, so a key
         * must be spelled with them exactly as declared here.
         */
        w6s_skin_c_accent0_icf_schedule_conflict('\uE6AD'),
        w6s_skin_icf_schedule_unselected('\uE6B3'),
        w6s_skin_thick0_icf_schedule_accept('\uE6B4'),
        w6s_skin_c_accent0_thick0_icf_schedule_reject('\uE6B6'),
        w6s_skin_thick0_icf_schedule_undetermined('\uE6B7'),
        w6s_skin_icf_schedule_more1('\uE6BA'),
        w6s_skin_icf_schedule_share('\uE6BB'),
        w6s_skin_c_accent0_thick1_icf_schedule_reject('\uE6BC'),
        w6s_skin_icf_schedule_delete('\uE6BD'),
        w6s_skin_thick1_icf_schedule_accept('\uE6BE'),
        w6s_skin_icf_schedule_see('\uE6C0'),
        w6s_skin_icf_schedule_mine('\uE6C1'),
        w6s_skin_icf_schedule_invite('\uE6C2'),
        w6s_skin_thick1_icf_schedule_undetermined('\uE6C3'),
        w6s_skin_icf_schedule_edit('\uE6C4'),
        w6s_skin_icf_schedule_more2('\uE6C5'),
        w6s_skin_icf_common_setting_2('\uE6D4'),
        w6s_skin_icf_schedule_entry('\uE6AF'),
        /**
         * The semicolon ends the constant list; Kotlin requires it before the enum body declares
         * members.
         */
        ;

        /**
         * Every constant reports the singleton as its typeface, which is how Iconics gets from an
         * IIcon to the font that draws it. The lazy delegate defers reading the object until the
         * property is first used.
         */
        override val typeface: ITypeface by lazy { W6sIconFont }
    }
}
