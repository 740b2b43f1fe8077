/*
 * Builds a Spannable from a string by running a regular expression over it and attaching the
 * caller's span objects to every match range. Spans that extend CustomSpanable are cloned for each
 * match, because a Spannable holds a single range per span object and setting the same object
 * again moves it.
 */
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
     * Applies every given span to each regex match in text; with no match the text is returned
     * unstyled.
     */
    public static Spannable setSpanMatch(String text, String regex, Object... spans) {
        Spannable spannable = new SpannableString(text);
        // The pattern is compiled on each call; an invalid regex throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            for (Object span : spans) {
                if (span instanceof SpannableUtils.CustomSpanable) {
                    try {
                        // A fresh clone per match keeps earlier matches styled; if cloning throws,
                        // the trace is printed and only that span is skipped for this match.
                        spannable.setSpan(((CustomSpanable) span).clone(), matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    spannable.setSpan(span, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * Subclasses are clickable spans; the public clone makes the shallow Object copy reachable
     * from setSpanMatch.
     */
    public static abstract class CustomSpanable extends ClickableSpan implements Cloneable{

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

}
