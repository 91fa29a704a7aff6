package com.prirator.ui.protal

/**
 * View-type key for the document path row.
 */
const val ItemTypeDocPath = "ItemTypeDocPath"
