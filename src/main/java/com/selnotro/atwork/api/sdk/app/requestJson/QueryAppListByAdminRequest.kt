/*
 * Immutable paging query for listing an org's apps as administrator, holding the org code, the
 * number of rows to skip and the page size.
 */
package com.selnotro.atwork.api.sdk.app.requestJson

class QueryAppListByAdminRequest {

    /**
     * 所查询的数据所在所在org
     */
    val orgCode: String

    /**
     * 应该跳过的条数
     */
    val skip: Int

    /**
     * 每次查询的条数
     */
    val limit: Int

    /**
     * No checks are made; negative or zero skip and limit pass through unchanged.
     */
    constructor(orgCode: String, skip: Int, limit: Int) {
        this.orgCode = orgCode
        this.skip = skip
        this.limit = limit
    }
}
