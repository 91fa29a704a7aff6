/*
 * Maps the three reply-notice kinds to fixed int codes and back: each constant overrides intValue
 * with 0, 1 or 2, and fromIntValue inverts that mapping.
 */
package com.selnotro.atwork.infrastructure.model.bing;

/**
 * 回复提醒通知
 */
public enum BingRoomReplyNotice {

    AT { //@我的
        @Override
        public int intValue() {
            return 0;
        }
    },
    UNREAD { //未读
        @Override
        public int intValue() {
            return 1;
        }
    },
    NOTHING { //没回复的
        @Override
        public int intValue() {
            return 2;
        }
    };

    public static BingRoomReplyNotice fromIntValue(int intValue) {
        if (0 == intValue) {
            return AT;

        } else if (1 == intValue) {
            return UNREAD;

        } else if (2 == intValue){
            return NOTHING;
        }

        // Any code outside 0..2, such as 3 or -1, yields null, so callers must check the result.
        return null;
    }


    public abstract int intValue() ;


}
