/*
 * Shows a checklist of districts grouped by location, backed by one StoreFilter held on the
 * application object, and fetches that filter from the location API only when none is stored yet.
 * Ticking a row changes only each district's display check state. The search button copies display
 * state into search state and goes back, while the cross button copies search state back into
 * display state before going back, so leaving by the cross discards the edits. setupElvFilter
 * needs the stored filter, since the adapter, click handler, button count and group expansion all
 * read it.
 */
package com.pelraro.cdcmember.main.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.LocationRequest;
import com.pelraro.cdcmember.common.model.apiResponse.LocationResponse;
import com.pelraro.cdcmember.common.model.internal.StoreFilter;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.StoreFilterExpandableListAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFilterFragment extends _AbstractMainFragment {
    public static final String TAG = "StoreFilterFragment";

    private ExpandableListView elvFilter;
    private CustomTextView btnSearch;

    private StoreFilterExpandableListAdapter storeFilterExpandableListAdapter;

    /**
     * Arguments are an empty Bundle; the screen reads all its state from the application-wide
     * filter, not from arguments.
     */
    public static StoreFilterFragment newInstance() {
        Bundle args = new Bundle();

        StoreFilterFragment fragment = new StoreFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not applied
        // against a container.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_store_filter, null);

        initView(view);

        // A stored filter is reused as it stands, so the checks from the last visit stay. Without
        // one, the list stays empty until the API reply arrives.
        if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
            setupElvFilter();
        } else {
            apiGetLocationList();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The action bar is set up here rather than in onCreateView, once the host activity has
        // been created.
        initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "store_locator_list_view_filter");
    }

    private void initActionBar() {
        ActionBarHelper.setTitle(this, getString(R.string.title_store_filter));

        IconFontTextView btnLeft = ActionBarHelper.getBtnLeft(this);
        btnLeft.setText(getString(R.string.icon_cross));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
                    //When click cross btn, we should display as previous search states, so synchronize.
                    CustomApplication.getApplication().getGlobalStoreFilter()
                            .synCheckedForDisplayAsCheckedForSearch();
                }
                getActivity().onBackPressed();
            }
        });

        // The right-hand action bar button resets the checks instead of leaving the screen.
        CustomTextView textBtnRight = ActionBarHelper.getTextBtnRight(this);
        textBtnRight.setText(getString(R.string.btn_reset));
        textBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetElvFilter();
            }
        });
    }

    private void initView(View view) {
        elvFilter = (ExpandableListView) view.findViewById(R.id.elv_store_filter);

        btnSearch = (CustomTextView) view.findViewById(R.id.btn_store_filter_search);
        // The search label is a format string with one integer, so before any filter loads it
        // reads with a count of 0.
        String sResBtnSearch = String.format(getString(R.string.btn_search), 0);
        btnSearch.setText(sResBtnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
                    //When click search btn, the displayed states become the search states, so synchronize.
                    CustomApplication.getApplication().getGlobalStoreFilter()
                            .synCheckedForSearchAsCheckedForDisplay();
                }
                getActivity().onBackPressed();
            }
        });
    }

    private void apiGetLocationList() {
        LocationRequest locationRequest = new LocationRequest(LanguageManager.getLang(getContext()));
        ApiManager.getLocationList(locationRequest, new Callback<LocationResponse>() {
            @Override
            public void onResponse(@NonNull Call<LocationResponse> call, @NonNull Response<LocationResponse> response) {
                LocationResponse locationResponse = ApiResponseHelper.parseResponse(response, LocationResponse.class);

                // On an unsuccessful response or a failed call, no filter is stored. The list
                // stays empty and the button keeps its 0 count. A reply that comes after the
                // screen has gone stores none either, so the next filter screen fetches again.
                if (locationResponse.isSuccess() && getActivity() != null) {
                    // The filter is built from the reply data and stored on the application, so it
                    // outlives this screen and other screens can read its checked district ids.
                    StoreFilter storeFilter = new StoreFilter(getActivity(), locationResponse.getResponse().getData());
                    CustomApplication.getApplication().setGlobalStoreFilter(storeFilter);

                    // Setup runs only after the filter is stored, because setupElvFilter reads it
                    // back from the application.
                    setupElvFilter();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LocationResponse> call, @NonNull Throwable t) {
            }
        });
    }

    private void setupElvFilter() {
        // The click handler below uses this captured instance, not a fresh read of the
        // application's filter.
        final StoreFilter storeFilter = CustomApplication.getApplication().getGlobalStoreFilter();
        storeFilterExpandableListAdapter = new StoreFilterExpandableListAdapter(getActivity(), storeFilter);
        elvFilter.setAdapter(storeFilterExpandableListAdapter);

        elvFilter.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tapped row's check icon is changed in place, so it updates at once without a
                // redraw of the whole list.
                IconFontTextView ivCheck = (IconFontTextView) v.findViewById(R.id.tv_check);

                // groupPosition indexes the filter's locations and childPosition that location's
                // districts, so the adapter must list them in the same order.
                StoreFilter.District district = storeFilter.getLocations().get(groupPosition).getDistricts().get(childPosition);
                if (!district.isCheckedForDisplay()) {
                    ivCheck.setText(getString(R.string.icon_checked));
                    ivCheck.setTextColor(getResources().getColor(R.color.colorMainOrange));
                    district.setCheckedForDisplay(true);
                } else {
                    ivCheck.setText(getString(R.string.icon_check_off));
                    ivCheck.setTextColor(getResources().getColor(R.color.colorGrayOne));
                    district.setCheckedForDisplay(false);
                }

                // A district flagged for the check-all function sets every district of its
                // location to its own new state. The whole list is then redrawn, because other
                // rows changed too.
                if (district.isForCheckAllDistrictsFunction()) {
                    district.getLocation().checkedAllDistricts(district.isCheckedForDisplay());
                    storeFilterExpandableListAdapter.notifyDataSetChanged();
                }

                updateBtnSearchText();

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        updateBtnSearchText();

        expandElvFilterGroups();
    }

    /**
     * A stored filter implies setupElvFilter has run and created the adapter, so the guard also
     * keeps notifyDataSetChanged off a null adapter.
     */
    private void resetElvFilter() {
        if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
            CustomApplication.getApplication().getGlobalStoreFilter().resetAllCheckedDistricts();
            storeFilterExpandableListAdapter.notifyDataSetChanged();

            updateBtnSearchText();
        }
    }

    private void updateBtnSearchText() {
        if (CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
            // The label counts districts checked for display, not for search. For example, three
            // ticked rows give a count of 3 even before search is pressed.
            int countSelectedDistricts = CustomApplication.getApplication().getGlobalStoreFilter().getAllCheckedForDisplayCount();
            String sResBtnSearch = String.format(getString(R.string.btn_search), countSelectedDistricts);
            btnSearch.setText(sResBtnSearch);
        }
    }

    private void expandElvFilterGroups() {
        // The loop opens the groups whose positions the filter lists. Groups not listed are left
        // in whatever state they are in.
        if (elvFilter != null && CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
            List<Integer> groupsShouldExpand = CustomApplication.getApplication().getGlobalStoreFilter().getGroupsShouldExpand();

            for (int i : groupsShouldExpand) {
                elvFilter.expandGroup(i);
            }
        }
    }
}
