/*
 * Shows the details of one store, decoded from a Store saved in the arguments under
 * "StoreListResponseDataStore", which SearchStoreFragment writes before opening this screen.
 * onCreateView inflates the layout and fills it through initView, and onActivityCreated sets the
 * action bar title and a cross button that goes back. Distance comes from the last saved location.
 * Tapping it opens map directions from a fresh last-known location, and the call button opens the
 * dialer. Both click handlers read the store field that initView sets.
 */
package com.pelraro.cdcmember.main.fragment.store;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.android.gms.tasks.OnSuccessListener;

public class StoreDetailsFragment extends _AbstractMainFragment {
    public static final String TAG = StoreDetailsFragment.class.getSimpleName();

    /**
     * Stays null when there are no arguments or the key decodes to nothing. The views then keep
     * their layout text and the distance row is hidden, or in the no-arguments case left as the
     * layout sets it.
     */
    private Store store;
    private CustomTextView tvBuilding, tvAddress, tvMtr, tvTel, tvFax, tvWifi, tvLateSupper, btnCall, tvDistance, tvStatus;
    private LinearLayout ll_opening_hour, llDistance;

    /**
     * The caller's bundle is used as it is. The search screen passes its own arguments, already
     * holding the store.
     */
    public static StoreDetailsFragment newInstance(Bundle args) {

        StoreDetailsFragment fragment = new StoreDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StoreDetailsFragment newInstance() {
        return newInstance(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_store_details, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "store_locator_map_view_details");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        ActionBarHelper.setTitle(this, getString(R.string.store_detail));
        // The left action bar button shows the cross icon and acts like the system back button.
        IconFontTextView btnLeft = ActionBarHelper.getBtnLeft(this);
        btnLeft.setText(getString(R.string.icon_cross));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initView(View view) {
        tvBuilding = (CustomTextView) view.findViewById(R.id.tv_building);
        tvAddress = (CustomTextView) view.findViewById(R.id.tv_address);
        tvDistance = (CustomTextView) view.findViewById(R.id.tv_distance);
        llDistance = (LinearLayout) view.findViewById(R.id.ll_distance);
        tvStatus = (CustomTextView) view.findViewById(R.id.tv_status);
        tvMtr = (CustomTextView) view.findViewById(R.id.tv_mtr);
        tvTel = (CustomTextView) view.findViewById(R.id.tv_tel);
        btnCall = (CustomTextView) view.findViewById(R.id.btn_call);
        tvFax = (CustomTextView) view.findViewById(R.id.tv_fax);
        tvWifi = (CustomTextView) view.findViewById(R.id.tv_wifi);
        tvLateSupper = (CustomTextView) view.findViewById(R.id.tv_late_supper);
        ll_opening_hour = (LinearLayout) view.findViewById(R.id.ll_opening_hour);


        tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without GPS permission a tap does nothing, and no location request is made.
                if (LocationHelper.getLocationHelper().isGrantedGpsPermission(getActivity())) {
                    LocationHelper.getLocationHelper().getLastLocation(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Nothing opens once the screen has gone.
                            if (location != null && getActivity() != null) {
                                // Builds a Google Maps directions link with saddr as the device
                                // position and daddr as the store. For example, a device at
                                // 1.5,2.5 gives "saddr=1.5,2.5".
                                String url = "http://maps.google.com/maps?f=d&hl=en&saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + store.getLatitude() + "," + store.getLongitude();
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                getActivity().startActivity(intent);

                            }
                        }
                    });
                }
            }
        });
        // With no arguments at all, none of the fields is filled and the distance row's visibility
        // is left as the layout sets it.
        if (getArguments() != null) {
            store = (Store) BundleHelper.getGson(getArguments(), "StoreListResponseDataStore", Store.class);
            if (store != null) {
                tvBuilding.setText(store.getName());
                tvAddress.setText(store.getAddress());
                // The opening hour row is hidden when the value is null or empty.
                if (store.getOpeningHour() != null && !store.getOpeningHour().isEmpty()) {
                    ll_opening_hour.setVisibility(View.VISIBLE);
                    tvStatus.setText(store.getOpeningHour());
                } else {
                    ll_opening_hour.setVisibility(View.GONE);
                }
                tvMtr.setText(store.getMtrExit());
                tvTel.setText(store.getTelNo());
                // The call button gets a listener only when the phone number is non-null. An empty
                // number still gets one.
                if (store.getTelNo() != null) {
                    btnCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialer only shows the number, which needs no permission.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + store.getTelNo()));
                            startActivity(intent);
                        }
                    });
                }
                tvFax.setText(store.getFaxNo());
                // Boolean store flags map to the localized yes or no strings.
                tvWifi.setText(store.isFreeWifi() ? getString(R.string.store_detail_yes) : getString(R.string.store_detail_no));
                tvLateSupper.setText(store.isLateSupper() ? getString(R.string.store_detail_yes) : getString(R.string.store_detail_no));
            }
            // Uses the saved location rather than a fresh fix. The Location built with an empty
            // provider only carries the store's coordinates, and distanceTo returns metres for
            // getDistanceString to format.
            Location currentLocation = LocationHelper.getLocationHelper().getSavedLocation();
            if (currentLocation != null && store != null) {
                Location location = new Location("");
                location.setLatitude(store.getLatitude());
                location.setLongitude(store.getLongitude());
                llDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(LocationHelper.getDistanceString(getContext(), currentLocation.distanceTo(location)));
            } else {
                llDistance.setVisibility(View.GONE);
            }


        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
