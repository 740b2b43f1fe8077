/*
 * Passes objects between screens through a Bundle by writing them as Gson JSON strings and parsing
 * them back into a type the caller supplies.
 */
package com.pelraro.cdcmember.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BundleHelper {
    //以下參數若不能用Bundle.putParcelable、Bundle.putSerializable傳遞時，就需要用下面 putGson, getGson 來處理
    //常見的例子是傳遞 List值，就要用到 getGson這個方法

    // Bundle Key，key是用來在Bundle中取回值用的
    public static final String BUNDLE_KEY_NEWS_DATA = "NewsData";
    public static final String BUNDLE_KEY_STORE_LIST_RESPONSE = "StoreListResponse";
    public static final String BUNDLE_KEY_STORE_LIST_RESPONSE_DATA_STORE = "StoreListResponseDataStore";

    public static Gson gson = new Gson();


    /**
     * A null bundle or null object writes nothing, so the key stays absent or keeps its earlier
     * value.
     */
    public static void putGson(Bundle bundle, String key, Object object){
        if(bundle != null && object != null){
            bundle.putString(key, gson.toJson(object));

        }
    }

    /**
     * Returns null for a missing or empty key, and a null bundle throws. For generic lists, pass a
     * TypeToken type so the elements are not read back as maps.
     */
    public static Object getGson(Bundle bundle, String key, Type targetType){
        String json = bundle.getString(key);
        if(TextUtils.isEmpty(json)){
            return null;
        }

        return new Gson().fromJson(json, targetType);
    }
}
