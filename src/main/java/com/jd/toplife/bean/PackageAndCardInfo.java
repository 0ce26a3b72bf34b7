package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The gift packing and greeting cards of an order, with the texts the order detail shows for them. */
public class PackageAndCardInfo implements Serializable {

    /**
     * Either part is null when absent; check each one before reading its texts.
     */
    private PresentPacking presentPacking;
    private PresentCard presentCard;

    public PresentPacking getPresentPacking() {
        return presentPacking;
    }

    public PresentCard getPresentCard() {
        return presentCard;
    }

    public static class PresentPacking implements Serializable {
        private String showText;

        public String getShowText() {
            return showText;
        }
    }

    /** The greeting cards: how many may be written, their texts and the cards themselves. */
    public static class PresentCard implements Serializable {
        /**
         * Nothing here keeps the size of contents within count.
         */
        private int count;
        /**
         * showText and viewText are separate server texts; neither is built from contents.
         */
        private String showText;
        private String viewText;
        private List<CardBean> contents;

        public int getCount() {
            return count;
        }

        public String getShowText() {
            return showText;
        }

        public String getViewText() {
            return viewText;
        }

        public List<CardBean> getContents() {
            return contents;
        }
    }

    /** A greeting card: its number, to whom, from whom, and its words. */
    public static class CardBean implements Serializable {
        /**
         * Boxed and settable, so a new card's index is null until it is set.
         */
        private Integer index;
        /**
         * This is the only class here with a setter for every field, so a card can be filled in
         * field by field.
         */
        private String to;
        private String from;
        private String content;

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
