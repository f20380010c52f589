/*
 * Error catalogue: each constant pairs a code with a module and message, and constants built with
 * two arguments get module SYS. Codes repeat, so lookups by code return the first constant in
 * declaration order.
 */
package top.weldavio.core.kernel;

/**
 * 错误码提示
 */
public enum ErrorCodes {

    SUCCESS("000000", "success"),

    ERROR_SIMPLE("111111", "Lack of key information"),
    DATA_NOT_EXISTS("001000", "DATA", "数据不存在"),
    DATA_REPEAT("001001", "DATA", "数据重复"),

    // 通用异常
    UN_KNOW_ERROR("000500", "un-know-error"),

    USER_NO_LOGIN("001001", "USER", "accessToken in head is necessary"),
    //用户登陆过期异常
    USER_LOGIN_EXPIRED("001002", "USER", "accessToken have expired"),

    USER_TOKEN_CHECK_ERROR("000005", "USER", "accessToken check error"),

    //用户/用户名错误
    USER_WRONG_NAME("000005", "USER", "用户名不存在，请确认用户名！"),

    USER_EXPIRE("000005", "USER", "用户名不存在，请确认用户名！"),

    // web 服务-文件下载异常
    DOWNLOAD_FILE_NOT_EXIST("000003", "WEB", "file not exist."),

    FORBIDDEN_ACCESS_ERROR("000004", "WEB", "没有服务访问权限"),


    //短信发送失败
    SEND_SMS_ERROR("000005", "SERVER", "短信发送失败！"),

    //新增的数据已存在
    DATA_ALREADY_EXISTS("000005", "DAO", "The data need to be added already exists!");


    private final String code;
    private final String message;
    private final String module;

    ErrorCodes(String code, String module, String message) {
        this.code = code;
        this.module = module;
        this.message = message;
    }

    ErrorCodes(String code, String message) {
        this.module = "SYS";
        this.code = code;
        this.message = message;
    }

    /**
     * 根据错误码获取该错误对应的模块
     */
    public static String getModule(String code) {
        // Linear scan in declaration order; e.g. "001001" matches DATA_REPEAT before USER_NO_LOGIN
        // and gives DATA, "000005" gives USER, and an unmatched or null code gives Unknown.
        for (ErrorCodes msg : ErrorCodes.values()) {
            if (msg.getCode().equals(code)) {
                return msg.getModule();
            }
        }
        return "Unknown";
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getModule() {
        // Upper-cased on every read; every constant here already uses an upper-case module.
        return (null != module ? module.toUpperCase() : null);
    }

    /**
     * Overriding toString(), only return code
     *
     * @return string
     */
    @Override
    public String toString() {
        // Only the code, so concatenating SUCCESS into a string yields "000000".
        return String.valueOf(this.getCode());
    }
}
