/*
 * Syncs robot instructions from the server into the local database, one page at a time.
 * queryInstruct asks getNetInstruct for a page starting at skip and hands its records and delete
 * ids to setDataToSql. While pages come back full, it calls itself again with skip advanced by
 * ROBOT_FETCH_LIMIT, and the stored update time moves forward only once a short page has been
 * written. Network work runs on DbThreadPoolExecutor and database work on AsyncTaskThreadPool,
 * with results delivered through AsyncTask's onPostExecute. Any failure ends the chain with
 * onCallback(false).
 */
package com.selnotro.atwork.manager

import android.content.Context
import android.os.AsyncTask

import com.velbevan.db.service.repository.RobotRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.api.sdk.robot.RobotSyncNetService
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.google.gson.Gson

class RobotManger {

    /**
     * The limit argument applies only to the first page; later pages always ask for
     * ROBOT_FETCH_LIMIT. For example, skip 0 returning 20 records leads to a call with skip 20,
     * and a page of 7 ends the chain.
     */
    fun queryInstruct(context: Context, skip: Int, limit: Int, listener: RobotAsyncNetService.OnSqlListener) {

        getNetInstruct(context, skip, limit, object : RobotAsyncNetService.OnQueryListener {
            override fun onSuccess(instructData: GetInstructResponse.Data) {

                // records is copied into a new ArrayList because setDataToSql removes
                // already-stored entries from the list it is given.
                setDataToSql(ArrayList(instructData.records), instructData.deletes, object : RobotAsyncNetService.OnSqlListener {
                    override fun onCallback(isSuccess: Boolean) {
                        if (!isSuccess) {
                            listener.onCallback(false)
                            return
                        }
                        // a full page means more records may remain, so fetch the next page
                        if (instructData.records.size == ROBOT_FETCH_LIMIT) {
                            queryInstruct(context, skip + ROBOT_FETCH_LIMIT, ROBOT_FETCH_LIMIT, listener)
                        } else {
                            // Saving the time only after the last page means every page of one run
                            // is requested with the same stored update time, and a failure partway
                            // leaves the old time in place for the next sync.
                            val updateTime = System.currentTimeMillis()
                            PersonalShareInfo.getInstance().setRobotOrderUpdateTime(context, updateTime)
                            listener.onCallback(true)
                        }
                    }
                })
            }

            // Failures are passed on as an unsuccessful callback when a page fails.
            override fun onFail(massage: String) {
                listener.onCallback(false)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                listener.onCallback(false)
            }
        })
    }

    fun getNetInstruct(context: Context, skip: Int, limit: Int, listener: RobotAsyncNetService.OnQueryListener) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void): HttpResult {
                // Runs the blocking request on a worker thread and sends the stored robot order
                // update time along with skip and limit.
                return RobotSyncNetService.sInstance.queryRobotInstructionsBasicInfo(context, PersonalShareInfo.getInstance().getRobotOrderUpdateTime(context), skip, limit)
            }

            override fun onPostExecute(httpResult: HttpResult) {
                if (httpResult.result != null) {

                    // The body is parsed twice: first for status alone, then in full, and only
                    // status 0 with non-null data reaches onSuccess.
                    val status = gson.fromJson(httpResult.result, BasicResponseJSON::class.java).status
                    if (status != null && status == 0) {

                        val response = gson.fromJson(httpResult.result, GetInstructResponse::class.java)

                        if (response.data != null) {

                            listener.onSuccess(response.data!!)
                            return
                        }
                    }
                }

                // A null body, a missing or non-zero status, or missing data all fall through to
                // the shared error handler, which is given the listener.
                NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener)
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    internal fun setDataToSql(robotDataList: ArrayList<RobotData>, deleteIds: ArrayList<String>, listener: RobotAsyncNetService.OnSqlListener) {
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void): Boolean {

                // Every id in deleteIds goes to the repository before the stored rows are read
                // back.
                for (i in deleteIds.indices) {
                    RobotRepository.sInstance.removeDiscussionCategoryRS(deleteIds[i])
                }

                val curRobotData = RobotRepository.sInstance.queryAllRobotData()

                val needRemoveRobotData = ArrayList<RobotData>()

                // records already stored are updated in place and left out of the batch insert
                for (i in curRobotData.indices) {
                    // Matching by id uses a nested scan, so the work grows with the stored row
                    // count times the page size.
                    for (j in robotDataList.indices) {
                        if (curRobotData[i].id == robotDataList[j].id) {

                            RobotRepository.sInstance.updateReplyNoticeStatus(robotDataList[j])
                            needRemoveRobotData.add(robotDataList[j])
                        }
                    }
                }
                // Removal waits until the scan is done so robotDataList is not changed while it is
                // being indexed.
                for (i in needRemoveRobotData.indices) {
                    robotDataList.remove(needRemoveRobotData[i])
                }

                // The callback's success value comes from this batch insert alone, which only
                // receives records whose ids were not already stored.
                return RobotRepository.sInstance.batchInsertRobotInstruct(robotDataList)
            }

            override fun onPostExecute(isSuccess: Boolean) {
                // onPostExecute runs on the main thread, so the listener is called there.
                listener.onCallback(isSuccess)
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }

    companion object {
        val sInstance = RobotManger()

        /**
         * Page size for every request after the first; a page of exactly this many records
         * triggers another fetch.
         */
        const val ROBOT_FETCH_LIMIT = 20

        /**
         * A single shared Gson parses every response.
         */
        val gson = Gson()
    }

}
