/*
 * Holds the business parameters that callers pass on to verification systems. The object is
 * assembled through the nested Builder: callers chain its with methods and then call build, whose
 * private constructor copies every builder field. After that, the getters only read the values.
 * The fields are package-private and not final, so code in the same package can still change them
 * after building.
 */
package entity;

import info_get.InfoGetModel.DeviceInfo;

/**
 * 各个传参系统需要传递的业务参数同一封装在这里
 */
public class BussinessInfo {
    /**
     * These "" initializers never survive construction, because the constructor overwrites all of
     * these fields. Any value not set on the builder therefore ends up null, not "".
     */
    String AppName = "";
    String AppAuthorityKey = "";
    String VerifyBusinessType = "";
    String BusinessId = "";
    String PhotoType = "";
    String ip = "";
    // bizScene业务场景
    String bizScene = "";
    String sessionId = "";
    String LoginKey = "";
    String Pin = "";
    String name = "";
    String idCard = "";
    DeviceInfo ShieldInfo;

    /**
     * Copies all thirteen builder fields as references. Nothing is validated, so nulls pass
     * through unchanged.
     */
    private BussinessInfo(Builder builder) {
        this.AppName = builder.appName;
        this.AppAuthorityKey = builder.appAuthorityKey;
        this.VerifyBusinessType = builder.verifyBusinessType;
        this.BusinessId = builder.businessId;
        this.LoginKey = builder.loginKey;
        this.ShieldInfo = builder.shieldInfo;
        this.PhotoType = builder.photoType;
        this.ip = builder.ip;
        this.bizScene = builder.bizScene;
        this.sessionId = builder.sessionId;

        this.Pin = builder.pin;
        this.name = builder.name;
        this.idCard = builder.idCard;
    }

    public String getAppName() {
        return AppName;
    }

    public String getAppAuthorityKey() {
        return AppAuthorityKey;
    }

    public String getVerifyBusinessType() {
        return VerifyBusinessType;
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public String getLoginKey() {
        return LoginKey;
    }

    public DeviceInfo getShieldInfo() {
        // Returns the same DeviceInfo instance that was given to the builder, so changes to it are
        // shared.
        return ShieldInfo;
    }

    public String getPhotoType() {
        return PhotoType;
    }

    public String getIp() {
        return ip;
    }

    public String getPin() {
        return Pin;
    }

    public String getBizScene() {
        return bizScene;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Each with method stores its argument and returns this same builder, so calls can be chained.
     * Setting a field twice keeps the last value.
     */
    public static final class Builder {
        private String appName;
        private String appAuthorityKey;
        private String verifyBusinessType;
        private String businessId;
        private String loginKey;
        private DeviceInfo shieldInfo;
        private String photoType;
        private String ip;
        private String bizScene;
        private String sessionId;

        private String pin;
        private String name;
        private String idCard;

        public Builder() {
        }

        public Builder withAppName(String val) {
            appName = val;
            return this;
        }

        public Builder withAppAuthorityKey(String val) {
            appAuthorityKey = val;
            return this;
        }

        public Builder withVerifyBusinessType(String val) {
            verifyBusinessType = val;
            return this;
        }

        public Builder withBusinessId(String val) {
            businessId = val;
            return this;
        }

        public Builder withLoginKey(String val) {
            loginKey = val;
            return this;
        }

        public Builder withShieldInfo(DeviceInfo val) {
            shieldInfo = val;
            return this;
        }

        public Builder withPhotoType(String val) {
            photoType = val;
            return this;
        }

        public Builder withBizScene(String val) {
            bizScene = val;
            return this;
        }

        public Builder withPin(String val) {
            pin = val;
            return this;
        }

        public Builder withName(String val) {
            name = val;
            return this;
        }

        public Builder withIdCard(String val) {
            idCard = val;
            return this;
        }

        /**
         * The builder can be reused: each call makes a new BussinessInfo from the builder's
         * current values.
         */
        public BussinessInfo build() {
            return new BussinessInfo(this);
        }
    }
}
