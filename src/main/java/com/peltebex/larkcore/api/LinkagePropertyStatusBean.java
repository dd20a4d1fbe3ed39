/*
 * Generic payload for a property status: an integer type code plus a Serializable model whose
 * class depends on that code; subclasses fix M.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;

public class LinkagePropertyStatusBean<M extends Serializable> {
    /**
     * Maps the wire integers 0 to 4 to named kinds.
     */
    public static enum TYPE {
        UN_KNOW(0),
        SINGLE_SELECT(1),
        ARRAY_ALL(2),
        ARRAY_SIMPLE(3),
        COMPLEX_SINGLE(4);

        private int value;

        TYPE(int value) {
            this.value = value;
        }


        /**
         * Linear scan over the constants; an unmatched value such as 7 or -1 yields UN_KNOW
         * instead of null.
         */
        public static TYPE getType(int value) {
            for (TYPE type : TYPE.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UN_KNOW;
        }


        public int getValue() {
            return value;
        }
    }

    private M model;
    /**
     * Kept as the raw int from JSON; convert it with TYPE.getType.
     */
    private int type;

    public M getModel() {
        return model;
    }

    public int getType() {
        return type;
    }

    public void setModel(M model) {
        this.model = model;
    }

    public void setType(int type) {
        this.type = type;
    }

   
}
