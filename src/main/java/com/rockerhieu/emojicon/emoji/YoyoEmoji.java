/*
 * Supplies a fixed table of emoji entries. Each Emojicon is made by Emojicon.fromResource from one
 * drawable resource id, passed for both image arguments, and a bracketed text label. Other code
 * reads the table through the static DATA array, so an entry is identified by its position as well
 * as its label.
 */
package com.rockerhieu.emojicon.emoji;

import com.rockerhieu.emojicon.R;

/**
 * Has no instance state; all content lives in the static DATA array, built once when the class is
 * initialized.
 */
public class YoyoEmoji {
    /**
     * Positions 0 to 39 hold yoyo_00 to yoyo_39 in order, each with its own label, so a position
     * equals its drawable number (position 13 is yoyo_13 with "[ok]"). Positions 40 to 55 are
     * sixteen entries that all use ic_launcher and an empty label, for 56 entries in total. A
     * search by label cannot tell those sixteen apart. Inserting, removing or reordering an entry
     * shifts the position of every entry after it.
     */
    public static final Emojicon[] DATA = {
      Emojicon.fromResource(R.drawable.yoyo_00, R.drawable.yoyo_00, "[微笑]"),
      Emojicon.fromResource(R.drawable.yoyo_01, R.drawable.yoyo_01, "[偷笑]"),
      Emojicon.fromResource(R.drawable.yoyo_02, R.drawable.yoyo_02, "[呲牙]"),
      Emojicon.fromResource(R.drawable.yoyo_03, R.drawable.yoyo_03, "[破涕为笑]"),
      Emojicon.fromResource(R.drawable.yoyo_04, R.drawable.yoyo_04, "[捂脸]"),
      Emojicon.fromResource(R.drawable.yoyo_05, R.drawable.yoyo_05, "[合十]"),
      Emojicon.fromResource(R.drawable.yoyo_06, R.drawable.yoyo_06, "[强]"),
      Emojicon.fromResource(R.drawable.yoyo_07, R.drawable.yoyo_07, "[弱]"),
      Emojicon.fromResource(R.drawable.yoyo_08, R.drawable.yoyo_08, "[握手]"),
      Emojicon.fromResource(R.drawable.yoyo_09, R.drawable.yoyo_09, "[胜利]"),
      Emojicon.fromResource(R.drawable.yoyo_10, R.drawable.yoyo_10, "[抱拳]"),
      Emojicon.fromResource(R.drawable.yoyo_11, R.drawable.yoyo_11, "[勾引]"),
      Emojicon.fromResource(R.drawable.yoyo_12, R.drawable.yoyo_12, "[不]"),
      Emojicon.fromResource(R.drawable.yoyo_13, R.drawable.yoyo_13, "[ok]"),
      Emojicon.fromResource(R.drawable.yoyo_14, R.drawable.yoyo_14, "[给力]"),
      Emojicon.fromResource(R.drawable.yoyo_15, R.drawable.yoyo_15, "[鼓掌]"),
      Emojicon.fromResource(R.drawable.yoyo_16, R.drawable.yoyo_16, "[流泪]"),
      Emojicon.fromResource(R.drawable.yoyo_17, R.drawable.yoyo_17, "[害羞]"),
      Emojicon.fromResource(R.drawable.yoyo_18, R.drawable.yoyo_18, "[流汗]"),
      Emojicon.fromResource(R.drawable.yoyo_19, R.drawable.yoyo_19, "[闭嘴]"),
      Emojicon.fromResource(R.drawable.yoyo_20, R.drawable.yoyo_20, "[难过]"),
      Emojicon.fromResource(R.drawable.yoyo_21, R.drawable.yoyo_21, "[囧]"),
      Emojicon.fromResource(R.drawable.yoyo_22, R.drawable.yoyo_22, "[抓狂]"),
      Emojicon.fromResource(R.drawable.yoyo_23, R.drawable.yoyo_23, "[晕]"),
      Emojicon.fromResource(R.drawable.yoyo_24, R.drawable.yoyo_24, "[吐血]"),
      Emojicon.fromResource(R.drawable.yoyo_25, R.drawable.yoyo_25, "[疑问]"),
      Emojicon.fromResource(R.drawable.yoyo_26, R.drawable.yoyo_26, "[抠鼻]"),
      Emojicon.fromResource(R.drawable.yoyo_27, R.drawable.yoyo_27, "[再见]"),
      Emojicon.fromResource(R.drawable.yoyo_28, R.drawable.yoyo_28, "[色]"),
      Emojicon.fromResource(R.drawable.yoyo_29, R.drawable.yoyo_29, "[花]"),
      Emojicon.fromResource(R.drawable.yoyo_30, R.drawable.yoyo_30, "[亲亲]"),
      Emojicon.fromResource(R.drawable.yoyo_31, R.drawable.yoyo_31, "[得意]"),
      Emojicon.fromResource(R.drawable.yoyo_32, R.drawable.yoyo_32, "[机智]"),
      Emojicon.fromResource(R.drawable.yoyo_33, R.drawable.yoyo_33, "[调皮]"),
      Emojicon.fromResource(R.drawable.yoyo_34, R.drawable.yoyo_34, "[爱心]"),
      Emojicon.fromResource(R.drawable.yoyo_35, R.drawable.yoyo_35, "[心碎]"),
      Emojicon.fromResource(R.drawable.yoyo_36, R.drawable.yoyo_36, "[吐]"),
      Emojicon.fromResource(R.drawable.yoyo_37, R.drawable.yoyo_37, "[猪]"),
      Emojicon.fromResource(R.drawable.yoyo_38, R.drawable.yoyo_38, "[委屈]"),
      Emojicon.fromResource(R.drawable.yoyo_39, R.drawable.yoyo_39, "[发怒]"),
 
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      

      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, ""),
      Emojicon.fromResource(R.drawable.ic_launcher, R.drawable.ic_launcher, "")
    };

}
