/*
 * Single-method callback that receives the BingAttachment to re-upload.
 */
package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;

public interface OnReUploadListener {
    void reUpload(BingAttachment bingAttachment);
}
