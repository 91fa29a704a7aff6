/*
 * Holds one row of the card sort screen: a title row when titleContent is non-empty, otherwise a
 * card row carrying a WorkbenchCard and whether it is shown.
 */
package com.selnotro.atwork.modules.workbench.model

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.utils.StringUtils

import java.util.Random

/**
 * 用于Card排序界面布局所需数据类
 */
class WorkbenchSortCardItem {
    var titleContent: String? = null
    var card: WorkbenchCard? = null
    var cardDisplay: Boolean = false

    /**非数据字段，用于item回调及布局*/
    var id: Long = 0

    /**
     * 是否是title
     */
    val isTitle: Boolean
        get() = !StringUtils.isEmpty(titleContent)

    /**
     * A bare row has no title and no card, so it gets a random id and defaults to displayed.
     */
    constructor() : this(null, null, true)

    constructor(titleContent: String? = null, card: WorkbenchCard? = null, cardDisplay: Boolean = true) {
        this.titleContent = titleContent
        this.card = card
        this.cardDisplay = cardDisplay

        if (null != card) {
            this.id = card.id
        } else {
            // Rows without a card, such as titles, get a random id so callbacks and layout still
            // have one.
            this.id = Random().nextLong()
        }

    }

}
