package com.selnotro.atwork.infrastructure.model.file;

/** Kinds of media a media picker offers. */
public enum SelectMediaType {
    IMAGE, VIDEO
}
