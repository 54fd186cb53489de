package com.pelroria.yelps.constance;

import java.util.regex.Pattern;

/**
 * 全局常量与输入校验
 */
public class Constants {

    /**
     * 是否已登录。Set to true by the screens that sign the user in (registration, password check on
     * the gesture screens); the sign-in state itself is kept in CpdrApplication.user.
     */
    public static boolean isLogined = false;

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");
    /** 用户名：2-16 位字母、数字、下划线或汉字 */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}$");
    /** 密码：6-16 位可见字符（字母、数字、符号），不含空格和汉字 */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,16}$");
    /** 短信验证码：4-6 位数字 */
    private static final Pattern VALIDATE_CODE_PATTERN = Pattern.compile("^\\d{4,6}$");

    /**
     * Holds only static members.
     */
    private Constants() {
    }

    /**
     * 校验手机号码，true 表示格式正确
     */
    public static boolean isMobileNO(String mobile) {
        // The whole string must match, so a "+86" prefix, spaces or dashes fail.
        return matches(MOBILE_PATTERN, mobile);
    }

    /**
     * 校验用户名，true 表示合法
     */
    public static boolean checkUsername(String username) {
        return matches(USERNAME_PATTERN, username);
    }

    /**
     * 校验密码，true 表示合法
     */
    public static boolean checkPassword(String password) {
        // The range 0x21 to 0x7E is printable ASCII without the space. So "abc 1234" fails, and
        // any 6 to 16 letters, digits or symbols pass.
        return matches(PASSWORD_PATTERN, password);
    }

    /**
     * 校验验证码，true 表示格式正确
     */
    public static boolean checkValidateCode(String code) {
        return matches(VALIDATE_CODE_PATTERN, code);
    }

    private static boolean matches(Pattern pattern, String value) {
        // null is never valid and gives false instead of throwing.
        return value != null && pattern.matcher(value).matches();
    }
}
