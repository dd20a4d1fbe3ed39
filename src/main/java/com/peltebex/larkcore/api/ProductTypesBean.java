/*
 * Category entry from getProductCategoryList: a first-level type with an id and a name, plus a
 * list of second-level types that carry connection codes, a guide page code, an icon and a display
 * name. Gson fills the fields by their JSON names, so the underscore names must stay as they are.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

public class ProductTypesBean {
    /**
     * typeId : 1
     * typeOne : whitegoods
     * typeTwo : [{"connectMode":34,"connectType":1,"guide_page_type":1,"icon":"...","typeName":"Lighting"},{"connectMode":2,"connectType":2,"guide_page_type":2,"icon":"...","typeName":"Televisions"}]
     */

    private int typeId;
    private String typeOne;
    /**
     * Null when the JSON has no typeTwo field, and an empty list when the JSON holds an empty
     * array.
     */
    private List<TypeTwoBean> typeTwo;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeOne() {
        return typeOne;
    }

    public List<TypeTwoBean> getTypeTwo() {
        return typeTwo;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeOne(String typeOne) {
        this.typeOne = typeOne;
    }

    public void setTypeTwo(List<TypeTwoBean> typeTwo) {
        this.typeTwo = typeTwo;
    }

    /**
     * Serializable, unlike the outer class, so a single second-level entry can be serialized on
     * its own.
     */
    public static class TypeTwoBean implements Serializable {
        /**
         * connectMode : 34
         * connectType : 1
         * guide_page_type : 1
         * icon : 图标地址
         * typeName : Lighting
         */

        private int connectMode;
        /**
         * Raw integer codes as sent, such as 1 and 2 in the sample; this class maps them to
         * nothing.
         */
        private int connectType;
        private int guide_page_type;
        private String icon;
        /**
         * Display name as sent, for example Lighting in the sample.
         */
        private String typeName;

        public int getConnectMode() {
            return connectMode;
        }

        public int getConnectType() {
            return connectType;
        }

        public int getGuide_page_type() {
            return guide_page_type;
        }

        public String getIcon() {
            return icon;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setConnectMode(int connectMode) {
            this.connectMode = connectMode;
        }

        public void setConnectType(int connectType) {
            this.connectType = connectType;
        }

        public void setGuide_page_type(int guide_page_type) {
            this.guide_page_type = guide_page_type;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
