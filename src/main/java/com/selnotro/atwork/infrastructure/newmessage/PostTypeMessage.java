/*
 * Base envelope of every im message: the delivery id and time, the sender and receiver with their
 * kinds and domains, the org and the source. initPostTypeMessageValue fills these fields from a
 * delivered payload map through the lenient static getters, and getMessageHeader writes them back
 * under the same keys, so a header can round-trip. The Builder creates outgoing messages: its
 * setters collect the receiver data, and a subclass's build calls assemble to stamp a fresh UUID,
 * the current time and the login user as sender. The participant-type checks all look at the
 * receiver kind, mToType.
 */
package com.selnotro.atwork.infrastructure.newmessage;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

/**
 * A message carried by the im connection: who sent it to whom, when, under which delivery id.
 * Subclasses read their body from the same payload map.
 */
public abstract class PostTypeMessage implements Serializable, Cloneable {

    /**
     * Payload keys shared by the envelope's reader and writer and by the subclasses' bodies.
     */
    public static final String DELIVERY_ID = "delivery_id";
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String FROM_TYPE = "from_type";
    public static final String TO_TYPE = "to_type";
    public static final String FROM_DOMAIN = "from_domain";
    public static final String TO_DOMAIN = "to_domain";
    public static final String BODY = "body";
    public static final String BODY_TYPE = "body_type";
    public static final String ORG_ID = "org_id";
    public static final String SOURCE = "source";

    @Expose
    public String deliveryId;
    @Expose
    public long deliveryTime;
    @Expose
    public String from;
    @Expose
    public String to;
    @Expose
    public ParticipantType mFromType = ParticipantType.User;
    @Expose
    public ParticipantType mToType = ParticipantType.User;
    @Expose
    public String mFromDomain;
    @Expose
    public String mToDomain;
    @Expose
    public String mOrgId;
    @Expose
    public String source;
    /**
     * Neither read from nor written to the payload map; each new instance starts Unread.
     */
    @Expose
    public ReadStatus read = ReadStatus.Unread;

    /** Fills the envelope fields from the payload map the im connection delivered. */
    public void initPostTypeMessageValue(Map<String, Object> map) {
        deliveryId = getString(map, DELIVERY_ID);
        deliveryTime = getLong(map, DELIVERY_TIME);
        from = getString(map, FROM);
        to = getString(map, TO);
        // A missing or unrecognised type becomes Unknown, not the field's User default, because
        // toParticipantType returns Unknown for null.
        mFromType = ParticipantType.toParticipantType(getString(map, FROM_TYPE));
        mToType = ParticipantType.toParticipantType(getString(map, TO_TYPE));
        mFromDomain = getString(map, FROM_DOMAIN);
        mToDomain = getString(map, TO_DOMAIN);
        mOrgId = getString(map, ORG_ID);
        source = getString(map, SOURCE);
    }

    /** The envelope as a map, the shape initPostTypeMessageValue reads. */
    public Map<String, Object> getMessageHeader(Map<String, Object> map) {
        map.put(DELIVERY_ID, deliveryId);
        map.put(DELIVERY_TIME, deliveryTime);
        map.put(FROM, from);
        map.put(TO, to);
        // Types are written upper-cased (User becomes "USER"), which toParticipantType matches
        // case-insensitively on the way back.
        map.put(FROM_TYPE, mFromType.stringValue());
        map.put(TO_TYPE, mToType.stringValue());
        map.put(FROM_DOMAIN, mFromDomain);
        map.put(TO_DOMAIN, mToDomain);
        map.put(ORG_ID, mOrgId);
        map.put(SOURCE, source);
        return map;
    }

    /** Id that read receipts name: a bing reply is read under its own delivery id too. */
    public String getMsgReadDeliveryId() {
        return deliveryId;
    }

    /** True for a reply posted into a bing room (sent to a bing participant). */
    public boolean isBingReplyType() {
        return ParticipantType.Bing == mToType;
    }

    public boolean isFromUserChat() {
        return ParticipantType.User == mToType;
    }

    public boolean isFromDiscussionChat() {
        return ParticipantType.Discussion == mToType;
    }

    public String getDiscussionId() {
        // Messages not sent to a discussion yield an empty string, not null.
        return isFromDiscussionChat() ? to : "";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static String getString(Map<String, Object> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        // Any non-null value is turned into its text, so the number 12 becomes "12"; an absent key
        // or a null map gives null.
        return value == null ? null : String.valueOf(value);
    }

    public static long getLong(Map<String, Object> map, String key) {
        if (map == null) {
            return 0L;
        }
        Object value = map.get(key);
        // Numbers of any boxed type are truncated to long, e.g. 3.9 becomes 3.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Strings go through Double, so "1.5e3" gives 1500; unparseable text, a null map,
                // an absent key and any other type all give 0.
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static int getInt(Map<String, Object> map, String key) {
        // The narrowing cast means values outside the int range wrap instead of failing.
        return (int) getLong(map, key);
    }

    public static boolean getBoolean(Map<String, Object> map, String key) {
        if (map == null) {
            return false;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values count as true only when their text is "true" in any case, e.g.
        // "TRUE"; 1 or "yes" give false.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public static java.util.List<String> getStringList(Map<String, Object> map, String key) {
        java.util.List<String> list = new java.util.ArrayList<>();
        // A missing key or a non-list value yields an empty list, never null; null items are
        // dropped and the others turned into text.
        if (map != null && map.get(key) instanceof java.util.List) {
            for (Object item : (java.util.List<Object>) map.get(key)) {
                if (item != null) {
                    list.add(String.valueOf(item));
                }
            }
        }
        return list;
    }

    /**
     * Builds a message to send: a new id and time, the login user as its sender, and the receiver
     * and display info its setters gave. Subclasses add their own fields and call assemble.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        /**
         * Receiver fields that assemble copies into the message; the receiver kind defaults to
         * User, like the message's own field.
         */
        protected String mTo;
        protected String mToDomainId;
        protected ParticipantType mToType = ParticipantType.User;
        protected String mOrgId;
        protected String mDisplayName;
        protected String mDisplayAvatar;

        public T setTo(String to) {
            mTo = to;
            // The unchecked cast to T lets chained setters return the concrete subclass builder,
            // so subclass setters stay callable after these.
            return (T) this;
        }

        public T setToDomainId(String toDomainId) {
            mToDomainId = toDomainId;
            return (T) this;
        }

        public T setToType(ParticipantType toType) {
            mToType = toType;
            return (T) this;
        }

        public T setOrgId(String orgId) {
            mOrgId = orgId;
            return (T) this;
        }

        public T setDisplayName(String displayName) {
            mDisplayName = displayName;
            return (T) this;
        }

        public T setDisplayAvatar(String displayAvatar) {
            mDisplayAvatar = displayAvatar;
            return (T) this;
        }

        protected void assemble(PostTypeMessage message) {
            // The sender identity comes from the login user info, looked up through the statically
            // held application context.
            android.content.Context context = com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication;
            // Each assembled message gets a fresh random UUID as its delivery id, so assembling
            // twice yields two distinct messages.
            message.deliveryId = java.util.UUID.randomUUID().toString();
            message.deliveryTime = com.selnotro.atwork.infrastructure.utils.TimeUtil.getCurrentTimeInMillis();
            message.from = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(context);
            message.mFromDomain = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserDomainId(context);
            // The sender kind is forced to User, whatever the envelope held before.
            message.mFromType = ParticipantType.User;
            message.to = mTo;
            message.mToDomain = mToDomainId;
            message.mToType = mToType;
            message.mOrgId = mOrgId;
            // Only chat messages get the display name and avatar and are marked as sent by this
            // user in the Sending state; other message kinds ignore those builder setters.
            if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage) {
                com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage chat = (com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage) message;
                chat.mDisplayName = mDisplayName;
                chat.mDisplayAvatar = mDisplayAvatar;
                chat.chatSendType = com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType.SENDER;
                chat.chatStatus = com.selnotro.atwork.infrastructure.newmessage.ChatStatus.Sending;
            }
        }
    }
}
