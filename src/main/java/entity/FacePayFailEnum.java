/*
 * Lists the failure reasons for face payment, each pairing a string code with a Chinese message
 * for display.
 */
package entity;

public enum FacePayFailEnum {
    UNAUTHORIZED("01", "权限不足"),
    PARAMILLEGAL("02", "参数非法"),
    ERPFAIL("03", "获取ERP失败"),
    USERIDFAIL("04", "获取userId失败"),
    QRCODE("05", "获取qrCode失败"),
    DBFAIL("06", "入库失败"),
    ERRNET("07", "人脸验证接口异常"),
    /**
     * Codes must be matched as whole strings: "1114" and "11140" through "11144" are distinct
     * codes, even though several share the same message.
     */
    ATTACK("1113", "照片攻击1113"),
    ADJUST("1114", "拍摄角度问题1114"),
    ADJUST0("11140", "拍摄角度问题"),
    ADJUST1("11141", "拍摄角度问题"),
    ADJUST2("11142", "拍摄角度问题"),
    ADJUST3("11143", "拍摄角度问题"),
    ADJUST4("11144", "拍摄角度问题"),
    VERFAIL("1115", "验证失败1115"),
    NOTOPEN("1116", "未开通1116"),
    SYSERR("50", "系统错误"),;

    private FacePayFailEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    /**
     * The constants are shared across the process, so setCode and setName change the value for
     * every caller.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
