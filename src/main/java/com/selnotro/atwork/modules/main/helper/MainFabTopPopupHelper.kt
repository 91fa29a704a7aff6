/*
 * Shows a pop-up menu anchored to a view, one row per entry item with its title and icon; tapping
 * a row passes that item's action and the hosting Activity to handleItemClick. The chat-list and
 * contact-list variants show nothing when their item data is null.
 */
@file:JvmName("MainFabTopPopupHelper")

package com.selnotro.atwork.modules.main.helper

import android.app.Activity
import android.view.View
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInChatListPopMore
import com.selnotro.atwork.modules.main.manager.createMainFlowInContactListPopMore
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper

fun createPopup(anchorView: View, dataProvider: () -> List<MainFlowEntryItem>) {
    val context = anchorView.context
    val popView = W6sPopUpView(context)
    // The provider is called once and the list is captured, so clicks index the same items that
    // were shown.
    val datas = dataProvider()

    // Each item's index becomes its row position, which click later uses to look it up in datas.
    datas.forEachIndexed { index, item ->
        // 添加子项，使用 addPopItem 并通过 DisplayInfo 设置图标
        popView.addPopItem(
            item.title,
            index,
            false
        ) { imageView ->
            ImageDisplayHelper.displayImage(
                imageView,
                DisplayInfo(
                    iconfontRes = item.iconfont,
                    iconRes = item.resTopId
                )
            )
        }
    }

    // 设置点击监听器
    popView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
        override fun click(title: String, pos: Int) {
            (anchorView.context as? Activity)?.let {
                handleItemClick(it, datas[pos].mainFlowEntryAction)
            }
        }
    })

    // 弹出
    popView.pop(anchorView)
}

fun createChatListPopup(anchorView: View) {
    // Returns without a pop-up when no data is produced.
    val datas = createMainFlowEntryItemData {
        createMainFlowInChatListPopMore()
    } ?: return

    createPopup(anchorView) { datas }
}

fun createContactListPopup(anchorView: View) {
    val datas = createMainFlowEntryItemData {
        createMainFlowInContactListPopMore()
    } ?: return

    createPopup(anchorView) { datas }
}
