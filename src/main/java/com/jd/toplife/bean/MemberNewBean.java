package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The member's current level and all levels with their rights (the new member cards). */
public class MemberNewBean implements Serializable {

    /**
     * These fields share names with MemberBean's, but this is a separate type with no nickName or
     * levelChangeTips. Values do not move between the two by themselves.
     */
    private int currentCode;
    private String currentName;
    private String publicNumber;
    private List<LevelBean> levelList;

    public int getCurrentCode() {
        return currentCode;
    }

    public String getCurrentName() {
        return currentName;
    }

    public String getPublicNumber() {
        return publicNumber;
    }

    public List<LevelBean> getLevelList() {
        return levelList;
    }

    /** A member level: its code and name, its tips, its kinds of rights and what upgrading to it gives. */
    public static class LevelBean implements Serializable {
        private int code;
        private String lname;
        private String tips;
        /**
         * Both lists hold MemberRightsBean and are null when the answer omits them.
         */
        private List<MemberRightsBean> ptypeList;
        private List<MemberRightsBean> upgradeList;

        public int getCode() {
            return code;
        }

        public String getLname() {
            return lname;
        }

        public String getTips() {
            return tips;
        }

        public List<MemberRightsBean> getPtypeList() {
            return ptypeList;
        }

        /**
         * The only setter on a level. It replaces the list reference, not the items in it.
         */
        public void setPtypeList(List<MemberRightsBean> ptypeList) {
            this.ptypeList = ptypeList;
        }

        public List<MemberRightsBean> getUpgradeList() {
            return upgradeList;
        }
    }

    /** A kind of rights of a level (or an upgrade step), with its rights. */
    public static class MemberRightsBean implements Serializable {
        /**
         * The ints read as 0 when absent.
         */
        private int code;
        private int typeCode;
        private String typeName;
        private String lname;
        private String content;
        private String remark;
        private List<RightsBean> plist;

        public int getCode() {
            return code;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Overwrites the name the server sent; it is the only setter in this class.
         */
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getLname() {
            return lname;
        }

        public String getContent() {
            return content;
        }

        public String getRemark() {
            return remark;
        }

        public List<RightsBean> getPlist() {
            return plist;
        }
    }

    /** A right: its name, text, icon and extra name/value lines. */
    public static class RightsBean implements Serializable {
        /**
         * Unlike MemberBean.RightsBean, this one carries an id and has no disableIcon.
         */
        private int id;
        private String pname;
        private String content;
        private String summary;
        private String enableIcon;
        private List<RightsSubBean> additionalList;

        public int getId() {
            return id;
        }

        public String getPname() {
            return pname;
        }

        public String getContent() {
            return content;
        }

        public String getSummary() {
            return summary;
        }

        public String getEnableIcon() {
            return enableIcon;
        }

        public List<RightsSubBean> getAdditionalList() {
            return additionalList;
        }
    }

    /** An extra line of a right: name and value. */
    public static class RightsSubBean implements Serializable {
        /**
         * Same fields as MemberBean.RightsSubBean, but a separate type; one cannot be used where
         * the other is expected.
         */
        private String paname;
        private String pavalue;

        public String getPaname() {
            return paname;
        }

        public String getPavalue() {
            return pavalue;
        }
    }
}
