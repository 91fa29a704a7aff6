/*
 * Common view of a media item: a title and a content line, implemented by attachments and
 * hyperlinks.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

public interface BingMediaFollow {

    String getTitle();

    String getContent();

}
