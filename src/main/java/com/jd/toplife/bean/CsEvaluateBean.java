/*
 * Holds a three-level tree of plain data. The outer bean carries bussTypeSn, afsServIdEncrypt and
 * untyped id, title and content values, plus a list of VoteQueInfoDtoListBean entries. Each entry
 * carries widget, visibility, rank and mustAnswer codes and its own list of VoteOptionListBean
 * entries. An option can refer to a parent option by id and title. No method builds, links or
 * checks the tree; callers fill each level through setters.
 */
package com.jd.toplife.bean;

import java.util.List;

public class CsEvaluateBean {

    private String bussTypeSn;
    private String afsServIdEncrypt;
    /**
     * id, title and content are typed Object, so they hold whatever value was set; callers must
     * check the run-time type before casting or a ClassCastException follows.
     */
    private Object id;
    private Object title;
    private Object content;

    /**
     * Stored and returned as the same reference and null until set, so iterating it without a
     * check throws NullPointerException.
     */
    private List<VoteQueInfoDtoListBean> voteQueInfoDtoList;

    public String getBussTypeSn() {
        return bussTypeSn;
    }

    public void setBussTypeSn(String bussTypeSn) {
        this.bussTypeSn = bussTypeSn;
    }

    public String getAfsServIdEncrypt() {
        return afsServIdEncrypt;
    }

    public void setAfsServIdEncrypt(String afsServIdEncrypt) {
        this.afsServIdEncrypt = afsServIdEncrypt;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getTitle() {
        return title;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public List<VoteQueInfoDtoListBean> getVoteQueInfoDtoList() {
        return voteQueInfoDtoList;
    }

    public void setVoteQueInfoDtoList(List<VoteQueInfoDtoListBean> voteQueInfoDtoList) {
        this.voteQueInfoDtoList = voteQueInfoDtoList;
    }

    /**
     * Static nested, so entries are created without an outer CsEvaluateBean and reach it only
     * through its list.
     */
    public static class VoteQueInfoDtoListBean {
        /**
         * All int fields default to 0; an entry never filled reads id 0, rank 0 and mustAnswer 0,
         * just like one set to explicit zeros.
         */
        private int widgetType;
        private int defaultVisible;
        private int id;
        private int voteId;
        private String title;
        private int rank;
        private int mustAnswer;

        /**
         * Null until set; option order is whatever order the list was given in, since nothing here
         * sorts by rank.
         */
        private List<VoteOptionListBean> voteOptionList;

        public int getWidgetType() {
            return widgetType;
        }

        public void setWidgetType(int widgetType) {
            this.widgetType = widgetType;
        }

        public int getDefaultVisible() {
            return defaultVisible;
        }

        public void setDefaultVisible(int defaultVisible) {
            this.defaultVisible = defaultVisible;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getVoteId() {
            return voteId;
        }

        public void setVoteId(int voteId) {
            this.voteId = voteId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getMustAnswer() {
            return mustAnswer;
        }

        public void setMustAnswer(int mustAnswer) {
            this.mustAnswer = mustAnswer;
        }

        public List<VoteOptionListBean> getVoteOptionList() {
            return voteOptionList;
        }

        public void setVoteOptionList(List<VoteOptionListBean> voteOptionList) {
            this.voteOptionList = voteOptionList;
        }

        /**
         * Several fields here are Object where the entry above uses int (voteId, rank), so an int
         * copied in is boxed: rank 2 is stored as Integer 2 and must be cast back when read.
         */
        public static class VoteOptionListBean {
            private int id;
            private Object voteId;
            private Object questionId;
            private Object isDistBuss;
            private String bussTypeSn;
            private String title;
            private Object rank;
            private int iconPath;
            private String ascQuesId;
            /**
             * Integer, so it can be null, unlike the int id of the option itself; parentOptTitle
             * is stored separately and never looked up from this id.
             */
            private Integer parentOptId;
            private String parentOptTitle;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getVoteId() {
                return voteId;
            }

            public void setVoteId(Object voteId) {
                this.voteId = voteId;
            }

            public Object getQuestionId() {
                return questionId;
            }

            public void setQuestionId(Object questionId) {
                this.questionId = questionId;
            }

            public Object getIsDistBuss() {
                return isDistBuss;
            }

            public void setIsDistBuss(Object isDistBuss) {
                this.isDistBuss = isDistBuss;
            }

            public String getBussTypeSn() {
                return bussTypeSn;
            }

            public void setBussTypeSn(String bussTypeSn) {
                this.bussTypeSn = bussTypeSn;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Object getRank() {
                return rank;
            }

            public void setRank(Object rank) {
                this.rank = rank;
            }

            public int getIconPath() {
                return iconPath;
            }

            public void setIconPath(int iconPath) {
                this.iconPath = iconPath;
            }

            public String getAscQuesId() {
                return ascQuesId;
            }

            public void setAscQuesId(String ascQuesId) {
                this.ascQuesId = ascQuesId;
            }

            public Integer getParentOptId() {
                return parentOptId;
            }

            public void setParentOptId(Integer parentOptId) {
                this.parentOptId = parentOptId;
            }

            public String getParentOptTitle() {
                return parentOptTitle;
            }

            public void setParentOptTitle(String parentOptTitle) {
                this.parentOptTitle = parentOptTitle;
            }

        }

    }
}
