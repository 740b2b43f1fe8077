/*
 * Shows the member code as a QR image on a full-screen page and controls the system brightness
 * around it. The code is captured in newInstance and stored in the arguments. initView reads it
 * back and passes it to encodeAsBitmap, which picks a character set, asks the ZXing writer for a
 * bit matrix and paints that matrix pixel by pixel into a bitmap. onCreateView first saves the
 * system brightness level and mode into org_brightness and org_brightness_mode, then raises the
 * level. onClick, onStop and onDestroyView each call setOutScreenBrightness to write the saved
 * values back. On API 23 and later, writing system settings needs the write-settings permission,
 * so both directions check canWriteSetting first.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Full-screen member QR code. The screen is forced bright while it shows and the saved level and
 * mode are written back on close or stop.
 */
public class AccountQRCodeFragment extends _AbstractMainFragment implements View.OnClickListener {

    private static final String TAG = "ECouponFragment";
    private ImageView ivCard;
    private ImageView ivQRCode;
    private TextView tvBtnClose;

    /**
     * Public and set in newInstance, but initView overwrites it from the arguments, so the value
     * in the arguments is the one that gets encoded.
     */
    public String memberCode;

    //brightness
    private int brightness = 200;
    private Window window;
    private ContentResolver cResolver;
    /**
     * Level and mode read in setScreenBrightness before the screen is raised. They stay 0 until
     * that method runs, and setOutScreenBrightness writes back whatever they hold.
     */
    private int org_brightness;
    private int org_brightness_mode;

    public AccountQRCodeFragment() {
    }

    /**
     * Builds a new instance on each getFragment call, so the member code is read from the login
     * state when the fragment is made, not when the factory is made.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return AccountQRCodeFragment.newInstance();
            }
        };
    }
    /**
     * memberCode is fixed from the login state when the instance is created. It is the eCard
     * member id when logged in, otherwise empty. The arguments keep it for an instance that the
     * system recreates.
     */
    public static Fragment newInstance() {
        AccountQRCodeFragment fragment = new AccountQRCodeFragment();
        if(CustomApplication.isLogin()) {
            fragment.memberCode = CustomApplication.getApplication().cdcMemberProfile.profile.eCardMemberId;
        } else {
            fragment.memberCode = "";
        }
        Bundle args = new Bundle();
        args.putString("memberCode", fragment.memberCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_account_qrcode, null);
        // Runs on every view creation. Because onDestroyView has already restored the saved
        // values, a view recreated from the back stack reads the user's own level rather than the
        // raised one.
        setScreenBrightness();
        initView(root);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "account_when_no_coupon_member_barcode");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    protected void initView(View root){
        this.ivCard = root.findViewById(R.id.iv_card);
        this.ivQRCode = root.findViewById(R.id.iv_qrcode);
        this.tvBtnClose = root.findViewById(R.id.tv_btn_close);
        this.tvBtnClose.setOnClickListener(this);
        // Requires arguments, which newInstance always sets. Reading the code from the bundle
        // means a recreated instance still encodes the code it was built with.
        this.memberCode = getArguments().getString("memberCode");

        // If encoding throws WriterException or returns null, the image view is left as the layout
        // defines it.
        try {
            Bitmap bitmap = encodeAsBitmap(this.memberCode, BarcodeFormat.QR_CODE, 300, 300);
            if (bitmap != null) {
                this.ivQRCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {

        }
    }

    @Override
    public void onClick(View view) {
        if(view == tvBtnClose){
            // Brightness is written back before leaving. onStop and onDestroyView write it again, so
            // it is restored on any exit.
            setOutScreenBrightness();
            if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
                //reset display and check status
                CustomApplication.getApplication().getGlobalStoreFilter().synCheckedForDisplayAsCheckedForSearch();
            }
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setOutScreenBrightness();
    }

    /**
     * A recreated instance that is removed before it starts gets no onStop, so the view's end
     * writes the saved level and mode back too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setOutScreenBrightness();
    }

    /**
     * Returns UTF-8 when any character is above 0xFF, which is outside ISO-8859-1. Otherwise it
     * returns null, and an empty string also gives null. For "A12" every char is at most 0xFF, so
     * the result is null.
     */
    private String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        String contentsToEncode = contents;
        // Hints stay null unless a wide character was found. Plain codes therefore use the
        // writer's defaults, and only UTF-8 codes get the explicit charset and a margin of 1.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
            hints.put(EncodeHintType.MARGIN, 1);
        }
        BitMatrix result;
        try {
            // An unsupported format makes the writer throw IllegalArgumentException, which becomes
            // a null return. The loops below use the matrix's own width and height, not the
            // requested size.
            result = new MultiFormatWriter().encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row, so cell (x, y) goes to index y * width + x. With width
        // 300, cell (5, 2) lands at 605. Set cells take colorBlack and clear cells take
        // colorWhite.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite);

            }
        }
        // setPixels copies the whole array with a stride equal to the width, starting at the
        // top-left corner.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    //adjust brightness
    private boolean canWriteSetting() {
        // Below API 23 no runtime check is made, and the write is attempted directly.
        return (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getContext()));
    }

    private void setOutScreenBrightness() {
        // Without permission nothing is written, and the raised level stays in place.
        if (canWriteSetting()) {


            ContentResolver cr = getContext().getContentResolver();
            android.provider.Settings.System.putInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    org_brightness_mode);
            android.provider.Settings.System.putInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS, org_brightness);

        }
    }

    private void setScreenBrightness() {
        try {
            // If the level setting is absent, the exception is printed and org_brightness keeps
            // its previous value.
            org_brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The mode falls back to manual when the setting is absent, so a later restore writes
        // manual mode.
        org_brightness_mode = Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        if (canWriteSetting()) {

            ContentResolver cr = getContext().getContentResolver();
            // Manual mode is set before the level so that automatic adjustment does not override
            // the fixed value in brightness.
            android.provider.Settings.System.putInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            android.provider.Settings.System.putInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS, brightness);

        } else {
            // Without permission, the system write-settings page for this package opens and
            // brightness is left unchanged for this view. The check runs again on the next view
            // creation.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getActivity().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
