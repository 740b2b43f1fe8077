/*
 * Static null-or-blank checks for strings, EditText and lists, plus a reflective check of whether
 * a named field of an object is null.
 */
package com.pelraro.cdcmember.common.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ValueUtils {
    private static final String TAG = "ValueUtils";

    public static boolean isEmpty(String text) {
        return text == null || TextUtils.isEmpty(text) || text.trim().equals("") || text.length() == 0;
    }

    public static boolean isEmpty(EditText edt) {
        if (edt != null) {
            String text = edt.getText().toString();
            return TextUtils.isEmpty(edt.getText().toString()) || text.trim().equals("") || text.length() == 0;
        }

        return true;
    }

    public static <T> boolean isEmpty(ArrayList<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Scans only fields declared on t's runtime class, not its superclasses, and returns at the
     * first one whose name is in fields: true if that field's value is null. A null t, no matching
     * name or an access failure all give true.
     */
    public static <T> boolean isEmpty(T t, String ...fields) {
        if (t != null) {
            Field[] fieldArray = t.getClass().getDeclaredFields();
            try {
                for (Field field : fieldArray) {
                    Log.i(TAG, "Field Name : " + field.getName());
                    for (String n : fields) {
                        if (n.equals(field.getName())) {
                            field.setAccessible(true);
                            return field.get(t) == null;
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
