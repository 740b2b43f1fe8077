/*
 * Lists contact entries in a RecyclerView. initView sets up the list with an empty
 * ContactUsGroupAdapter, and loadContent then requests the list. On an HTTP 200 reply whose parsed
 * returnCode is 1, the contacts are handed to the adapter. Any other reply leaves the list as it
 * was, because onFailure has no body.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ContactUsListRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ContactUsListResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.main.adapter.ContactUsGroupAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends _AbstractMainFragment {

    private RecyclerView rvContactUs;

    private ContactUsGroupAdapter adapter;

    private final static String TAG = ContactUsFragment.class.getSimpleName();

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return ContactUsFragment.newInstance();
            }
        };
    }

    public static Fragment newInstance() {

        ContactUsFragment fragment = new ContactUsFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_contact_us, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();
    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(ContactUsFragment.this);
        ActionBarHelper.setTitle(ContactUsFragment.this, getString(R.string.contact_us));

        rvContactUs = getView().findViewById(R.id.rv_contact_us);
        // A vertical linear layout; the adapter starts empty and is filled only when the reply
        // arrives.
        rvContactUs.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactUsGroupAdapter(getContext());
        rvContactUs.setAdapter(adapter);
    }

    private void loadContent() {

        apiGetContactList();
    }

    /*
        =====================
          API Part
        =====================
     */

    private void apiGetContactList() {
        // Takes a plain Retrofit Callback, so the status check and the parsing happen in this
        // method.
        ApiManager.getContactUsList(new ContactUsListRequest(), new Callback<ContactUsListResponse>() {
            @Override
            public void onResponse(Call<ContactUsListResponse> call, Response<ContactUsListResponse> response) {

                // A reply that is not successful, or a successful one with a code other than 200
                // such as 204, is ignored without any message.
                if (response.isSuccessful() && response.code() == 200) {
                    // ApiResponseHelper.parseResponse turns the raw response into a
                    // ContactUsListResponse before returnCode is read.
                    ContactUsListResponse responseObj = ApiResponseHelper.parseResponse(response, ContactUsListResponse.class);

                    if (responseObj.response.returnCode == 1) {
                        // Hands the contact list to the adapter; refreshing the rows is left to
                        // setContacts.
                        adapter.setContacts(responseObj.response.contacts);
                    } else {
                        // A returnCode other than 1 goes to onFailure with a null Throwable, so
                        // onFailure must accept a null t.
                        onFailure(call, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ContactUsListResponse> call, Throwable t) {
            }
        });
    }
}
