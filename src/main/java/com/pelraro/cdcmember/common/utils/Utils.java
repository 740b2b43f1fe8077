/*
 * Builds ordering-site URLs and launches the ordering SDK with a member or guest JSON payload. It
 * also gathers stateless helpers for blank checks, status-bar colour, dialogs, location
 * permissions, day lists, unit conversion, linkified text, number formatting, rounded drawables,
 * opening a browser and comparing version strings. Every method is static and keeps no state of
 * its own: login state and profile come from CustomApplication, and the guest id comes from
 * SharedPreferencesHelper.
 */
package com.pelraro.cdcmember.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.elvovia.sdk.OrderPlace;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.main.fragment.setting.WebViewFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Both branches build the same path and differ only in using real coordinates or "0". The
     * session segment is the logged-in member's eCardMemberId, otherwise a guest UUID.
     */
    public static String localtoUrl(Location location) {
        if (location!=null) {
            String lang = LanguageManager.getLanguageForgps(CustomApplication.getContext());
            String latitude= String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());

            String url="";

            if(CustomApplication.isLogin()){
                url = "https://cdc.order.place/#/StoreList/session/"
                        + CustomApplication.cdcMemberProfile.profile.eCardMemberId
                        +"/lang/"+lang+"/latitude/"+ latitude +"/longitude/"+longitude;
            }else {
                // The guest UUID is generated once and saved under "UUID", so later guest calls in
                // either branch reuse the same session id.
                String uuid = SharedPreferencesHelper.get("UUID", "");
                if ("".equalsIgnoreCase(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    SharedPreferencesHelper.save("UUID", uuid);
                }
                url = "https://cdc.order.place/#/StoreList/session/"
                        + uuid
                        +"/lang/"+lang+"/latitude/"+ latitude +"/longitude/"+longitude;
            }
            return url;
        }else{

            String lang = LanguageManager.getLanguageForgps(CustomApplication.getContext());
            // With no location the coordinates are the literal "0", giving
            // ".../latitude/0/longitude/0".
            String latitude="0";
            String longitude = "0";
            String url="";

            if(CustomApplication.isLogin()){
                url = "https://cdc.order.place/#/StoreList/session/"
                        + CustomApplication.cdcMemberProfile.profile.eCardMemberId
                        +"/lang/"+lang+"/latitude/"+ latitude +"/longitude/"+longitude;
            }else {
                String uuid = SharedPreferencesHelper.get("UUID", "");
                if ("".equalsIgnoreCase(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    SharedPreferencesHelper.save("UUID", uuid);
                }
                url = "https://cdc.order.place/#/StoreList/session/"
                        + uuid
                        +"/lang/"+lang+"/latitude/"+ latitude +"/longitude/"+longitude;
            }
            return url;
        }
    }
    /**
     * Latitude and longitude default to "0" when location is null, and no session or language
     * segment is added to the path.
     */
    public static String localQuickBookingUrl(Location location) {
        String latitude="0";
        String longitude = "0";
        if (location!=null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        String url="https://cdc2.order.place/#/StoreList"
                +"/latitude/"+ latitude +"/longitude/"+longitude;
        L.show("quick order url:"+url);
        return url;
    }
    /**
     * Builds a root with a member object, a features list and systemOpenUrl, then hands it with
     * url to OrderPlace.openUrl. Logged-in users send loyaltyMemberId as both memberId and
     * session. Guests send "GUEST" for both, with empty profile fields.
     */
    public static void jumpToQuickBookingMethod(Activity activity, String url) {
        JSONObject root = new JSONObject();
        JSONObject member = new JSONObject();
        JSONArray systemOpenUrl = new JSONArray().put("alipays://");
        String lang = LanguageManager.getLang(activity);
        if (CustomApplication.isLogin()){
            try {
                member.putOpt("memberId", CustomApplication.cdcMemberProfile.profile.loyaltyMemberId);
                member.putOpt("source", "cdc");
                member.putOpt("session", CustomApplication.cdcMemberProfile.profile.loyaltyMemberId);
                // Any language other than exactly "en" is sent as "zh".
                if(lang.equals("en")){
                    member.putOpt("language", "en");
                } else {
                    member.putOpt("language", "zh");
                }
                member.putOpt("name", CustomApplication.cdcMemberProfile.profile.name);
                // Gender code 1 maps to "M", 2 to "F", and any other value to an empty string.
                member.putOpt("gender", CustomApplication.cdcMemberProfile.profile.gender==1 ? "M" : CustomApplication.cdcMemberProfile.profile.gender==2 ? "F" : ""); // M, F
                member.putOpt("phone", CustomApplication.cdcMemberProfile.profile.memberPhoneNumber);
                member.putOpt("octopusNo", CustomApplication.cdcMemberProfile.profile.octopusCardNo);
                member.putOpt("email", CustomApplication.cdcMemberProfile.profile.email);
                root.putOpt("member", member);
                root.putOpt("features", "gps,scan,googlepay,alipayhk,wechatpay");
                root.putOpt("systemOpenUrl", systemOpenUrl); // open in Alipay app

            }catch (JSONException e){

            }
        }else{
            //未登入，在quickbooking用GUEST登入
            try {
                member.putOpt("memberId", "GUEST");
                member.putOpt("source", "cdc");
                member.putOpt("session", "GUEST");
                if(lang.equals("en")){
                    member.putOpt("language", "en");
                } else {
                    member.putOpt("language", "zh");
                }
                member.putOpt("name", "");
                member.putOpt("gender", "");
                member.putOpt("phone", "");
                member.putOpt("octopusNo", "");
                member.putOpt("email", "");
                root.putOpt("member", member);
                root.putOpt("features", "gps,scan,googlepay,alipayhk,wechatpay");
                root.putOpt("systemOpenUrl", systemOpenUrl); // open in Alipay app

            }catch (JSONException e){

            }
        }
        // If a put throws, the remaining puts are skipped and root is sent as filled so far;
        // openUrl is reached in every case.
        OrderPlace.openUrl(activity,url,root);
    }
    /**
     * Null, empty or whitespace-only text counts as empty, so "  " gives true and " a " gives
     * false.
     */
    public static boolean isEmpty(String text) {
        return text == null || TextUtils.isEmpty(text) || text.trim().equals("") || text.length() == 0;
    }

    /**
     * A null EditText counts as empty; otherwise its text is judged the same way as
     * isEmpty(String).
     */
    public static boolean isEmpty(EditText edt) {
        if (edt != null) {
            String text = edt.getText().toString();
            return TextUtils.isEmpty(edt.getText().toString()) || text.trim().equals("") || text.length() == 0;
        }
        return true;
    }

    /**
     * color is a colour resource id, resolved through ContextCompat.getColor. Below Lollipop
     * nothing happens. Otherwise translucent status must be cleared and system-bar drawing
     * enabled, or setStatusBarColor has no effect.
     */
    public static void setStatusBarColor(Activity activity, int color){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Tapping an item passes its index as which to onClickListener; the negative button only
     * dismisses the dialog.
     */
    public static void showItemListDialog(Context context, @NonNull CharSequence[] items,
                                          String title, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(title);
        builder.setItems(items,onClickListener);
        builder.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * context must be an Activity or the cast throws ClassCastException. The result comes back in
     * that Activity's onRequestPermissionsResult with request code 0.
     */
    public static void requestGPSPermissions(Context context) {
        ActivityCompat.requestPermissions((Activity) context,new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    /**
     * Same request, but action is the request code reported back in the result callback.
     */
    public static void requestGPSPermissions(Context context, int action) {
        ActivityCompat.requestPermissions((Activity) context,new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, action);
    }

    /**
     * Before Android M permissions are granted at install, so this returns true. From M on, both
     * coarse and fine must be granted.
     */
    public static boolean hasGPSPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 获取年月获取月份总天数
     */
    public static CharSequence[] getDayItems(int month) {
        // month is 0-based as in Calendar.MONTH, and the year is the current one, so February
        // gives 28 or 29 days depending on today's year. In a non-leap year month 1 gives
        // "01".."28" then "NA", 29 entries.
        CharSequence dayItems[];
        int count = 0;

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        if (month >= 0 && month < 12) {
            // Day 1 first, so that a day past the month's end doesn't roll into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayItems = new CharSequence[count + 1];

            for (int i = 0; i < count; i++) {
                String day = String.valueOf(i + 1);
                if (day.length() < 2) {day = "0" + day;}
                dayItems[i] = day;
            }
            dayItems[count] = "NA";
        } else {
            // An out-of-range month, such as -1 or 12, yields only "NA".
            dayItems = new CharSequence[] {"NA"};
        }

        return dayItems;
    }


    /**
     * Divides by densityDpi/160 and rounds to a whole value. At 480 dpi the factor is 3, so 31 px
     * gives round(10.33) = 10. It reads system display metrics, not a context.
     */
    public static float PixelToDp(float px){
        return Math.round(px/(Resources.getSystem().getDisplayMetrics().densityDpi /160f));
    }

    /**
     * Inverse of PixelToDp: at 480 dpi, 10.2 dp gives round(30.6) = 31.
     */
    public static float DpToPixel(float dp){
        return Math.round(dp*(Resources.getSystem().getDisplayMetrics().densityDpi/160f));
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: density 2.0 and 10.3 dp
     * give 21.1, cast to 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows the content with its URLs underlined and clickable; a click opens the URL in a WebViewFragment.
     */
    public static void textWithURLContent(final TextView textView,final String content,
            final FragmentActivity activity) {
        textView.setText(SpannableUtils.setSpanMatch(content, "(https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|www\\.[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9]\\.[^\\s]{2,}|www\\.[a-zA-Z0-9]\\.[^\\s]{2,})", new SpannableUtils.CustomSpanable() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) view;
                if (tv.getText() instanceof Spanned) {
                    Spanned s = (Spanned) tv.getText();
                    // The span looks up its own start and end, so each link opens exactly the text
                    // it covers.
                    int start = s.getSpanStart(this);
                    int end = s.getSpanEnd(this);

                    WebViewFragment fragment = (WebViewFragment) WebViewFragment.newInstance(
                            s.subSequence(start, end).toString());
                    FragmentHelper.startChildFragment(activity, fragment);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(activity.getResources().getColor(R.color.colorMainOrange));
            }
        }));

        // LinkMovementMethod lets the spans receive clicks, and the transparent highlight hides
        // the pressed-link background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Groups digits by thousands using the default locale's symbols; with a comma separator,
     * 1234567 gives "1,234,567".
     */
    public static String formatNumber(int num) {
        DecimalFormat decimalFormat=new DecimalFormat("#,###,###");
        return decimalFormat.format(num);
    }

    /**
     * Returns the decoded resource as a drawable with corner radius cornerRadius, in pixels.
     */
    public static Drawable getRoundedDrawable(Resources res, int id, int cornerRadius) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static void browser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("browser", "browser: " + e.getMessage());
        }
    }

    /**
     * Compares dot-separated versions part by part and returns true only when lastest is higher at
     * the first differing part. Blank input, or a string of only dots (which splits to no parts),
     * returns false.
     */
    public static boolean needUpdate(String current, String lastest) {
        Log.i("Utils", "needUpdate: " + current + ", " + lastest);
        if (ValueUtils.isEmpty(current) || ValueUtils.isEmpty(lastest))
            return false;
        int c = current.split("\\.").length;
        if (c == 0 || lastest.split("\\.").length == 0)
            return false;
        // pad the shorter version with ".0" parts so both have the same number of parts
        if (current.split("\\.").length < lastest.split("\\.").length) {
            int length = lastest.split("\\.").length - current.split("\\.").length;
            for (int i = 0; i < length; i++) {
                current = current + ".0";
            }
        } else if (current.split("\\.").length > lastest.split("\\.").length) {
            int length = current.split("\\.").length - lastest.split("\\.").length;
            for (int i = 0; i < length; i++) {
                lastest = lastest + ".0";
            }
        }

        // After padding, "1.2" against "1.2.1" becomes "1.2.0" against "1.2.1". Parts 1=1 and 2=2
        // tie, then 1>0 gives true.
        String[] currentArray = current.split("\\.");
        String[] lastestArray = lastest.split("\\.");
        Log.i("Utils", "needUpdate: [v1 " + currentArray.length + ", v2 " + lastestArray.length + "]");

        // matches() needs the whole part to be one or two digits. Anything else, such as "100" or
        // "3a", counts as 0, so "1.100" against "1.2" reads as 1.0 against 1.2.
        Pattern pattern = Pattern.compile("^([0-9][0-9]?)");
        for (int i = 0; i < lastestArray.length; i++) {
            int v1 = pattern.matcher(currentArray[i]).matches() ? Integer.valueOf(currentArray[i]) : 0;
            int v2 = pattern.matcher(lastestArray[i]).matches() ? Integer.valueOf(lastestArray[i]) : 0;
            Log.i("Utils", "needUpdate: " + v1 + ", " + v2);

            if (v2 > v1)
                return true;
            else if (v2 < v1)
                return false;
        }
        // Equal versions, including ones equal only after padding, return false.
        return false;
    }

}
