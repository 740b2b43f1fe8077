/*
 * Builds and shows the app's modal dialogs from layout resources: each method inflates a layout,
 * fills its text views, wires buttons that dismiss the dialog, then shows it. updateVersionDialog
 * is the exception and returns its dialog unshown. Most methods cast the given Context to Activity
 * or FragmentActivity to reach its layout inflater, so callers must pass an activity context, not
 * an application one. Button callbacks go through OnDialogButtonClick or OnBtnClickListener, and a
 * null listener makes a button only dismiss. requestLoginDialog reuses actionDialog and hands off
 * to FragmentHelper, and the image dialogs read LanguageManager.getLang to pick a picture.
 */
package com.pelraro.cdcmember.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.fragment.LoginFragment;

public class DialogUtils {

    /**
     * Callback run by a dialog button with the clicked view; in this class it runs before the
     * dialog is dismissed, except in quickBookingDialog where dismiss comes first.
     */
    public interface OnDialogButtonClick {
        public void onClick(View view);
    }

    /**
     * Shows a single-button alert whose title is the count in parentheses, and locks on the
     * DialogUtils class because it is static synchronized. For example 3 gives "( 3 )", while 0 is
     * replaced by an empty string and gives "(  )".
     */
    public static synchronized void AlertDialogShow(final Context context, int count, String content) {
        final Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
        convertView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView btn_confirm = (TextView) convertView.findViewById(R.id.btn_confirm);

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("( " + (count == 0 ? "" : count) + " )");

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(content);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Not cancelable, so the back key and taps outside do nothing and only the confirm button
        // closes it.
        alertDialog.setCancelable(false);
        alertDialog.setView(convertView);
        alertDialog.show();
    }

    /**
     * Passes a count of 0, so the title shows only the empty parentheses.
     */
    public static void AlertDialogShow(Context context, String content) {
        AlertDialogShow(context, 0, content);
    }

    /**
     * 确认框
     *
     * @param context
     * @param hideNegative
     * @param title
     * @param content
     * @param positive
     * @param listener
     * @param negative
     * @param negativeListener
     */
    public static AlertDialog updateVersionDialog(Context context, boolean hideNegative, String title, String content, String positive,
                                                  final OnDialogButtonClick listener, String negative, final OnDialogButtonClick negativeListener) {
        // Builds a two-button dialog but does not show it, so the caller must call show() on the
        // returned dialog. Both buttons call their listener first and then dismiss, so a listener
        // that throws leaves the dialog open.
        final Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_action, null);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_message);
        Button btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
        Button btn_cancal = (Button) convertView.findViewById(R.id.btn_cancal);

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);

        tv_content.setText(content);

        btn_confirm.setText(positive);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        btn_cancal.setText(negative);
        btn_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        // GONE, unlike INVISIBLE, also frees the button's space in the layout; its click listener
        // stays attached but cannot be reached.
        if (hideNegative) {
            btn_cancal.setVisibility(View.GONE);
        }

        alertDialog.setCancelable(false);
        alertDialog.setView(convertView);
        return alertDialog;
    }

    /**
     * Full-screen, title-less dialog whose background image Glide loads from the url, showing
     * bg_placeholder until it arrives. The top-left text view dismisses it, and the back key also
     * does because a plain Dialog is cancelable by default.
     */
    public static void CrazyAdDialogShow(Context context, final String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_crazyad);
        ImageView iv = (ImageView) dialog.findViewById(R.id.crazy_iv_bg);
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.bg_placeholder)
                .into(iv);

        TextView tv = (TextView) dialog.findViewById(R.id.crazy_btn_left_top);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Non-cancelable image dialog. getLang returns only "en" or "ch", so every non-English setting
     * gets the zh image.
     */
    public static void InfoDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone_no_verification_code);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView img = (ImageView) dialog.findViewById(R.id.iv_centerImg);
        if ("en".equalsIgnoreCase(LanguageManager.getLang(context))) {
            Glide.with(context)
                    .load(R.drawable.eximg_en)
                    .into(img);
        } else {
            Glide.with(context)
                    .load(R.drawable.eximg_zh)
                    .into(img);
        }
        TextView okBtn = (TextView) dialog.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as the one-argument version, but also sets the OK button text and shows homepage_banner
     * while Glide loads the image.
     */
    public static void InfoDialog(Context context, String ok) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone_no_verification_code);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView img = (ImageView) dialog.findViewById(R.id.iv_centerImg);
        if ("en".equalsIgnoreCase(LanguageManager.getLang(context))) {
            Glide.with(context)
                    .load(R.drawable.eximg_en)
                    .placeholder(R.drawable.homepage_banner)
                    .into(img);
        } else {
            Glide.with(context)
                    .load(R.drawable.eximg_zh)
                    .placeholder(R.drawable.homepage_banner)
                    .into(img);
        }
        TextView okBtn = (TextView) dialog.findViewById(R.id.btn_ok);
        okBtn.setText(ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void InfoDialog(Context context, String content, final OnDialogButtonClick listener) {
        // A null context returns without showing anything, which the other AlertDialog builders in
        // this class do not check.
        if (context == null) {
            return;
        }
        final Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
        convertView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView btn_confirm = (TextView) convertView.findViewById(R.id.btn_confirm);

        // The title view is left as the layout defines it, unlike AlertDialogShow, which makes it
        // visible with a count.
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(content);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(convertView);
        alertDialog.show();
    }

    public static void InfoDialog(Context context, String content, String positive, final OnDialogButtonClick listener) {
        if (context == null) {
            return;
        }
        final Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
        convertView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView btn_confirm = (TextView) convertView.findViewById(R.id.btn_confirm);

        // Same as the three-argument InfoDialog apart from this custom confirm-button text.
        btn_confirm.setText(positive);

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(content);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(convertView);
        alertDialog.show();
    }

    /**
     * 调查对话框
     *
     * @param activity
     */
    public static void showSurveyDialog(Activity activity, final OnStatusChangedListener onStatusChangedListener) {
        // Cancelable survey dialog. Both buttons set the "cdcSurvey" preference to true, but
        // closing it with the back key or an outside tap does not set it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_survey);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_survey);
        // getLang yields "en" or "ch", so this swaps in survey_img_tc for any non-English setting,
        // and English keeps the layout's default image.
        if (!LanguageManager.getLang(activity).equals(LanguageManager.LANGUAGE_ENGLISH)) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.survey_img_tc));
        }

        CustomTextView btnProfile = (CustomTextView) dialog.findViewById(R.id.btn_profile);
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStatusChangedListener != null) {
                    onStatusChangedListener.OnSuccess(null);
                }
                // Saved after the listener returns, so a listener that throws skips both the flag
                // and the dismiss.
                SharedPreferencesHelper.save("cdcSurvey", true);
                dialog.dismiss();
            }
        });

        CustomTextView btnOk = (CustomTextView) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesHelper.save("cdcSurvey", true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two-button dialog whose message always comes from the wifilocationDialogMsg string resource.
     * Because it is cancelable, closing it by back key or outside tap calls neither listener.
     */
    public static void wifiLocationDialog(Context context, String positive,
                                          final OnDialogButtonClick listener, String negative, final OnDialogButtonClick negativeListener) {
        final Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_action, null);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_message);
        Button btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
        Button btn_cancal = (Button) convertView.findViewById(R.id.btn_cancal);

        String msg = context.getResources().getString(R.string.wifilocationDialogMsg);
        tv_content.setText(msg);

        btn_confirm.setText(positive);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        btn_cancal.setText(negative);
        btn_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.setView(convertView);
        alertDialog.show();
    }

    /**
     * General two-button confirm dialog with caller-supplied text. It is cancelable, so closing it
     * without a button calls neither listener.
     */
    public static void actionDialog(Context context, String content, String positive,
                                    final OnDialogButtonClick listener, String negative, final OnDialogButtonClick negativeListener) {
        final Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_action, null);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_message);
        Button btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
        Button btn_cancal = (Button) convertView.findViewById(R.id.btn_cancal);

        tv_content.setText(content);

        btn_confirm.setText(positive);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        btn_cancal.setText(negative);
        btn_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.setView(convertView);
        alertDialog.show();
    }

    /**
     * Needs a FragmentActivity context because of the cast.
     */
    public static void forgotPwSuccessDialog(final Context context, final FragmentManager fragmentManager) {
        final FragmentActivity activity = (FragmentActivity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        final View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_forgot_password_success, null);
        Button btn_confirm = (Button) convertView.findViewById(R.id.btn_login);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each popBackStack call is queued and runs after this handler returns, so the
                // three pops take effect together, one back-stack entry each.
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setView(convertView);
        alertDialog.show();
    }

    public static void requestLoginDialog(final FragmentActivity activity) {
        // Strings are read through the application context, so they follow whatever locale its
        // resources currently hold.
        String msg = CustomApplication.getContext().getString(R.string.login_dialog_msg);
        String login = CustomApplication.getContext().getString(R.string.login_dialog_ok);
        String no = CustomApplication.getContext().getString(R.string.login_dialog_no);
        // Login opens LoginFragment on top of the current page through startChildFragment. The
        // negative button has a null listener, so it only dismisses.
        DialogUtils.actionDialog(activity, msg, login, new OnDialogButtonClick() {
            @Override
            public void onClick(View view) {
                FragmentHelper.startChildFragment(activity, LoginFragment.newInstance());
            }
        }, no, null);
    }

    /**
     * Non-cancelable, so the user must pick guest or member. Each choice dismisses the dialog
     * before calling the listener.
     */
    public static void quickBookingDialog(Context context, final OnBtnClickListener mListener) {
        final FragmentActivity activity = (FragmentActivity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        final View convertView = activity.getLayoutInflater().inflate(R.layout.quick_booking_popwindow_layout, null);
        CustomTextView guestCTV = (CustomTextView) convertView.findViewById(R.id.visit_as_guest_tv);
        CustomTextView memberCTV = (CustomTextView) convertView.findViewById(R.id.visit_as_member_tv);
        guestCTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (mListener != null)
                    mListener.asGuestClick();
            }
        });
        memberCTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (mListener != null)
                    mListener.asMemberClick();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setView(convertView);
        alertDialog.show();


    }

    /**
     * Receives the guest or member choice from quickBookingDialog.
     */
    public interface OnBtnClickListener {
        void asGuestClick();

        void asMemberClick();
    }
}
