/*
 * Response for checkNewMsg: one boolean read from the check_id JSON field.
 */
package com.peltebex.larkcore.api;

public class MessageCheckNewBean {


    /**
     * check_id : true
     */

    private boolean check_id;

    public boolean isCheck_id() {
        return check_id;
    }

    public void setCheck_id(boolean check_id) {
        this.check_id = check_id;
    }
}
