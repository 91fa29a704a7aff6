package com.prirator.repository

import com.prirator.api.request.DocCommonReq

/**
 * Adds nothing to DocListRepository; the request passed in decides which documents are listed.
 */
class MyDocsRepository(request: DocCommonReq) : DocListRepository(request)
