/*
 * Shows stores in a vertical, divided list and opens a store's details when a row is tapped. The
 * host supplies stores through onFilteredStoresBack and location updates through onLocationBack.
 * The first list builds the adapter and attaches it, and later lists are swapped into that same
 * adapter. The click listener reads the shared filteredStores field, so row positions always match
 * the most recently supplied list. onCreateView must run before the first onFilteredStoresBack,
 * because building the adapter needs mRecyclerView.
 */
package com.pelraro.cdcmember.main.fragment.store;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.main.adapter.StoreListRecycleAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.ArrayList;
import java.util.List;

public class StoreListViewFragment extends _AbstractMainFragment implements StoreViewPagerFragment {
    public static final String TAG = "StoreListViewFragment";

    private RecyclerView mRecyclerView;
    private StoreListRecycleAdapter mStoreListRecycleAdapter;
    /**
     * Starts empty and is replaced by reference on each update, never merged.
     */
    private List<Store> filteredStores = new ArrayList<>();

    public static StoreListViewFragment newInstance(Bundle bundle) {
        StoreListViewFragment fragment = new StoreListViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passing an empty Bundle here means getArguments() is non-null when the click listener writes
     * the tapped store into it.
     */
    public static StoreListViewFragment newInstance() {
        return newInstance(new Bundle());
    }

    @Override
    protected int setShowBottomBarIndex() {
        return 4;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_store_list_view, null);

        initView(rootView);

        return rootView;
    }

    @Override
    public void onLocationBack(Location location) {
        // A location can arrive before any list does. In that case there is nothing to reorder
        // yet, and a later adapter orders itself at creation if GPS is on.
        if (mStoreListRecycleAdapter != null) {
            mStoreListRecycleAdapter.setOrderList();
        }
    }

    @Override
    public void onFilteredStoresBack(List<Store> filteredStores) {
        this.filteredStores = filteredStores;

        setupStoreListRecycleAdapter();
    }

    private void initView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_store);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_separator));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A recreated view takes the adapter that the fragment kept, if any; later lists swap
        // into it.
        mRecyclerView.setAdapter(mStoreListRecycleAdapter);
    }

    private void setupStoreListRecycleAdapter() {
        if (mStoreListRecycleAdapter == null) {

            mStoreListRecycleAdapter = new StoreListRecycleAdapter(getActivity(),
                    filteredStores, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int itemPosition = mRecyclerView.getChildAdapterPosition(view);
                    // A row tapped while the rows are being rebound has no position yet.
                    if (itemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // This reads the field rather than a captured list, so after a swap it indexes
                    // the same list that setStores gave the adapter.
                    Store store = filteredStores.get(itemPosition);

                    // The store goes into this fragment's own arguments bundle, which is then
                    // handed to the details fragment.
                    Bundle bundle = getArguments();
                    BundleHelper.putGson(bundle, "StoreListResponseDataStore", store);

                    FragmentHelper.startChildFragment(getActivity(), StoreDetailsFragment.newInstance(bundle));
                }
            });
            // This attachment is needed because initView set a null adapter when no list had
            // arrived yet.
            mRecyclerView.setAdapter(mStoreListRecycleAdapter);

            // The list is ordered through setOrderList only when GPS is on; otherwise it keeps the
            // order in which the stores were supplied.
            if (LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
                mStoreListRecycleAdapter.setOrderList();
            }
        } else {
            // The adapter is reused, so its list must be replaced and a full refresh forced.
            mStoreListRecycleAdapter.setStores(filteredStores);
            mStoreListRecycleAdapter.notifyDataSetChanged();
        }
    }

    private void sortListByDistance() {
    }
}
