/*
 * ArrayList whose getThresholdList caps the contents at the first three elements. A list of three
 * or fewer comes back as the same instance, not a copy.
 */
package com.selnotro.atwork.modules.search.model;

import java.util.ArrayList;

public class SearchShowItemList<T> extends ArrayList<T> {

    public SearchShowItemList<T> getThresholdList() {
        if (isEmpty() || size() <= 3) {
            return this;
        } else {
            // Five items, for example, yield a new list of indices 0, 1 and 2.
            SearchShowItemList<T> thresholdList = new SearchShowItemList<>();
            for (int i = 0; i < 3; i++) {
                thresholdList.add(get(i));
            }

            return thresholdList;
        }
    }
}
