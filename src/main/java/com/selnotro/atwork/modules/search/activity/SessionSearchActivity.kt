/*
 * Intent extra keys for the search message items and the search keyword.
 */
package com.selnotro.atwork.modules.search.activity

const val INTENT_KEY_SEARCH_MESSAGE_ITEMS = "INTENT_KEY_SEARCH_MESSAGE_ITEMS"
const val INTENT_KEY_SEARCH_MESSAGE_KEY = "INTENT_KEY_SEARCH_MESSAGE_KEY"
