/*
 * Holds one page of datapoint results for a property: an array of AylaDatapoint wrappers whose
 * value type is T, plus a MetaBean with paging details. Fields carry @Expose for Gson and have
 * plain getters and setters.
 */
package com.peltebex.larksdkcommon.group.beans;

import com.mitenia.aylasdk.AylaDatapoint;
import com.google.gson.annotations.Expose;

public class PropertyDatapointsBean<T> {
    @Expose
    private AylaDatapoint.Wrapper<T>[] datapoints;

    @Expose
    private MetaBean meta;

    public AylaDatapoint.Wrapper<T>[] getDatapoints() {
        return datapoints;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setDatapoints(AylaDatapoint.Wrapper<T>[] datapoints) {
        this.datapoints = datapoints;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }


    /**
     * Paging details for the page above: the page number of this result and the strings given for
     * the next and previous pages.
     */
    public static class MetaBean {
        @Expose
        private int currentPageNumber;
        @Expose
        private String nextPage;
        @Expose
        private String previousPage;

        public int getCurrentPageNumber() {
            return currentPageNumber;
        }

        public String getNextPage() {
            return nextPage;
        }

        public String getPreviousPage() {
            return previousPage;
        }

        public void setCurrentPageNumber(int currentPageNumber) {
            this.currentPageNumber = currentPageNumber;
        }

        public void setNextPage(String nextPage) {
            this.nextPage = nextPage;
        }

        public void setPreviousPage(String previousPage) {
            this.previousPage = previousPage;
        }
    }


}
