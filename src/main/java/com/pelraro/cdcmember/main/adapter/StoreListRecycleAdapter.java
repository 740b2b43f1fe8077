/*
 * Binds a list of stores into rows that show name, address, transit exit and, when a saved device
 * location exists, the distance to the store. Every row shares one click listener passed in by the
 * caller, while a tap on the distance label opens a directions view built from a fresh location
 * fix. The adapter keeps a reference to the caller's list, so sorting or replacing it changes what
 * the rows show after the next notify call.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Collections;
import java.util.List;

public class StoreListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to format the distance text and to start the directions activity from inside the row
     * listener.
     */
    private Context mContext;
    private List<Store> stores ;

    private View.OnClickListener onClickListener;

    /**
     * The list is kept by reference; setOrderList later sorts this same list in place.
     */
    public StoreListRecycleAdapter(Context context, List<Store> stores,View.OnClickListener onClickListener){
        mContext = context;
        this.stores = stores;
        this.onClickListener = onClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_info,parent,false);
        // Every row goes to the one shared listener, and no position is attached here, so the
        // listener has to tell rows apart from the clicked view.
        view.setOnClickListener(onClickListener);
        return new StoreListViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Store store = stores.get(position);
        StoreListViewHolder storeListViewHolder = new StoreListViewHolder(holder.itemView);
        storeListViewHolder.tvBuilding.setText(store.getName());
        storeListViewHolder.tvAddress.setText(store.getAddress());
        storeListViewHolder.tvStation.setText(store.getMtrExit());
        // The saved location decides the distance block: with none, the block is hidden so that a
        // recycled row does not keep a distance from an earlier store.
        Location current = LocationHelper.getLocationHelper().getSavedLocation();
        if(current != null){
            Location to = new Location("");
            to.setLatitude(store.getLatitude());
            to.setLongitude(store.getLongitude());
            storeListViewHolder.llDistance.setVisibility(View.VISIBLE);
            // Location.distanceTo returns metres as a float, which the helper turns into display
            // text.
            storeListViewHolder.tvDistance.setText( LocationHelper.getDistanceString(mContext,current.distanceTo(to)));
            storeListViewHolder.tvDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without location permission the tap does nothing; with it, a new last-known
                    // fix is requested instead of the saved one, and a null fix also does nothing.
                    if (LocationHelper.getLocationHelper().isGrantedGpsPermission()) {
                        LocationHelper.getLocationHelper().getLastLocation(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {

                                if (location != null){
                                    // Directions run from the fresh fix to the store's
                                    // coordinates; the view intent lets any app that handles the
                                    // maps URI open it.
                                    String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + store.getLatitude() + "," + store.getLongitude();
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            });
        }else storeListViewHolder.llDistance.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * Only swaps the backing list; rows are not redrawn until a notify call such as the one in
     * setOrderList.
     */
    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    /**
     * Sorts by Store's natural order, which also reorders the list the caller passed in, then
     * redraws every row.
     */
    public void setOrderList(){
        Collections.sort(stores);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views by id.
     */
    public class StoreListViewHolder extends RecyclerView.ViewHolder{
        CustomTextView tvBuilding;
        CustomTextView tvAddress;
        CustomTextView tvDistance;
        CustomTextView tvStation;
        LinearLayout llDistance;
        public StoreListViewHolder(View itemView) {
            super(itemView);
            tvBuilding = itemView.findViewById(R.id.tv_building);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            llDistance = itemView.findViewById(R.id.ll_distance);
            tvStation = itemView.findViewById(R.id.tv_station );
        }
    }
}
