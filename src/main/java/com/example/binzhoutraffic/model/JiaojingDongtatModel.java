/*
 * One page of police news. items is null when the reply carries none, and each ItemsBean gives
 * read-only access to one item's id, image, publish date and title.
 */
package com.example.binzhoutraffic.model;

import java.util.List;

/**
 * One page of police news (getNewsList resultObj): the items of that page.
 */
public class JiaojingDongtatModel {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * An int, while the other item fields are strings.
         */
        private int messageID;
        private String img;
        private String publishDate;
        private String messageTitle;

        public int getMessageID() {
            return messageID;
        }

        public String getImg() {
            return img;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getMessageTitle() {
            return messageTitle;
        }
    }
}
