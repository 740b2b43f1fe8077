/*
 * Shows a member's account summary, reading everything from the profile cached on the application
 * object. That covers the point and eCash balances, current-year and last-year bonus points with
 * their expiry dates, an eCash list and a five-slot weekly order stamp card. onActivityCreated
 * runs initView to find and wire the views, then loadContent to fill them, so the lookups must
 * finish before any text is set. The two right-hand top-bar buttons open a QR code screen (or a
 * login prompt), and a location-gated ordering flow that falls back to a GPS dialog leading to a
 * store-list web page.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DateUtils;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.TopBar;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.pelraro.cdcmember.main.adapter.ECashListRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.setting.WebViewFragment;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Date;
import java.util.UUID;

public class AccountDetailFragment extends _AbstractMainFragment {
  private static final String TAG = "AccountDetailFragment";

  private TopBar topBar;
  private CustomTextView tvPoint, tvCash;
  private CustomTextView tvLastYearPoint, tvLastYearExpire;
  private CustomTextView tvCurrentYearPoint, tvCurrentYearExpire;
  private TextView top, bottom;
  private RecyclerView rvCash;
  private CustomTextView tvWeekPeriod;

  ECashListRecycleViewAdapter eCashAdapter;

  /**
   * One stamp view per order in the weekly period; its indices line up with both drawable arrays
   * below, so all three must keep length five.
   */
  private CustomTextView[] tvWeekOrder = new CustomTextView[5];

  /**
   * Background for a slot whose order has not been placed yet; each slot has its own empty image.
   */
  @DrawableRes
  private int[] weekNotOrderDrawable = new int[]{
          R.drawable.stamp_empty_1,
          R.drawable.stamp_empty_2,
          R.drawable.stamp_empty_3,
          R.drawable.stamp_empty_4,
          R.drawable.stamp_empty_5};

  /**
   * Background for a slot once its order is placed; indices 2 and 4 use distinct stamps, while the
   * other slots share the same image.
   */
  @DrawableRes
  private int[] weekOrderDrawable = new int[]{
          R.drawable.stamp_on,
          R.drawable.stamp_on,
          R.drawable.stamp_5,
          R.drawable.stamp_on,
          R.drawable.stamp_10};

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the layout root's params are not resolved against the
    // container.
    return inflater.inflate(R.layout.fragment_account_detail, null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the screen view is logged again each time the user returns here.
    CustomApplication.trackerScreenView(getActivity(), "account_when_no_coupon_details");
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // initView must run first because loadProfileContent writes into the views it finds; getView()
    // is already available at this point in the lifecycle.
    initView();
    loadContent();
  }

  protected void initView() {
    topBar = new TopBar(getView().findViewById(R.id.top_bar));
    topBar.defaultInit(this);
    topBar.btnLeft.setText("\ue804");

    // Both right-hand buttons route to the overridden hooks further down.
    topBar.btnRight1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        initTopRightButton();
      }
    });
    topBar.btnRight2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        initTopRightButton02();
      }
    });

    //Point and ECash
    tvPoint = (CustomTextView) getView().findViewById(R.id.tv_point);
    tvCash = (CustomTextView) getView().findViewById(R.id.tv_eCash);

    //Point
    tvLastYearPoint = (CustomTextView) getView().findViewById(R.id.tv_last_year_point);
    tvLastYearExpire = (CustomTextView) getView().findViewById(R.id.tv_last_year_expire);
    tvCurrentYearPoint = (CustomTextView) getView().findViewById(R.id.tv_current_year_point);
    tvCurrentYearExpire = (CustomTextView) getView().findViewById(R.id.tv_current_year_expire);

    top = (TextView) getView().findViewById(R.id.top_icon);
    bottom = (TextView) getView().findViewById(R.id.bottom_icon);

    //ECash
    rvCash = (RecyclerView) getView().findViewById(R.id.rv_eCash);
    rvCash.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter starts empty and gets its data from seteCashes in loadProfileContent.
    eCashAdapter = new ECashListRecycleViewAdapter();
    rvCash.setAdapter(eCashAdapter);

    //Weekly Order
    tvWeekPeriod = (CustomTextView) getView().findViewById(R.id.tv_week_date_period);
    tvWeekOrder[0] = (CustomTextView) getView().findViewById(R.id.tv_week_order_1);
    tvWeekOrder[1] = (CustomTextView) getView().findViewById(R.id.tv_week_order_2);
    tvWeekOrder[2] = (CustomTextView) getView().findViewById(R.id.tv_week_order_3);
    tvWeekOrder[3] = (CustomTextView) getView().findViewById(R.id.tv_week_order_4);
    tvWeekOrder[4] = (CustomTextView) getView().findViewById(R.id.tv_week_order_5);
  }

  private void loadContent() {
    // loadProfileContent dereferences this profile at once, so it must be populated before this
    // screen is opened.
    CdcMemberProfile cdcMemberProfile = CustomApplication.getApplication().cdcMemberProfile;

    loadProfileContent(cdcMemberProfile);
  }

  private void loadProfileContent(CdcMemberProfile cdcMemberProfile) {
    topBar.setTitle(cdcMemberProfile.profile.name);

    String validTill = getString(R.string.valid_till);

    //region Point
    tvPoint.setText(Utils.formatNumber(cdcMemberProfile.profile.pointBalance));
    // The cash figure is the profile's summed eCash total, prefixed with a dollar sign.
    tvCash.setText("$" + Utils.formatNumber(cdcMemberProfile.profile.getTotalECash()));

    Date currentYearExpire = null;
    Date lastYearExpire = null;

    // Both dates are parsed only when the profile and both date strings are present; if either
    // string is missing, both stay null and both bonus rows are hidden below.
    if (cdcMemberProfile.profile != null && cdcMemberProfile.profile.pointsExpirationDate != null && cdcMemberProfile.profile.lastYearPointsExpirationDate != null) {
      currentYearExpire = DateUtils.parse(cdcMemberProfile.profile.pointsExpirationDate);
      lastYearExpire = DateUtils.parse(cdcMemberProfile.profile.lastYearPointsExpirationDate);
    }

    // A row shows only with a parsed date and a non-zero balance. For example, if the expiry date
    // is present but bonusPointBalanceCurrentYear is 0, the amount, the date and the bottom icon
    // are all set to GONE.
    if (currentYearExpire != null && cdcMemberProfile.profile.bonusPointBalanceCurrentYear != 0) {
      tvCurrentYearExpire.setText(validTill + " " + DateUtils.toFormat(currentYearExpire, "dd/MM/yyyy"));
      tvCurrentYearPoint.setText(Utils.formatNumber(cdcMemberProfile.profile.bonusPointBalanceCurrentYear));
    } else {
      tvCurrentYearExpire.setVisibility(View.GONE);
      tvCurrentYearPoint.setVisibility(View.GONE);
      bottom.setVisibility(View.GONE);
    }

    // The last-year row pairs with the top icon, mirroring the current-year row and the bottom
    // icon.
    if (lastYearExpire != null && cdcMemberProfile.profile.bonusPointBalanceLastYear != 0) {
      tvLastYearExpire.setText(validTill + " " + DateUtils.toFormat(lastYearExpire, "dd/MM/yyyy"));
      tvLastYearPoint.setText(Utils.formatNumber(cdcMemberProfile.profile.bonusPointBalanceLastYear));
    } else {
      tvLastYearExpire.setVisibility(View.GONE);
      tvLastYearPoint.setVisibility(View.GONE);
      top.setVisibility(View.GONE);
    }
    //endregion

    //region eCash
    eCashAdapter.seteCashes(cdcMemberProfile.profile.eCash);
    //endregion

    //region Weekly Order
    Date start = DateUtils.parse(cdcMemberProfile.profile.weeklyStartDate);
    Date end = DateUtils.parse(cdcMemberProfile.profile.weeklyEndDate);

    String period = DateUtils.toFormat(start, "dd/MM/yyyy") + " - " +
            DateUtils.toFormat(end, "dd/MM/yyyy");

    tvWeekPeriod.setText(period);

    // Filled slots come first, then empty ones. With weeklyOrderCounts = 2, slots 0 and 1 get
    // stamp_on and slots 2–4 get stamp_empty_3 to stamp_empty_5. The count must stay between 0 and
    // 5, or an index falls outside the arrays.
    for (int i = 0; i < cdcMemberProfile.profile.weeklyOrderCounts; i++) {
      tvWeekOrder[i].setBackgroundResource(weekOrderDrawable[i]);
    }

    for (int i = cdcMemberProfile.profile.weeklyOrderCounts; i < tvWeekOrder.length; i++) {
      tvWeekOrder[i].setBackgroundResource(weekNotOrderDrawable[i]);
    }
    //endregion
  }

  /**
   * Kept in a field so the button handlers can dismiss it; each call to showTurnOnGpsDialog builds
   * a new one and replaces the reference.
   */
  private Dialog gpsDialog;

  private void showTurnOnGpsDialog() {
    gpsDialog = new Dialog(getActivity());
    gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    gpsDialog.setContentView(R.layout.dialog_store_locator_turn_on_gps);
    gpsDialog.setCancelable(true);
    gpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    //region width and height
    int horizontalMargin = (int) getResources().getDimension(R.dimen.margin_20_pt);
    int dialogWidth = ImageSizeHelper.getScreenWidth(getActivity()) - 2 * horizontalMargin;
    gpsDialog.getWindow().getAttributes().width = dialogWidth;

    int imageWidth = dialogWidth;
    ImageView ivGps = (ImageView) gpsDialog.findViewById(R.id.iv_gps);
    // The image height is scaled from the dialog width by a fixed ratio, so the picture keeps its
    // proportions on any screen width.
    ivGps.getLayoutParams().height = ImageSizeHelper.getHeight(imageWidth, 0.5601769911504425);
    //endregion

    CustomTextView btnTurnOn = (CustomTextView) gpsDialog.findViewById(R.id.btn_turn_on);
    btnTurnOn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (gpsDialog != null) {
          gpsDialog.dismiss();
        }
        // Dismisses first, then sends the user to the system location settings to switch GPS on.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      }
    });

    CustomTextView btnOk = (CustomTextView) gpsDialog.findViewById(R.id.btn_ok);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (gpsDialog != null) {
          gpsDialog.dismiss();
        }
        // Without a location, this opens the store list in a web page with latitude and longitude
        // both 0.
        String _language = LanguageManager.getLanguageForgps(CustomApplication.getContext());
        String session = "";
        if (!CustomApplication.isLogin()) {
          // Guests get a random UUID that is stored under "UUID" and reused on later taps, so the
          // same session id persists across visits.
          session = SharedPreferencesHelper.get("UUID", "");
          if ("".equalsIgnoreCase(session)) {
            session = UUID.randomUUID().toString();
            SharedPreferencesHelper.save("UUID", session);
          }

          session = "https://order.example/#/StoreList/session/" + session + "/lang/" + _language + "/latitude/0/longitude/0";
        } else {
          // For logged-in members, the session segment is the loyalty member id directly
          // concatenated with the eCard member id.
          session = "https://order.example/#/StoreList/session/" + CustomApplication.cdcMemberProfile.profile.loyaltyMemberId + CustomApplication.cdcMemberProfile.profile.eCardMemberId + "/lang/" + _language + "/latitude/0/longitude/0";
        }
        FragmentHelper.startChildFragment(getActivity(), (WebViewFragment.newInstance(session)));
      }
    });
    gpsDialog.show();
  }


  @Override
  protected int setShowBottomBarIndex() {
    return -1;
  }

  @Override
  protected void initTopRightButton02() {
    // Permission is requested only when neither coarse nor fine location is granted. This method
    // does not continue after the request, so the user must tap again once permission is granted.
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(getActivity(),
              new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
              0);
    } else if (LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
      // With permission and GPS on, the last location is saved first. The order URL is fetched
      // only in that success callback, and the booking screen opens with the URL it returns.
      LocationHelper.getLocationHelper().getAndSaveLastLocation(new OnSuccessListener<Location>() {
        @Override
        public void onSuccess(Location location) {
          getOrderurl(new OnCustomResponse<String>() {
            @Override
            public void onRespones(String url) {
              Utils.jumpToQuickBookingMethod(getActivity(), url);
            }
          });
        }
      });
    } else {
      // Permission is granted but GPS is off, so the dialog offers either settings or a
      // location-free store list.
      showTurnOnGpsDialog();
    }
  }

  @Override
  protected void initTopRightButton() {
    // The QR code screen needs a logged-in member; guests are shown the login request dialog
    // instead.
    if (CustomApplication.isLogin()) {
      AccountQRCodeFragment ft = (AccountQRCodeFragment) AccountQRCodeFragment.newInstance();
      FragmentHelper.startChildFragment(getActivity(), ft);
    } else {
      DialogUtils.requestLoginDialog(getActivity());
    }
  }
}
