package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The member's level, name and the levels with their rights (member cards). */
public class MemberBean implements Serializable {

    /**
     * A primitive int, so a missing current level reads as 0.
     */
    private int currentCode;
    private String currentName;
    private String nickName;
    private String publicNumber;
    private String levelChangeTips;
    private List<LevelBean> levelList;

    public int getCurrentCode() {
        return currentCode;
    }

    public String getCurrentName() {
        return currentName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPublicNumber() {
        return publicNumber;
    }

    public String getLevelChangeTips() {
        return levelChangeTips;
    }

    public List<LevelBean> getLevelList() {
        return levelList;
    }

    /** A member level: its code, the next level, its name, tips and rights. */
    public static class LevelBean implements Serializable {
        private int code;
        /**
         * An int like code, so a missing next level reads as 0.
         */
        private int nextCode;
        private String lname;
        private String tips;
        /**
         * Null when the answer has no rights for the level.
         */
        private List<RightsBean> plist;

        public int getCode() {
            return code;
        }

        public int getNextCode() {
            return nextCode;
        }

        public String getLname() {
            return lname;
        }

        public String getTips() {
            return tips;
        }

        public List<RightsBean> getPlist() {
            return plist;
        }
    }

    /** A right: its name, texts, icons and extra name/value lines. */
    public static class RightsBean implements Serializable {
        /**
         * This type is not the same as MemberNewBean.RightsBean, which has an id and no
         * disableIcon. Neither can stand in for the other.
         */
        private String pname;
        private String content;
        private String summary;
        /**
         * Both icons are kept; nothing here chooses between them.
         */
        private String enableIcon;
        private String disableIcon;
        /**
         * Kept in server order; null when absent.
         */
        private List<RightsSubBean> additionalList;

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

        public String getDisableIcon() {
            return disableIcon;
        }

        public List<RightsSubBean> getAdditionalList() {
            return additionalList;
        }
    }

    /** An extra line of a right: name and value. */
    public static class RightsSubBean implements Serializable {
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
