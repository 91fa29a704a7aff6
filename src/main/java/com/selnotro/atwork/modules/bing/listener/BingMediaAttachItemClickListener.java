/*
 * Click callbacks for a Bing media item, with one method per kind: file, image and hyperlink.
 */
package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;

public interface BingMediaAttachItemClickListener {
    void fileClick(BingAttachment bingAttachment);

    /**
     * Takes the same BingAttachment type as fileClick.
     */
    void imageClick(BingAttachment bingAttachment);

    void linkClick(BingHyperlink bingHyperlink);
}
