/*
 * Carries a docs-center item between the parsed message map and the wire body.
 * getDocChatMessageFromJson reads twelve snake_case body keys into the public fields. getChatBody
 * writes the same twelve keys back before adding the common chat fields with setBasicChatBody. The
 * two methods mirror each other key for key, so a new field needs an entry in both. The name
 * doubles as the session title suffix and the search text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/** A shared docs-center item (file or folder): where it lives (volume, owner, parent) and what it is. */
public class DocChatMessage extends ChatPostMessage {

    @Expose
    public String id;
    @Expose
    public String volumeId;
    @Expose
    public String volumeType;
    @Expose
    public String ownerCode;
    @Expose
    public String parentId;
    @Expose
    public String name;
    /** Remote path of the item in its volume. */
    @Expose
    public String namePath;
    @Expose
    public long size;
    /** How it is shared (the docs center's send type). */
    @Expose
    public String shareType;
    /** File type of the item ("image", "doc", ...). */
    @Expose
    public String itemType;
    @Expose
    public boolean isDir;
    @Expose
    public String mediaId;

    public DocChatMessage() {
        mBodyType = BodyType.Doc;
    }

    public static DocChatMessage getDocChatMessageFromJson(Map<String, Object> map) {
        DocChatMessage message = new DocChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.id = getString(body, "id");
        message.volumeId = getString(body, "volume_id");
        message.volumeType = getString(body, "volume_type");
        message.ownerCode = getString(body, "owner_code");
        message.parentId = getString(body, "parent_id");
        message.name = getString(body, "name");
        message.namePath = getString(body, "name_path");
        // size and is_dir go through getLong and getBoolean and land in primitives; every other
        // key is read as a string.
        message.size = getLong(body, "size");
        message.shareType = getString(body, "share_type");
        message.itemType = getString(body, "item_type");
        message.isDir = getBoolean(body, "is_dir");
        message.mediaId = getString(body, "media_id");
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNamePath() {
        return namePath;
    }

    public boolean isDir() {
        return isDir;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("volume_id", volumeId);
        body.put("volume_type", volumeType);
        body.put("owner_code", ownerCode);
        body.put("parent_id", parentId);
        body.put("name", name);
        body.put("name_path", namePath);
        // size and isDir are boxed into the map as Long and Boolean, matching the types getLong
        // and getBoolean read back.
        body.put("size", size);
        body.put("share_type", shareType);
        body.put("item_type", itemType);
        body.put("is_dir", isDir);
        body.put("media_id", mediaId);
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
        return ChatType.DOC;
    }

    @Override
    public String getSessionShowTitle() {
        // A null name leaves only the bracketed tag, so the session row never shows the text null.
        return "[文档]" + (null == name ? "" : name);
    }

    @Override
    public String getSearchAbleString() {
        // Only the item name is searchable; path, type and owner are not.
        return name;
    }
}
