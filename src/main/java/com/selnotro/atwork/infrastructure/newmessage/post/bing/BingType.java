/*
 * The two kinds of these messages: voice and text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

public enum  BingType {

    VOICE,
    TEXT;
}
