package com.selnotro.atwork.modules.workbench.manager

import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.api.sdk.workbench.WorkbenchSyncNetService
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchQueryListContentResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.velbevan.db.service.repository.WorkbenchRepository
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * Loads the content of the workbench's cards from the server and keeps it in the card data table.
 * One request a card at a time: while one is out, another for the same card is not sent.
 */
object WorkbenchCardContentManager {

    private val requesting = HashSet<Long>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Asks for a list card's items; onResult gets the card id and the content (null when the
     * load failed) on the main thread. false when a request for the card is out already.
     */
    fun requestListContent(workbenchCard: WorkbenchListTypeCard, onResult: (Long, IWorkbenchCardContent?) -> Unit): Boolean {
        val cardId = workbenchCard.id
        synchronized(requesting) {
            if (!requesting.add(cardId)) {
                return false
            }
        }

        AsyncTaskThreadPool.getInstance().execute {
            val context = BaseApplicationLike.baseApplication
            val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
            val httpResult = WorkbenchSyncNetService.queryListCardContent(context, orgCode, cardId)
            var content: IWorkbenchCardContent? = null
            if (httpResult.isRequestSuccess) {
                content = (httpResult.resultResponse as WorkbenchQueryListContentResponse).result?.also {
                    it.cardId = cardId
                    it.workbenchId = orgCode
                    WorkbenchRepository.insertOrUpdateWorkbenchCardContent(it)
                }
            }
            synchronized(requesting) {
                requesting.remove(cardId)
            }
            mainHandler.post { onResult(cardId, content) }
        }
        return true
    }
}
