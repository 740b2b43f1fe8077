/*
 * Shows stores as clustered pins on a Google map, with a hidden card pager that slides up when a
 * pin is tapped and a button that sends the chosen pin to the Google Maps app for directions. The
 * host passes data in through the StoreViewPagerFragment callbacks. onFilteredStoresBack wraps
 * each store for the cluster manager and gives the same list to the pager adapter. onLocationBack
 * refreshes the cards and turns on the my-location layer. The map loads asynchronously, so
 * setupGoogleMap holds work until the map is ready, and the cluster manager is built once per map.
 * Location actions first check permissions and the GPS and network providers, and offer a settings
 * dialog when these are not in the needed state.
 */
package com.pelraro.cdcmember.main.fragment.store;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.model.internal.StoreWrapper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.common.utils.customView.NoSwipeViewPager;
import com.pelraro.cdcmember.common.utils.customView.OwnIconRendered;
import com.pelraro.cdcmember.main.adapter.StoreInfoPagerAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

public class StoreMapViewFragment extends _AbstractMainFragment implements StoreViewPagerFragment {

    public static final String TAG = "StoreMapViewFragment";

    /**
     * Measured in pixels, the same unit as MotionEvent.getY, so a downward swipe on the pager must
     * cover more than 20 px to hide it.
     */
    private static final int SWIPE_MIN_DISTANCE = 20;

    private IconFontTextView btnMyLocation;
    private MapView mapView;
    private NoSwipeViewPager vpStore;
    private IconFontTextView btnPath;
    private GoogleMap mGoogleMap;
    /**
     * Zoom level used by every camera move that centres on the user's last fix; the first camera
     * position uses zoom 10.
     */
    private final float ZOOM_RATIO = 16.0f;
    /**
     * Kept in the same order as storeWrappers, so index j of a wrapper is also page j of the card
     * pager; the marker click handler relies on this.
     */
    private List<Store> stores;
    private List<StoreWrapper> storeWrappers;
    private LinearLayout llCustom;
    private LinearLayout llCustomBtn;
    /**
     * Tracks whether the card pager is slid away, so slideUpVpStore and slideDownVpStore each run
     * only once per state change.
     */
    private boolean isVpStoreHidden = true;
    private boolean gpsDialogisShow = false;
    /**
     * Touch positions for the swipe-down check; y1 is reset to -1 after each release.
     */
    private float y1, y2;
    private StoreInfoPagerAdapter storeInfoPagerAdapter;
    /**
     * Stays null until the first non-null store list arrives on a loaded map, and is dropped when
     * the view is recreated.
     */
    private ClusterManager<StoreWrapper> mClusterManager;

    //store current (map pin) location
    private double destinationLatitude, destinationLongitude;

    public static StoreMapViewFragment newInstance(Bundle args) {
        StoreMapViewFragment storeMapViewFragment = new StoreMapViewFragment();
        storeMapViewFragment.setArguments(args);

        return storeMapViewFragment;
    }

    public static StoreMapViewFragment newInstance() {
        Bundle args = new Bundle();

        return newInstance(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the
        // root.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_store_map_view, null);
        initView(root);
        final boolean isGpsProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean isNetworkProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // GPS on with the network provider off is the one case in which the Wi-Fi location
        // settings dialog is offered; every other provider state shows nothing here.
        if (isGpsProviderEnabled && !isNetworkProviderEnabled) {
            //show dialog to go to setting for WiFi Location
            DialogUtils.wifiLocationDialog(getActivity(), getString(R.string.settings), new DialogUtils.OnDialogButtonClick() {
                @Override
                public void onClick(View view) {
                    intentToSettingForLocation();
                }
            }, getString(R.string.dialog_back), null);
        }

        return root;
    }

    private void initView(View root) {
        mapView = (MapView) root.findViewById(R.id.map_view);
        // The fragment arguments are passed as the MapView state bundle.
        mapView.onCreate(getArguments());

        llCustom = (LinearLayout) root.findViewById(R.id.ll_custom);
        llCustomBtn = (LinearLayout) root.findViewById(R.id.ll_custom_btn);

        vpStore = (NoSwipeViewPager) root.findViewById(R.id.vp_store);
        vpStore.setVisibility(View.GONE);
        // A recreated view takes the card adapter that the fragment kept, if any.
        vpStore.setAdapter(storeInfoPagerAdapter);
        int vpStoreMargin = (int) getResources().getDimension(R.dimen.margin_18_pt);
        vpStore.setPadding(vpStoreMargin, 0, vpStoreMargin, 0);
        // Returning true consumes every event, so the pager's own touch handling never runs and
        // the cards cannot be swiped sideways here. Example: a press at y=100 and a release at
        // y=130 give deltaY 30 > 20, so the cards slide down; a release at 115 gives 15, which
        // does nothing.
        vpStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        //stop click if action slideDown
                        if (y1 > -1 && y2 > y1) {
                            float deltaY = y2 - y1;
                            if (deltaY > SWIPE_MIN_DISTANCE)
                                slideDownVpStore();
                        }
                        y1 = -1;
                        break;
                }
                return true;
            }
        });

        btnMyLocation = (IconFontTextView) root.findViewById(R.id.btn_my_location);
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the helper's GPS permission check and a loaded map, so a tap before
                // the map is ready does nothing.
                if (LocationHelper.getLocationHelper().isGrantedGpsPermission(getActivity()) && null != mGoogleMap) {
                    if (!checkLocationPermissions()) {
                        return;
                    }

                    final boolean isGpsProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
                    final boolean isNetworkProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if (isGpsProviderEnabled && !isNetworkProviderEnabled) {
                        //show dialog to go to setting for WiFi Location
                        DialogUtils.wifiLocationDialog(getActivity(), getString(R.string.settings), new DialogUtils.OnDialogButtonClick() {
                            @Override
                            public void onClick(View view) {
                                intentToSettingForLocation();
                            }
                        }, getString(R.string.dialog_back), null);
                    } else {
                        //set callback
                        LocationHelper.getLocationHelper().getAndSaveLastLocation(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    CameraUpdate mCamera = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_RATIO);
                                    mGoogleMap.animateCamera(mCamera);
                                } else if (getActivity() != null) {
                                    // No last known fix, so the provider state decides which
                                    // prompt to show, while the screen is still there.
                                    checkHighLocation();
                                }
                            }
                        });
                    }
                }
            }
        });

        btnPath = (IconFontTextView) root.findViewById(R.id.btn_path);
        btnPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission checks decide the branch. With permissions, a fix is fetched for
                // directions. Without them, only the provider prompts are offered, and nothing
                // happens when both providers are on.
                if (LocationHelper.getLocationHelper().isGrantedGpsPermission(getActivity()) &&
                        checkLocationPermissions()) {

                    final boolean isGpsProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
                    final boolean isNetworkProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (isGpsProviderEnabled && !isNetworkProviderEnabled) {
                        //show dialog to go to setting for WiFi Location
                        DialogUtils.wifiLocationDialog(getActivity(), getString(R.string.settings), new DialogUtils.OnDialogButtonClick() {
                            @Override
                            public void onClick(View view) {
                                intentToSettingForLocation();
                            }
                        }, getString(R.string.dialog_back), null);
                    } else {
                        //set callback for Sync current Location
                        LocationHelper.getLocationHelper().getLastLocation(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // locationCheck reads the destination fields at callback time, so
                                // the pin tapped last is used.
                                locationCheck(location);
                            }
                        });
                    }
                } else {
                    final boolean isGpsProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
                    final boolean isNetworkProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (isGpsProviderEnabled && !isNetworkProviderEnabled) {
                        //show dialog to go to setting for WiFi Location
                        DialogUtils.wifiLocationDialog(getActivity(), getString(R.string.settings), new DialogUtils.OnDialogButtonClick() {
                            @Override
                            public void onClick(View view) {
                                intentToSettingForLocation();
                            }
                        }, getString(R.string.dialog_back), null);
                    } else if (!isGpsProviderEnabled) {
                        //GPS provider is off
                        showTurnOnGpsDialog();
                    }
                }
            }
        });

        // A recreated view has a new MapView and starts from an empty map: the map of the old
        // view and its cluster manager are dropped, so setupGoogleMap(null) loads the new map with
        // no extra callback and the next list puts its pins there.
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            mGoogleMap = null;
            mClusterManager = null;
        }

        setupGoogleMap(null);
    }

    /**
     * Needs only fine or coarse permission, while checkLocationPermissions needs both. On older
     * platforms it asks for the fix without any check, and it assumes mGoogleMap is already set
     * when the fix comes back.
     */
    public void onClickLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {

                LocationHelper.getLocationHelper().getAndSaveLastLocation(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            CameraUpdate mCamera = CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_RATIO);
                            mGoogleMap.animateCamera(mCamera);
                        }
                    }
                });
            }
        } else {
            LocationHelper.getLocationHelper().getAndSaveLastLocation(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        CameraUpdate mCamera = CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_RATIO);
                        mGoogleMap.animateCamera(mCamera);
                    }
                }
            });
        }
    }

    /**
     * Chooses a prompt from the provider state. GPS on with the network provider off opens the
     * Wi-Fi dialog, GPS off opens the turn-on dialog, and both providers on shows nothing.
     */
    public void checkHighLocation() {
        final boolean isGpsProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean isNetworkProviderEnabled = LocationHelper.getMyLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsProviderEnabled && !isNetworkProviderEnabled) {
            //show dialog to go to setting for WiFi Location
            DialogUtils.wifiLocationDialog(getActivity(), getString(R.string.settings), new DialogUtils.OnDialogButtonClick() {
                @Override
                public void onClick(View view) {
                    intentToSettingForLocation();
                }
            }, getString(R.string.dialog_back), null);
        } else if (!isGpsProviderEnabled) {
            showTurnOnGpsDialog();
        }
    }

    @Override
    public void onLocationBack(Location location) {
        updateVpStore();
        // The custom button row is shown only after a real fix arrives and is never hidden again
        // here.
        if (location != null) {
            llCustomBtn.setVisibility(View.VISIBLE);
        }
        // Called on every location result, so the my-location layer comes on once permissions are
        // granted, even if the map loaded before that.
        enableGoogleMapMyLocation();

    }

    private void intentToSettingForLocation() {
        // The application-wide flag is set before startActivity, so it is already true when this
        // screen is left for settings.
        CustomApplication.isgoToMapPage = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onFilteredStoresBack(List<Store> stores) {
        // A null list is ignored and leaves the pins, cards and pager state as they were.
        if (stores != null) {
            this.stores = stores;
            destinationLongitude = destinationLatitude = 0;
            // The adapter is created once and later only given the new list, so a recreated view
            // can reuse it.
            if (storeInfoPagerAdapter == null) {
                storeInfoPagerAdapter = new StoreInfoPagerAdapter(getActivity(), getArguments(), this.stores);
                vpStore.setAdapter(storeInfoPagerAdapter);
            } else {
                storeInfoPagerAdapter.setStores(this.stores);
                storeInfoPagerAdapter.notifyDataSetChanged();
            }

            // The wrapper list is reused and cleared, so it always mirrors the latest store list
            // in the same order.
            if (storeWrappers == null) {
                storeWrappers = new ArrayList<>();
            } else {
                storeWrappers.clear();
            }
            for (Store store : this.stores) {
                storeWrappers.add(new StoreWrapper(store));
            }

            // With no cluster manager, the pins are added once the map is ready; if the map is
            // already loaded, the callback runs at once. Later lists only swap the items and
            // recluster.
            if (null == mClusterManager) {
                setupGoogleMap(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        setupClusterManager();
                        mClusterManager.clearItems();
                        mClusterManager.addItems(storeWrappers);
                        mClusterManager.cluster();
                    }
                });
            } else {
                mClusterManager.clearItems();
                mClusterManager.addItems(storeWrappers);
                mClusterManager.cluster();
            }

            // Each new list hides the cards without animation, because the card selected earlier
            // may no longer exist.
            vpStore.setVisibility(View.GONE);
            isVpStoreHidden = true;
        }
    }

    private void setupClusterManager() {
        // Refills stores from storeWrappers so that page indexes match wrapper indexes. This
        // mutates the list that the caller passed in and the adapter holds.
        stores.clear();

        for (int i = 0; i < storeWrappers.size(); i++) {
            stores.add(storeWrappers.get(i).getStore());
        }

        storeInfoPagerAdapter.notifyDataSetChanged();

        if (null == mClusterManager) {
            mClusterManager = new ClusterManager<StoreWrapper>(getActivity(), mGoogleMap);

            // Registered as the camera idle listener so clusters are recomputed when the camera
            // stops. Registered for marker clicks so taps reach the marker collection's listener
            // set below.
            mGoogleMap.setOnCameraIdleListener(mClusterManager);
            mGoogleMap.setOnMarkerClickListener(mClusterManager);

            OwnIconRendered ownIconRendered = new OwnIconRendered(getActivity().getApplicationContext(), mGoogleMap, mClusterManager);
            mClusterManager.setRenderer(ownIconRendered);
            mClusterManager.getMarkerCollection().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The tapped pin's position becomes the directions destination before the
                    // cards are shown.
                    recordCurrentLocation(marker);
                    slideUpVpStore();
                    // Every rendered single-store marker is visited: the tapped one gets the
                    // selected icon and the others are reset, so only one pin is highlighted at a
                    // time.
                    Object[] markers = mClusterManager.getMarkerCollection().getMarkers().toArray();
                    for (int i = 0; i < markers.length; i++) {
                        Marker itemMarker = (Marker) markers[i];
                        if (itemMarker.equals(marker)) {
                            for (int j = 0; j < storeWrappers.size(); j++) {
                                // Matches by exact position, so the pager moves to the first store
                                // at that spot; if no wrapper matches, the page stays as it was.
                                if (itemMarker.getPosition().equals(storeWrappers.get(j).getPosition())) {
                                    vpStore.setCurrentItem(j);
                                    break;
                                }
                            }
                            updateMarkerIcon(itemMarker, true);
                        } else {
                            updateMarkerIcon(itemMarker, false);
                        }
                    }

                    // Returning false lets the map's default marker click behaviour run after this
                    // handler.
                    return false;
                }
            });
        }
    }

    public boolean checkLocationPermissions() {
        //checking self location permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later both fine and coarse permission must be granted; earlier
            // versions grant permissions at install, so it returns true.
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {
                return true;
            }
            return false;

        } else {
            return true;
        }
    }

    /**
     * Launches nothing when lastLocation is null or the screen has gone. If building either part throws, both stay empty
     * strings and the URL is still built.
     */
    public void locationCheck(Location lastLocation) {
        Double longitude = 0.0, latitude = 0.0;

        String myLoc = "";
        String dest = "";
        if (lastLocation != null) {
            try {
                myLoc = this.getMyLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
                dest = this.getDestination(this.destinationLatitude, this.destinationLongitude);
            } catch (Exception ex) {
            }
        }

        //launch Google Maps with directions to the selected store
        if (lastLocation != null) {
            int zoom = 15;
            String addr = "https://maps.google.com/maps?f=d&hl=en&" + myLoc + "&daddr=" + dest + "&zoom=" + String.valueOf(zoom);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
            // Restricting the intent to the Maps app package means resolveActivity below fails,
            // and nothing launches, when that app is not installed.
            intent.setPackage("com.google.android.apps.maps");
            // Verify it resolves
            if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
            }
        }
    }

    public String getMyLocation(Double lat, Double longi) {
        String addr = "";

        // Returns an empty string only when both coordinates are 0 or negative; the URL then has
        // no start address. Example: (-33.8, 151.2) still gives "saddr=-33.8,151.2" because the
        // longitude is positive.
        if (lat > 0 || longi > 0) {
            addr = "saddr=" + lat.toString() + "," + longi;
        }

        return addr;
    }

    public String getDestination(Double destLat, Double destLong) {
        String destination = "Cafe+de+Coral";

        // The default text is kept when both coordinates are 0 or negative, which includes the
        // reset state before any pin is tapped.
        if (destLong > 0 || destLat > 0) {
            destination = destLat.toString() + "," + destLong;
        }

        return destination;
    }

    /**
     * Runs callback against the map: at once if the map exists, otherwise after getMapAsync
     * finishes the setup below. The MapView is created and resumed here so that the async load can
     * start.
     */
    private void setupGoogleMap(final OnMapReadyCallback callback) {
        if (null == mGoogleMap) {
            mapView.onCreate(new Bundle());
            mapView.onResume();
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;

                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // The built-in my-location button and the map toolbar are turned off;
                    // btnMyLocation and btnPath replace them.
                    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

                    LatLng initialPosition = new LatLng(22.3173973, 114.2225989);
                    // The initial camera is placed first; enableGoogleMapMyLocation may then
                    // animate to the user's last fix at ZOOM_RATIO.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initialPosition, 10));

                    // try to get current position
                    enableGoogleMapMyLocation();

                    if (null != callback) {
                        // The callback runs only after the map settings above are applied, so
                        // cluster setup sees a configured map.
                        callback.onMapReady(mGoogleMap);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onMapReady(mGoogleMap);
            }
        }
    }

    private void updateMarkerIcon(Marker marker, boolean isSelected) {
        if (isSelected) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_pin_on));
        } else {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_pin));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mapView) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the helper reports a permission request in progress, the MapView is not resumed
        // here.
        if (!LocationHelper.getLocationHelper().isPermissionProcessing()) {
            if (null != mapView) {
                mapView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != mapView) {
            mapView.onStop();
        }
    }

    /**
     * The MapView goes with the view, so a recreated view does not leave the old one running.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (null != mapView) {
            mapView.onLowMemory();
        }
    }

    /**
     * Needs a loaded map, an attached context and both permissions. It then turns on the map's
     * my-location layer and animates to the last fix when one exists.
     */
    private void enableGoogleMapMyLocation() {
        if (null != mGoogleMap && null != getContext()
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            if (LocationHelper.getLocationHelper().isGrantedGpsPermission(getActivity())
                    && mGoogleMap != null) {
                //set callback
                LocationHelper.getLocationHelper().getLastLocation(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            CameraUpdate mCamera = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_RATIO);
                            mGoogleMap.animateCamera(mCamera);
                        }
                    }
                });
            }
        }
    }

    private void recordCurrentLocation(Marker marker) {
        destinationLatitude = marker.getPosition().latitude;
        destinationLongitude = marker.getPosition().longitude;
    }

    private void slideUpVpStore() {
        // The guard keeps repeated pin taps from replaying the slide-up. fillAfter keeps the row
        // at its end position.
        if (isVpStoreHidden && null != vpStore && null != llCustom) {
            int vpStoreHeight = vpStore.getLayoutParams().height;
            vpStore.setVisibility(View.VISIBLE);
            // The slide starts one pager height below and ends in place. The height comes from the
            // pager's layout params.
            TranslateAnimation animate = new TranslateAnimation(0, 0, vpStoreHeight, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            llCustom.startAnimation(animate);
            isVpStoreHidden = false;
        }
    }

    private void slideDownVpStore() {
        if (!isVpStoreHidden && null != vpStore && null != llCustom) {
            int vpStoreHeight = vpStore.getLayoutParams().height;
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, vpStoreHeight);
            // The pager is hidden only when the animation ends, so it stays visible while it
            // slides down.
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vpStore.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animate.setDuration(500);
            llCustom.startAnimation(animate);
            // The flag is set at once, not at the end of the animation, so a pin tap during the
            // slide-down starts a new slide-up.
            isVpStoreHidden = true;
        }
    }

    private void updateVpStore() {
        // Before the first store list there is no adapter, so there is nothing to refresh.
        if (null != storeInfoPagerAdapter) {
            storeInfoPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return 4;
    }

    /**
     * Shows a cancelable, untitled dialog with a transparent background. Its Turn on button opens
     * location source settings, and OK only closes it.
     */
    private void showTurnOnGpsDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_store_locator_turn_on_gps);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int paddingSide = (int)getResources().getDimension(R.dimen.margin_20_pt);
        int dialogWidth = ImageSizeHelper.getScreenWidth(getActivity());
        // Example: a screen 1080 px wide with a margin that resolves to 40 px gives a dialog 1000
        // px wide.
        dialog.getWindow().getAttributes().width = dialogWidth - (paddingSide * 2);
        ImageView imageView = ((ImageView) dialog.findViewById(R.id.iv_gps));
        // The image height is derived by ImageSizeHelper from the dialog width and a fixed ratio,
        // so the image scales with the screen.
        final int calculatedHeight = ImageSizeHelper.getHeight(dialog.getWindow().getAttributes().width, 0.5601769911504425);
        imageView.getLayoutParams().height = calculatedHeight;

        ((CustomTextView)dialog.findViewById(R.id.btn_turn_on)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        ((CustomTextView)dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
