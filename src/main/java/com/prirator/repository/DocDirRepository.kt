/*
 * Directory repository that takes every behaviour from DocListRepository unchanged.
 */
package com.prirator.repository

import com.prirator.api.request.DocCommonReq

class DocDirRepository(request: DocCommonReq) : DocListRepository(request) {

}
