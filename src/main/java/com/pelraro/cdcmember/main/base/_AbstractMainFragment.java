package com.pelraro.cdcmember.main.base;

import android.location.Location;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RefreshTokenRequest;
import com.pelraro.cdcmember.common.model.apiResponse.RefreshTokenResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LoadingDialog;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;
import com.google.android.gms.tasks.OnSuccessListener;

import retrofit2.Response;

/**
 * Base of every screen. Whenever a screen shows, it hands its bottom-bar index to MainActivity.
 * It also holds the shared navigation, loading-dialog and top-bar button helpers.
 */
public abstract class _AbstractMainFragment extends Fragment {

    /**
     * 0-4 shows the bottom bar with that tab highlighted; any other value (-1 by convention)
     * hides it.
     */
    protected abstract int setShowBottomBarIndex();

    /**
     * A screen covered by a child is hidden, not paused, so a hidden one is skipped here and
     * the screen on top keeps the bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            showBottomBar();
        }
    }

    /**
     * FragmentHelper.startChildFragment hides the screen beneath; when the child is popped it is
     * shown again through this call, not through onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showBottomBar();
        }
    }

    private void showBottomBar() {
        ((MainActivity) getActivity()).setShowBottomMenu(setShowBottomBarIndex());
    }

    /**
     * Called by _AbstractActivity when the back key is pressed while this screen is on top.
     * Returning true means the key was handled here and nothing is popped.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Goes back as the back key does.
     */
    protected void onBackButtonClick() {
        getActivity().onBackPressed();
    }

    public void gotoFragment(int index) {
        MainActivity.getInstance().gotoFragment(index);
    }

    public void gotoFragment(int index, boolean isChild) {
        MainActivity.getInstance().gotoFragment(index, isChild);
    }

    public void gotoFragment(int index, boolean isChild, String fragmentTag) {
        MainActivity.getInstance().gotoFragment(index, isChild, fragmentTag);
    }

    /**
     * Each call must be matched by one closeLoadingDialog (see LoadingDialog).
     */
    public void showLoadingDialog() {
        LoadingDialog.show(getActivity());
    }

    /**
     * Needs no activity, so it is safe in API callbacks that arrive after the screen has gone.
     */
    public void closeLoadingDialog() {
        LoadingDialog.close();
    }

    public void hideKeyboard() {
        ((_AbstractActivity) getActivity()).hideKeyboard();
    }

    /**
     * Top-bar right button 1 (R.id.tv_btn_right1) opens the member QR code, or the login prompt
     * for a guest. Screens whose layout has no such button are left as they are.
     */
    protected void initTopRightButton() {
        View btnRight1 = getView().findViewById(R.id.tv_btn_right1);
        if (btnRight1 != null) {
            btnRight1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQRCode();
                }
            });
        }
    }

    /**
     * Top-bar right button 2 (R.id.tv_btn_right2) opens quick ordering. The location permission is
     * asked for first; with it, the last location fix goes into the order URL (0/0 without one).
     */
    protected void initTopRightButton02() {
        View btnRight2 = getView().findViewById(R.id.tv_btn_right2);
        if (btnRight2 != null) {
            btnRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.hasGPSPermission(getActivity())) {
                        Utils.requestGPSPermissions(getActivity());
                        return;
                    }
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
                }
            });
        }
    }

    /**
     * Shows the top bar's QR-code block (R.id.ll_qr_code) and makes it open the member QR code.
     * Screens whose layout has no such block are left as they are.
     */
    protected void initTopQRCodeBtn() {
        View qrCodeLayout = getView().findViewById(R.id.ll_qr_code);
        if (qrCodeLayout != null) {
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQRCode();
                }
            });
        }
    }

    private void showQRCode() {
        if (CustomApplication.isLogin()) {
            FragmentHelper.startChildFragment(getActivity(), AccountQRCodeFragment.newInstance());
        } else {
            DialogUtils.requestLoginDialog(getActivity());
        }
    }

    /**
     * Hands the ordering URL to the callback: the store list of the ordering site for the member
     * (or the guest session) at LocationHelper's saved location, 0/0 when there is none. Callers
     * fetch a fresh fix first.
     */
    protected void getOrderurl(OnCustomResponse<String> onCustomResponse) {
        onCustomResponse.onRespones(Utils.localtoUrl(LocationHelper.getLocationHelper().getSavedLocation()));
    }

    /**
     * Trades the saved refresh token for new tokens. A reply without an error is stored the way
     * LoginFragment stores a login reply, and CdcMemberToken reloads it.
     */
    protected void refreshToken() {
        ApiManager.refreshToken(new RefreshTokenRequest(CdcMemberToken.getInstance().getRefreshToken()), new CustomCallBack<RefreshTokenResponse>() {
            @Override
            public void onSuccess(Response<RefreshTokenResponse> response) {
                RefreshTokenResponse refreshTokenResponse = response.body();
                if (refreshTokenResponse.getError() == null) {
                    SharedPreferencesHelper.putGson("LoginResponse", refreshTokenResponse);
                    CdcMemberToken.getInstance().reFreshData();
                }
            }
        });
    }
}
