/*
 * Sends several images with one comment in a single image-type message. The body holds the comment
 * and, under image_contents, each image's own chat body map in list order.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Several images sent together with a comment. */
public class AnnoImageChatMessage extends ChatPostMessage {

    public String comment;

    public List<ImageChatMessage> imageContentInfoMessages = new ArrayList<>();

    public AnnoImageChatMessage() {
        mBodyType = BodyType.Image;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("comment", comment);
        List<Map<String, Object>> images = new ArrayList<>();
        // An empty image list still writes image_contents, as an empty list.
        for (ImageChatMessage image : imageContentInfoMessages) {
            images.add(image.getChatBody());
        }
        body.put("image_contents", images);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[图片]";
    }

    @Override
    public String getSearchAbleString() {
        // Only the comment is searchable; with a null comment the message has no search text,
        // whatever the images hold.
        return comment;
    }
}
