/*
 * Keeps share-space volumes and associate volumes in separate lists, both starting empty.
 */
package com.prirator.model

class ShareSpaceAndAssociateCompat {

    var shareSpaceVolumes: ArrayList<Volume> = arrayListOf()

    var associatesVolumes: ArrayList<Volume> = arrayListOf()
}
