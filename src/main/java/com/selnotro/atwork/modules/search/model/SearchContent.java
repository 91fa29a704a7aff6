/*
 * Eleven search categories. SearchMoreTipItem parcels a constant by its ordinal, so reordering or
 * inserting constants changes how stored values decode.
 */
package com.selnotro.atwork.modules.search.model;

import java.io.Serializable;

public enum SearchContent implements Serializable {

    SEARCH_ALL(),
    SEARCH_DEVICE(),
    SEARCH_USER(),
    SEARCH_DISCUSSION(),
    SEARCH_MESSAGES(),
    SEARCH_APP(),
    SEARCH_BING(),
    SEARCH_DEPARTMENT(),
    SEARCH_NS_SERVICE(),
    SEARCH_NS_ARTICLE(),
    SEARCH_CONTACT_WITH_BING(),
}
