package com.selnotro.atwork.modules.search.model;

import com.selnotro.atwork.modules.group.module.SelectToHandleAction;

/**
 * How a search screen was opened: what it does with a picked result (open it, by default) and, when
 * it was opened to pick something for another screen, what to do with the pick (null otherwise).
 */
public class NewSearchControlAction {

    private SearchAction mSearchAction = SearchAction.DEFAULT;

    private SelectToHandleAction mSelectToHandleAction;

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    public NewSearchControlAction setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
        return this;
    }

    public SelectToHandleAction getSelectToHandleAction() {
        return mSelectToHandleAction;
    }

    public NewSearchControlAction setSelectToHandleAction(SelectToHandleAction selectToHandleAction) {
        mSelectToHandleAction = selectToHandleAction;
        return this;
    }
}
