/*
 * Static input checks for email, password, mobile number, exact length and card number, each
 * returning a boolean.
 */
package com.pelraro.cdcmember.common.utils;

import android.util.Patterns;

public class ValidationHelper {

    /**
     * check email input
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * at least 8 charactor
     * regix [a-zA-Z] & [0-9]
     */

    public static boolean isPasswordValid(String password) {
        return password.matches(".*[a-zA-Z].*")&&password.matches(".*[0-9].*") && password.length() >= 8;
    }

    public static boolean isMobileValid(String mobile) {
        return mobile.length() == 8;
    }

    public static boolean isLengthEquals(String text, int length) {
        return text.length() == length;
    }

    public static boolean isOctopus(String seq) {
        // Length counts untrimmed characters, while the digit check runs on trimmed text.
        return seq.length()>=8 && seq.trim().matches("^[0-9]*$");
    }

}
