/*
 * Pages through a list of stores in a ViewPager, inflating one info card per store with its name,
 * address, exit and distance from the last saved location. The details button opens
 * StoreDetailsFragment with the store written into the shared bundle. Tapping the distance fetches
 * the current location and opens map directions from there to the store. setStores swaps the list;
 * because getItemPosition always returns POSITION_NONE, a following notifyDataSetChanged makes the
 * pager rebuild every page.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.main.fragment.store.StoreDetailsFragment;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class StoreInfoPagerAdapter extends PagerAdapter {

    private FragmentActivity mActivity;
    /**
     * One bundle is shared by every page, so each details tap overwrites the same key with the
     * tapped store before the fragment is built.
     */
    private Bundle bundle;
    private List<Store> stores;

    public StoreInfoPagerAdapter(FragmentActivity activity, Bundle bundle, List<Store> stores) {
        mActivity = activity;
        this.bundle = bundle;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    /**
     * The object is the layout returned by instantiateItem, so it is removed from the container
     * directly.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.view_store_locator_info, container, false);

        // The store is captured as final, so both click listeners act on this page's store even
        // after setStores replaces the list.
        final Store store = stores.get(position);

        LinearLayout btnStoreDetail = layout.findViewById(R.id.btn_store_details);
        btnStoreDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BundleHelper.putGson(bundle, "StoreListResponseDataStore", store);
                FragmentHelper.startChildFragment(mActivity, StoreDetailsFragment.newInstance(bundle));
            }
        });

        TextView tvName = (TextView) layout.findViewById(R.id.tv_building);
        TextView tvAddress = (TextView) layout.findViewById(R.id.tv_address);
        TextView tvStation = (TextView) layout.findViewById(R.id.tv_station);
        LinearLayout llDistance = (LinearLayout) layout.findViewById(R.id.ll_distance);
        TextView tvDistance = (TextView) layout.findViewById(R.id.tv_distance);

        // For a null store the text fields keep their inflated content and the distance row keeps
        // its layout default, while the click listeners are still attached.
        if (store != null) {
            tvName.setText(store.getName());
            tvAddress.setText(store.getAddress());
            tvStation.setText(store.getMtrExit());
            // This uses the saved location rather than a fresh fix, and hides the distance row
            // when none is saved. distanceTo returns metres, which getDistanceString formats for
            // display.
            Location lastLocation = LocationHelper.getLocationHelper().getSavedLocation();
            if (lastLocation != null) {
                Location storeLocation = new Location("");
                storeLocation.setLatitude(store.getLatitude());
                storeLocation.setLongitude(store.getLongitude());
                tvDistance.setText(LocationHelper.getDistanceString(mActivity, lastLocation.distanceTo(storeLocation)));
                llDistance.setVisibility(View.VISIBLE);
            } else {
                llDistance.setVisibility(View.GONE);
            }
        }

        tvDistance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Without GPS permission the tap does nothing. With permission, directions open
                // only when getLastLocation succeeds with a non-null location.
                if (LocationHelper.getLocationHelper().isGrantedGpsPermission()) {
                    LocationHelper.getLocationHelper().getLastLocation(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location lastLocation) {
                            if (lastLocation != null) {

                                // The current position goes in saddr and the store in daddr, each
                                // as a latitude,longitude pair; ACTION_VIEW lets any app that
                                // handles this URL open it.
                                String uri = "http://maps.google.com/maps?f=d&hl=en&saddr="
                                        +lastLocation.getLatitude() +","+ lastLocation.getLongitude()
                                        +"&daddr="
                                        +store.getLatitude()+","+store.getLongitude();
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(uri));
                                mActivity.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });

        container.addView(layout);
        return layout;
    }

    public void setStores(List<Store> stores){
        this.stores=stores;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page survives a data change, so
        // notifyDataSetChanged destroys and re-instantiates all pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which matches what instantiateItem returns.
        return view == object;
    }
}
