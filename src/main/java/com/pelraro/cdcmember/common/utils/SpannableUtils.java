package com.pelraro.cdcmember.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字變色 正則匹配
 */

public class SpannableUtils {
    /**
     * Applies every given span to each regex match in str; with no match the text is returned
     * unstyled.
     */
    public static Spannable setSpanMatch(String str, String regex, Object... whatOfColor) {
        Spannable spannable = new SpannableString(str);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            for (Object e : whatOfColor) {
                if (e instanceof SpannableUtils.CustomSpanable) {
                    try {
                        // A span object can be attached only once, so clickable spans are cloned
                        // per match; a plain span ends up only on the last match.
                        spannable.setSpan(((CustomSpanable) e).clone(), matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    spannable.setSpan(e, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    public static abstract class CustomSpanable extends ClickableSpan implements Cloneable{

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

}
