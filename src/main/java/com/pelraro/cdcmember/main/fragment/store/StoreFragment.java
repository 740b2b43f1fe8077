/*
 * Hosts a two-tab store locator whose pager pages receive a store list from the API and the device
 * location. On attach it checks or requests location permission, and setupGpsLocationListener then
 * reads the last location or prompts the user to turn GPS on. Each location goes to the existing
 * pages and is also saved on LocationHelper, so setupViewPager can pass it on once pages exist.
 * Stores are narrowed to the district ids checked in the application-wide StoreFilter, which the
 * filter screen edits. They are re-sent when this fragment is shown again, and a page gets a list
 * only when it differs from the last one sent to it.
 */
package com.pelraro.cdcmember.main.fragment.store;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.StoreListRequest;
import com.pelraro.cdcmember.common.model.apiResponse.StoreListResponse;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FontHelper;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.LoadingDialog;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.TopBar;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.common.utils.customView.NoSwipeViewPager;
import com.pelraro.cdcmember.common.utils.listener.PermissionListener;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.adapter.StorePagerAdapter;
import com.pelraro.cdcmember.main.base._AbstractActivity;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFragment extends _AbstractMainFragment {
    public static final String TAG = "StoreFragment";

    private NoSwipeViewPager mViewPager;

    private IconFontTextView btnFilter;
    private TopBar topBar;
    /**
     * Sizes both the tab button array and the per-page record of sent store lists, so it must
     * match the number of pager pages.
     */
    private final int maxPagerCount = 2;
    private TextView[] tabButtons = new TextView[maxPagerCount];
    public StorePagerAdapter storePagerAdapter;
    private StoreListResponse storeListResponse;
    /**
     * Allows at most one permission request per fragment instance; later calls to getPermission do
     * nothing when permission is missing.
     */
    private boolean firstTimeGetPermission = true;
    /**
     * Set once a location read or GPS prompt path has run, so onAttach, onActivityCreated and the
     * permission callback do not repeat it.
     */
    private boolean isSetGpsLocationListener = false;
    /**
     * Index of the tab whose screen view was last logged; it starts at 0 to match the tab selected
     * in initView.
     */
    private int gaTag = 0;

    /**
     * One slot per page holding the list last sent to that page, used to skip re-sending an equal
     * list.
     */
    private List<List<Store>> previousFilteredStoreLists = new ArrayList<>();

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return StoreFragment.newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        Bundle args = new Bundle();

        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        // This screen reports bottom bar index 4.
        return 4;
    }

     /**
      * Every slot starts as the same empty list instance. Later set calls replace single slots,
      * and comparison uses List.equals, so sharing the instance does not link the pages.
      */
     public StoreFragment() {
        //Init previousFilterStoreLists
         List<Store> stores = new ArrayList<>();
         for (int i = 0; i < maxPagerCount; i++) {
             previousFilteredStoreLists.add(stores);
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_store, null);

        initView(view);
        apiGetStoreList();


        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again, for example after the filter screen is closed, reapplies the
        // current filter to the stored reply.
        if (!hidden) {
            // A reply without response or data has no stores, as setupViewPager also finds.
            if (storeListResponse != null && storeListResponse.isSuccess() && storeListResponse.getResponse() != null
                    && storeListResponse.getResponse().getData() != null) {
                sendFilteredStoresToViewPagerFragment(storeListResponse.getResponse().getData().getStores());
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopRightButton();
        initTopRightButton02();

        // Retries setup if neither onAttach nor the permission callback has already set the flag.
        if (!isSetGpsLocationListener) {
            setupGpsLocationListener();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared LocationHelper and filter state, because those objects outlive this
        // fragment and the next store screen would otherwise reuse a stale location and old
        // checks.
        LocationHelper.getLocationHelper().setSavedLocation(null);
        LocationHelper.getLocationHelper().setPermissionProcessing(false);
        LocationHelper.getLocationHelper().setGrantedGpsPermission(true);
        CustomApplication.getApplication().setGlobalStoreFilter(null);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs before the view and pager exist. A location that arrives before setupViewPager is
        // saved by LocationHelper, and setupViewPager hands it to the pages it makes.
        getPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "homepage_when_log_in_store");
    }

    protected void initView(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.title_store_locator));

        mViewPager = (NoSwipeViewPager) view.findViewById(R.id.viewpager);

        btnFilter = (IconFontTextView) view.findViewById(R.id.tv_btn_left);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen, which edits the application-wide StoreFilter read by
                // sendFilteredStoresToViewPagerFragment.
                FragmentHelper.startChildFragment(getActivity(), StoreFilterFragment.newInstance());
            }
        });

        tabButtons[0] = (TextView) view.findViewById(R.id.btn_map_view);
        tabButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen view is logged only when the tab actually changes, so tapping the
                // current tab again logs nothing.
                if (gaTag != 0) {
                    CustomApplication.trackerScreenView(getActivity(), "homepage_when_log_in_store");
                    gaTag = 0;
                }
                changeViewPagerCurrentItem(0);
            }
        });

        tabButtons[1] = (TextView) view.findViewById(R.id.btn_list_view);
        tabButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gaTag != 1) {
                    CustomApplication.trackerScreenView(getActivity(), "store_locator_map_view_list_view");
                    gaTag = 1;
                }
                changeViewPagerCurrentItem(1);
            }
        });

        // Tab 0 is styled as selected before any adapter exists; setupViewPager selects page 0 to
        // match.
        changeTabButtonsStyle(0);

        topBar = new TopBar(view.findViewById(R.id.top_bar));
        topBar.setQrCodeLayoutVisibility(true);
        topBar.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR code screen is shown only when logged in; otherwise a login request
                // dialog appears.
                if (CustomApplication.isLogin()) {
                    AccountQRCodeFragment accountQRCodeFragment = (AccountQRCodeFragment) AccountQRCodeFragment.newInstance();
                    FragmentHelper.startChildFragment(getActivity(), accountQRCodeFragment);
                } else {
                    DialogUtils.requestLoginDialog(getActivity());
                }
            }
        });
    }

    private void changeViewPagerCurrentItem(int currentItem) {
        // Tab style and pager page change together, so the highlighted tab always names the
        // visible page.
        changeTabButtonsStyle(currentItem);
        mViewPager.setCurrentItem(currentItem);
    }

    private void changeTabButtonsStyle(int currentItem) {
        for (int i = 0; i < tabButtons.length; i++) {
            // The selected tab gets the white rounded background and semibold font; every other
            // tab loses its background and uses medium.
            if (i == currentItem) {
                tabButtons[i].setBackgroundResource(R.drawable.btn_white_rounded);
                tabButtons[i].setTypeface(FontHelper.getInstance().getFont("semibold"));
            } else {
                tabButtons[i].setBackground(null);
                tabButtons[i].setTypeface(FontHelper.getInstance().getFont("medium"));
            }
        }
    }

    private void apiGetStoreList() {
        // The host must be an _AbstractActivity for this cast, and the loading dialog shown here
        // is closed on both callback paths.
        _AbstractActivity abstractActivity = (_AbstractActivity) getActivity();
        abstractActivity.showLoadingDialog();

        StoreListRequest storeListRequest = new StoreListRequest(LanguageManager.getLang(getContext()));
        ApiManager.getStoreList(storeListRequest, new Callback<StoreListResponse>() {
            @Override
            public void onResponse(@NonNull Call<StoreListResponse> call, @NonNull Response<StoreListResponse> response) {
                // The parsed reply is kept in a field, because onHiddenChanged filters it again
                // each time the fragment is shown.
                storeListResponse = ApiResponseHelper.parseResponse(response, StoreListResponse.class);

                // The loading dialog is closed on both the success and failure paths, also after
                // the screen has gone. A response that is not successful, or that comes after the
                // screen has gone, leaves the pager without an adapter.
                if (storeListResponse.isSuccess() && getActivity() != null) {
                    setupViewPager();
                }

                closeLoadingDialog();
            }

            @Override
            public void onFailure(@NonNull Call<StoreListResponse> call, @NonNull Throwable t) {
                closeLoadingDialog();
            }
        });
    }

    private void setupViewPager() {
        // The adapter is attached before the reply is checked, so the pager gets pages even when
        // the reply carries no response body or data.
        storePagerAdapter = new StorePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(storePagerAdapter);

        if (storeListResponse.getResponse() == null){
            return;
        }

        if (storeListResponse.getResponse().getData() != null) {
            sendFilteredStoresToViewPagerFragment(storeListResponse.getResponse().getData().getStores());
        }
        // A location read before the pager existed was saved by LocationHelper, and is handed over
        // here since the earlier send found no pages.
        if (LocationHelper.getLocationHelper().getSavedLocation() != null) {
            sendLocationToViewPagerFragment(LocationHelper.getLocationHelper().getSavedLocation());
        }

        changeViewPagerCurrentItem(0);
    }

    /**
     * Three paths set the flag. With permission reported granted and API 23 or later, both
     * location permissions must be granted too, or the flag stays false and a later call retries.
     * With permission reported not granted, only the GPS-off dialog may show, and the flag is set
     * anyway. When GPS is off on any path, the dialog replaces the location read.
     */
    private void setupGpsLocationListener() {
        if (LocationHelper.getLocationHelper().isGrantedGpsPermission(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
                        LocationHelper.getLocationHelper().getAndSaveLastLocation(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // The loading dialog is closed here as well, since a location can
                                // arrive while it is still showing.
                                LoadingDialog.close();
                                sendLocationToViewPagerFragment(location);
                            }
                        });
                    } else {
                        showTurnOnGpsDialog();
                    }

                    isSetGpsLocationListener = true;
                }
            } else {
                if (LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
                    LocationHelper.getLocationHelper().getAndSaveLastLocation(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            LoadingDialog.close();
                            sendLocationToViewPagerFragment(location);
                        }
                    });
                } else {
                    showTurnOnGpsDialog();
                }
                isSetGpsLocationListener = true;
            }
        } else {
            if (!LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
                showTurnOnGpsDialog();
            }
            isSetGpsLocationListener = true;
        }
    }

    private void showTurnOnGpsDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_store_locator_turn_on_gps);
        dialog.setCancelable(true);
        //For transparent background
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        int gapSide = (int) getResources().getDimension(R.dimen.margin_20_pt);
        int screenWidth = ImageSizeHelper.getScreenWidth(getActivity());
        // Width is the screen width minus a margin on each side. For example, a 1080 px screen
        // with a 60 px margin gives 1080 - 120 = 960 px.
        dialog.getWindow().getAttributes().width = screenWidth - gapSide * 2;

        ImageView ivGps = (ImageView) dialog.findViewById(R.id.iv_gps);
        int width = dialog.getWindow().getAttributes().width;
        // The image height is derived from the dialog width and a fixed ratio through
        // ImageSizeHelper.getHeight, so the image keeps its shape at any width.
        ivGps.getLayoutParams().height = ImageSizeHelper.
                getHeight(width, 0.5601769911504425);

        CustomTextView btnTurnOn = (CustomTextView) dialog.findViewById(R.id.btn_turn_on);
        btnTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the system location settings screen; GPS state is not checked again on
                // return here.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });


        CustomTextView btnOk = (CustomTextView) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void sendLocationToViewPagerFragment(Location location) {
        if (storePagerAdapter != null) {
            // Each registered page gets the location, and empty slots in the registered list are
            // skipped.
            for (int i = 0; i < storePagerAdapter.getRegisteredFragments().size(); i++) {
                StoreViewPagerFragment storeViewPagerFragment =
                        (StoreViewPagerFragment) storePagerAdapter.getRegisteredFragments().get(i);
                if (storeViewPagerFragment != null) {
                    storeViewPagerFragment.onLocationBack(location);
                }
            }
        }
    }

    /**
     * Filtering keeps a store whose location id equals any checked district id. For example,
     * checked ids 12 and 15 keep a store with id 15 and drop one with id 9. An empty checked list
     * or no stored filter leaves the list unfiltered.
     */
    private void sendFilteredStoresToViewPagerFragment(List<Store> stores) {
        //First, Filter all stores by filter options
        if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
            List<String> checkedDistrictIds = CustomApplication.getApplication().getGlobalStoreFilter()
                    .getCheckedDistrictIds();

            List<Store> filteredStores = new ArrayList<>();

            for (Store store : stores) {
                if (checkedDistrictIds.isEmpty()) {
                    filteredStores.add(store);
                } else {
                    for (String districtId : checkedDistrictIds) {
                        if (store.getLocationId().equals(districtId)) {
                            filteredStores.add(store);
                            // The break stops a store from being added twice when several checked
                            // ids could match.
                            break;
                        }
                    }
                }
            }

            stores = filteredStores;
        }

        //Second, send filtered stores to viewpager fragments if stores is changed.
        if (storePagerAdapter != null) {
            for (int i = 0; i < storePagerAdapter.getRegisteredFragments().size(); i++) {
                StoreViewPagerFragment storeViewPagerFragment =
                        (StoreViewPagerFragment) storePagerAdapter.getRegisteredFragments().get(i);
                if (storeViewPagerFragment != null) {
                    // A page is sent the list only when it differs by List.equals from the last
                    // one sent to that page, so unhiding with unchanged filters does not reload
                    // the pages.
                    if (!previousFilteredStoreLists.get(i).equals(stores)) {
                        storeViewPagerFragment.onFilteredStoresBack(stores);
                        // The slot keeps the list instance just sent, so later calls compare
                        // against exactly what the page received.
                        previousFilteredStoreLists.set(i, stores);
                    }
                }
            }
        }
    }

    private void getPermission() {
        // Both fine and coarse location must be granted; otherwise the request path below runs.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.getLocationHelper().setPermissionProcessing(false);
            LocationHelper.getLocationHelper().setGrantedGpsPermission(true);

            if (!isSetGpsLocationListener) {
                setupGpsLocationListener();
            }

        } else {
            // The request is attempted only once; firstTimeGetPermission is cleared whether or not
            // MainActivity started it.
            if (firstTimeGetPermission) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                final MainActivity mainActivity = (MainActivity) getActivity();
                // The listener is registered only when MainActivity.getPermission returns true;
                // otherwise no callback updates LocationHelper.
                if (mainActivity.getPermission(permissions)) {
                    mainActivity.setPermissionListener(new PermissionListener() {
                        @Override
                        public void granted(String permission) {
                            // On grant, LocationHelper's flags are updated first, then the
                            // location setup runs unless it already has.
                            LocationHelper.getLocationHelper().setPermissionProcessing(false);
                            LocationHelper.getLocationHelper().setGrantedGpsPermission(true);

                            if (!isSetGpsLocationListener) {
                                setupGpsLocationListener();
                            }
                        }

                        @Override
                        public void denied(String permission) {
                            // On denial, the processing flag is cleared and the denial is recorded
                            // on LocationHelper; no location setup is attempted here.
                            LocationHelper.getLocationHelper().setPermissionProcessing(false);
                            LocationHelper.getLocationHelper().setGrantedGpsPermission(false);
                        }
                    });
                }

                firstTimeGetPermission = false;
            }
        }
    }
}
