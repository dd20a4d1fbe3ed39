/*
 * One page of push messages from the cloud; max_id is a string, and each message holds only a time
 * and its text.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * One page of push messages; max_id is the newest message id when the first page was read.
 */
public class MessageListBean {

    private String max_id;
    private List<MsgListBean> msg_list;

    public String getMax_id() {
        return max_id;
    }

    public List<MsgListBean> getMsg_list() {
        return msg_list;
    }

    public static class MsgListBean {
        /**
         * Seconds since the epoch.
         */
        private long event_time;
        private String msg;

        public long getEvent_time() {
            return event_time;
        }

        public String getMsg() {
            return msg;
        }
    }
}
