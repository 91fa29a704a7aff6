/*
 * Immutable app store search query scoped to one org, optionally narrowed by category and keyword,
 * and paged with skip and limit.
 */
package com.selnotro.atwork.api.sdk.app.requestJson

class QueryAppListInAppStoreRequest {

    /**
     * 搜索的范围在哪个org
     */
    val orgCode: String

    /**
     * 分类的id
     */
    val categoryId: String

    /**
     * 关键字的搜索
     */
    val kw: String

    /**
     * 应该跳过的条数
     */
    val skip: Int

    /**
     * 限制多少条数据
     */
    val limit: Int

    /**
     * Category and keyword default to empty strings; since they come before skip and limit,
     * callers omitting them must name the later arguments, e.g.
     * QueryAppListInAppStoreRequest("org", skip = 0, limit = 20).
     */
    constructor(orgCode: String, categoryId: String = "", kw: String = "", skip: Int, limit: Int) {
        this.orgCode = orgCode
        this.categoryId = categoryId
        this.kw = kw
        this.skip = skip
        this.limit = limit
    }
}
