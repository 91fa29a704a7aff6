package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/**
 * Organization notice (an application to join an organization, its approval ...); every such notice
 * comes from one sender, whose session lists them.
 */
public class OrgNotifyMessage extends NotifyPostMessage {

    public static String FROM = "ORG_HELPER";
}
