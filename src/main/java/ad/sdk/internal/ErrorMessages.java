package ad.sdk.internal;

/**
 * Texts of the captcha's error codes: 1001 cancelled, 3003 page timeout, 2000 and up the page's
 * own result codes.
 */
public final class ErrorMessages {
    public static String getMessage(int code) {
        switch (code) {
            case 1001:
                return "用户取消了验证";
            case 3003:
                return "验证页面加载超时";
            default:
                return "验证失败，错误码：" + code;
        }
    }
}
