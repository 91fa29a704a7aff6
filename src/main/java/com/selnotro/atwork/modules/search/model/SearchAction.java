package com.selnotro.atwork.modules.search.model;

/** What a search screen does with a picked result; DEFAULT opens it. */
public enum SearchAction {
    DEFAULT
}
