/*
 * Shows a store search screen that starts fetching every store in the current language from
 * onCreateView and fills the lists when the reply succeeds. fullResultStores holds the server
 * list, resultStores holds the subset the query matches, and recentStores holds the stores whose
 * ids are stored as a JSON list under "StoryHistory" in shared preferences. A query shorter than
 * two characters shows the recent panel, and a longer one shows results matched case-insensitively
 * on name or address. Tapping a row records its id and opens StoreDetailsFragment with the store
 * in the arguments. The API success callback uses views that initView assigns in
 * onActivityCreated.
 */
package com.pelraro.cdcmember.main.fragment.store;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.StoreListRequest;
import com.pelraro.cdcmember.common.model.apiResponse.StoreListResponse;
import com.pelraro.cdcmember.common.model.internal.Store;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchStoreFragment extends _AbstractMainFragment {

    private static final String TAG = SearchStoreFragment.class.getSimpleName();
    /**
     * Backs ResultAdapter and is only cleared and refilled, never reassigned, so the adapter
     * created at construction keeps reading the same list.
     */
    protected List<Store> resultStores = new ArrayList<>();
    /**
     * Unfiltered copy of the server list and the source for both filter and loadHistory.
     */
    protected List<Store> fullResultStores = new ArrayList<>();
    private List<Store> recentStores = new ArrayList<>();
    /**
     * Store ids opened so far. loadHistory replaces it with the list parsed from preferences, and
     * saveHistory writes it back whole.
     */
    private List<String> historyIDs = new ArrayList<>();
    private ListView lvResultStore;
    private TextView tvCancelBtn;
    private RelativeLayout rlNearby;
    private EditText etSearch;
    private ListView lvRecentStore;
    /**
     * Both adapters read the fragment's lists directly, so they show a change once
     * notifyDataSetChanged is called.
     */
    private ResultAdapter resultAdapter = new ResultAdapter();
    private RecentAdapter recentAdapter = new RecentAdapter();
    private LinearLayout ll_main_recent, ll_result;
    private TextView tvNofind, tvNofind2;

    /**
     * Each call to the factory builds a new fragment through newInstance.
     */
    public static FragmentFactory getFragmentFactory() {

        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {

                return newInstance();
            }
        };
    }

    /**
     * An empty Bundle is set so that openStoreDetail can reuse getArguments() as the details
     * screen's arguments without it being null.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        SearchStoreFragment fragment = new SearchStoreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(),"homepage_when_log_in_search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_store_suggested, null);
        // The reply is handled in apiGetStoreList's callback, which sets the adapter on
        // lvResultStore and so needs initView to have run.
        apiGetStoreList();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    protected void initView() {
        tvNofind = getView().findViewById(R.id.tv_not_found);
        tvNofind2 = getView().findViewById(R.id.tv_not_found2);
        lvResultStore = getView().findViewById(R.id.lv_result_store);
        lvRecentStore = getView().findViewById(R.id.lv_recent_store);
        // Only the recent list gets its adapter here. The result list gets its adapter once store
        // data arrives.
        lvRecentStore.setAdapter(recentAdapter);
        lvResultStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStoreDetail(resultStores.get(position));
            }
        });
        lvRecentStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStoreDetail(recentStores.get(position));
            }
        });

        ll_main_recent = (LinearLayout) getView().findViewById(R.id.ll_main_recent);
        ll_result = (LinearLayout) getView().findViewById(R.id.ll_result);
        rlNearby = (RelativeLayout) getView().findViewById(R.id.rl_nearby);
        rlNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) (getActivity())).gotoMap();
            }
        });
        tvCancelBtn = getView().findViewById(R.id.tv_cancel_btn);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                onBackButtonClick();
            }
        });
        // With no stored history both "not found" texts start visible. Otherwise both start hidden
        // until afterTextChanged recounts.
        if (SharedPreferencesHelper.get("StoryHistory", "").equals("")) {
            tvNofind.setVisibility(View.VISIBLE);
            tvNofind2.setVisibility(View.VISIBLE);
        } else {

            tvNofind.setVisibility(View.GONE);
            tvNofind2.setVisibility(View.GONE);
        }
        etSearch = (EditText) getView().findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two characters is the threshold. For example, "c" shows the recent panel and
                // restores the full list, while "ce" hides it and shows the stores whose name or
                // address contains "ce".
                if (etSearch.getText().toString().length() < 2) {
                    ll_main_recent.setVisibility(View.VISIBLE);
                    ll_result.setVisibility(View.GONE);
                    // loadHistory refreshes recent entries, and filter("") puts every store back
                    // into resultStores, ready for the next query.
                    loadHistory();
                    filter("");
                } else {
                    ll_main_recent.setVisibility(View.GONE);
                    ll_result.setVisibility(View.VISIBLE);
                    filter(etSearch.getText().toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so these counts reflect the panel and
                // filter just applied. The recent list's adapter is recentAdapter.
                if (lvRecentStore.getAdapter().getCount() != 0) {
                    tvNofind.setVisibility(View.GONE);
                } else {
                    tvNofind.setVisibility(View.VISIBLE);

                }
                if (resultAdapter.getCount() != 0) {
                    tvNofind2.setVisibility(View.GONE);
                } else {
                    tvNofind2.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private void loadContent() {
        loadHistory();
    }

    /**
     * Shows the loading dialog and requests the store list in the language LanguageManager reports
     * for this context.
     */
    private void apiGetStoreList() {
        showLoadingDialog();

        StoreListRequest request = new StoreListRequest(LanguageManager.getLang(getContext()));
        ApiManager.getStoreList(request, new CustomCallBack<StoreListResponse>() {
            @Override
            public void onSuccess(Response<StoreListResponse> rawResponse) {
                StoreListResponse response = ApiResponseHelper.parseResponse(rawResponse, StoreListResponse.class);
                // On failure both lists keep their old contents. The loading dialog closes in
                // onFinish, whatever the reply, or with none.
                if (response.isSuccess()) {
                    fullResultStores.clear();
                    resultStores.clear();
                    // The same server list fills both the master copy and the displayed results,
                    // so every store shows before any query.
                    fullResultStores.addAll(response.getResponse().getData().getStores());
                    resultStores.addAll(response.getResponse().getData().getStores());
                    // The result adapter is attached only now, so the result list stays empty
                    // until the first successful reply.
                    lvResultStore.setAdapter(resultAdapter);
                    // History can only be matched once fullResultStores is filled, so recent
                    // stores are loaded after the copy.
                    loadContent();
                }
            }

            @Override
            protected void onFinish(Call<StoreListResponse> call) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Rebuilds resultStores in place from fullResultStores. An empty query copies everything.
     * Otherwise a store is kept if its lower-cased address or name contains the lower-cased query,
     * so "CENT" keeps a store named "Central". With no stores loaded the result is empty either
     * way.
     */
    private synchronized void filter(String query) {
        resultStores.clear();
        if (query.isEmpty() || fullResultStores.size() <= 0) {
            resultStores.addAll(fullResultStores);
        } else {
            for (Store item : fullResultStores) {
                if (item.getAddress().toLowerCase().contains(query.toLowerCase()) || item.getName().toLowerCase().contains(query.toLowerCase())) {
                    resultStores.add(item);
                }
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the keyboard, records the store in history, then writes the store into this fragment's
     * own argument bundle under "StoreListResponseDataStore". StoreDetailsFragment reads that key.
     */
    private void openStoreDetail(Store store) {
        ((MainActivity) (getActivity())).hideKeyboard();
        saveHistory(store);
        Bundle bundle = getArguments();
        BundleHelper.putGson(bundle, "StoreListResponseDataStore", store);
        FragmentHelper.startChildFragment(getActivity(), StoreDetailsFragment.newInstance(bundle));
    }

    /**
     * Appends the id only if it is absent, so ids keep first-opened order without duplicates. For
     * example, ["12"] plus store "7" gives ["12","7"], and opening "12" again leaves it unchanged.
     * The whole list is saved as JSON on every call.
     */
    private void saveHistory(Store store) {
        if (historyIDs.isEmpty()) {
            historyIDs.add(store.getId());
        } else {
            if (!historyIDs.contains(store.getId())) {
                historyIDs.add(store.getId());
            }
        }
        SharedPreferencesHelper.save("StoryHistory", new Gson().toJson(historyIDs));
    }

    /**
     * Does nothing when no history is stored, leaving recentStores as it was.
     */
    private void loadHistory() {
        if (!SharedPreferencesHelper.get("StoryHistory", "").equals("")) {
            recentStores.clear();
            Type stringListType = new TypeToken<List<String>>() {
            }.getType();
            historyIDs = BundleHelper.gson.fromJson(SharedPreferencesHelper.get("StoryHistory", ""), stringListType);
            // Match against all stores, not the currently filtered results
            for (int i = 0; i < fullResultStores.size(); i++) {
                // recentStores follows the order of the server list, not the order of opening.
                // Stored ids that match no current store are not shown but stay in historyIDs.
                if (historyIDs.contains(fullResultStores.get(i).getId())) {
                    recentStores.add(fullResultStores.get(i));
                }
            }
            recentAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return 6;
    }

    /**
     * Rows use item_search_store, showing each result's name and address, and getView inflates a
     * new row on each call.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultStores.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_store, null);
            TextView tvBuilding = (TextView) convertView.findViewById(R.id.tv_building);
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            tvBuilding.setText(resultStores.get(position).getName());
            tvAddress.setText(resultStores.get(position).getAddress());
            return convertView;
        }
    }

    /**
     * Uses the same row layout as ResultAdapter but sets the icon view "it" visible for each
     * recent store.
     */
    class RecentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recentStores.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_store, null);
            TextView tvBuilding = (TextView) convertView.findViewById(R.id.tv_building);
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            IconFontTextView it = (IconFontTextView) convertView.findViewById(R.id.it);
            it.setVisibility(View.VISIBLE);
            tvBuilding.setText(recentStores.get(position).getName());
            tvAddress.setText(recentStores.get(position).getAddress());
            return convertView;
        }
    }
}
