/*
 * Displays the member's stored profile as read-only text and a survey form in which each answer is
 * picked from a list dialog, then submits the answers and refreshes the profile. initView must run
 * first, because it creates the shared SurveyRequest and binds every picker; each picker both
 * fills its EditText and writes a 1-based code into that request. Submitting runs
 * checkHasEmptyField, which flags every blank field and scrolls the form; only when nothing is
 * blank does apiPostSurvey post the request. After a "success" reply, apiPostSurvey reloads the
 * member profile into the application and then shows a thank-you dialog.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ProfileRequest;
import com.pelraro.cdcmember.common.model.apiRequest.SurveyRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ProfileResponse;
import com.pelraro.cdcmember.common.model.apiResponse.SurveyResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.CdcSurvey;
import com.pelraro.cdcmember.common.model.internal.Survey;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileSurveyFragment extends _AbstractMainFragment implements View.OnClickListener {
    public static final String TAG = "ProfileSurveyFragment";
    /**
     * Stays -1 until the month dialog reports a choice; after that it holds the 0-based month
     * index passed to Utils.getDayItems.
     */
    private int monthItemIndex = -1;
    /**
     * Created fresh by initView, so answers do not survive a rebuild of the view; all picker
     * callbacks and setMonthDayDate write into this one object.
     */
    private SurveyRequest surveyRequest;
    private CdcSurvey cdcSurvey;
    private CdcMemberProfile cdcMemberProfile;
    private ScrollView scroll_view;
    private EditText etBirthdayMM, etBirthdayDD, etGender, etEducation, etMaritalStatus, etAge, etFavouriteDish, etInput, etDistrictYouLiveIn, etDistrictYouWorkIn, etOccupation, etMonthlyIncome;
    /**
     * Set by checkHasEmptyField when the first blank field found is one of the last three; onClick
     * reads it once and clears it.
     */
    private boolean scrolltoBottom = false;
    private int errorScrollHeight = 0;

    /**
     * Rebinds the day picker to the day list of the chosen month, replacing any earlier listener.
     * Picking day index 14 after month index 1 stores BirthdayDate 15.
     */
    public void setMonthItemIndex(int monthItemIndex) {
        this.monthItemIndex = monthItemIndex;
        if (etBirthdayDD != null) {
            // Defaults the date to 1 so the request holds a day while the day field is blank. The
            // month listener clears etBirthdayDD first, and validation still blocks submit until a
            // day is picked.
            surveyRequest.BirthdayDate = 1;
            showListDialogWithSetValue(etBirthdayDD, Utils.getDayItems(monthItemIndex), getResources().getString(R.string.days), new CustomDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    surveyRequest.BirthdayDate = which + 1;
                }
            });
        }
    }

    /**
     * Each getFragment call builds a new instance through newInstance.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return ProfileSurveyFragment.newInstance();
            }
        };
    }

    /**
     * The arguments bundle is empty; the screen takes no parameters.
     */
    public static Fragment newInstance() {
        ProfileSurveyFragment f = new ProfileSurveyFragment();
        Bundle b = new Bundle();

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the view is not attached here; the fragment framework adds the
        // returned view to its container.
        return inflater.inflate(R.layout.fragment_setting_profile_survey, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view under "setting_profile" each time the fragment resumes, not only
        // on first display.
        CustomApplication.trackerScreenView(getActivity(), "setting_profile");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because getView() is already set after onCreateView, and every findViewById in
        // initView depends on it.
        initView();
    }

    protected void initView() {
        surveyRequest = new SurveyRequest();

        ActionBarHelper.setTitle(this, getString(R.string.profile));

        ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Button btnSubmit = getView().findViewById(R.id.tv_btn_submit);
        btnSubmit.setOnClickListener(this);
        scroll_view = getView().findViewById(R.id.scroll_view);

        // The profile fields below are read without null checks, so the application's
        // cdcMemberProfile and its profile must already be loaded when this screen opens.
        cdcMemberProfile = CustomApplication.getApplication().cdcMemberProfile;

        CustomTextView tv_octopus_value = (CustomTextView) getView().findViewById(R.id.tv_octopus_value);
        tv_octopus_value.setText(cdcMemberProfile.profile.octopusCardNo);

        CustomTextView tv_title_value = (CustomTextView) getView().findViewById(R.id.tv_title_value);
        tv_title_value.setText(cdcMemberProfile.profile.title);

        CustomTextView tv_first_name_value = (CustomTextView) getView().findViewById(R.id.tv_first_name_value);
        tv_first_name_value.setText(cdcMemberProfile.profile.firstName);

        CustomTextView tv_last_name_value = (CustomTextView) getView().findViewById(R.id.tv_last_name_value);
        tv_last_name_value.setText(cdcMemberProfile.profile.lastName);

        CustomTextView tv_email_value = (CustomTextView) getView().findViewById(R.id.tv_email_value);
        tv_email_value.setText(cdcMemberProfile.profile.email);

        CustomTextView tv_mobile_value = (CustomTextView) getView().findViewById(R.id.tv_mobile_value);
        tv_mobile_value.setText(cdcMemberProfile.profile.memberPhoneNumber);

        cdcMemberProfile = CustomApplication.getApplication().cdcMemberProfile;
        etBirthdayMM = (EditText) getView().findViewById(R.id.et_birthday_mm);
        // Uses the plain showListDialog because a month pick needs more steps. It clears the stale
        // day and rebinds the day list (which resets BirthdayDate to 1), then shows the month
        // name. Index 0 sends BirthdayMonth 1.
        showListDialog(etBirthdayMM, CdcSurvey.getLocalizationItems(Survey.monthItems), getString(R.string.months), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etBirthdayDD.setText(null);
                setMonthItemIndex(which);
                etBirthdayMM.setText(CdcSurvey.getLocalizationItems(Survey.monthItems)[which]);
                surveyRequest.BirthdayMonth = which + 1;
            }
        });

        etBirthdayDD = (EditText) getView().findViewById(R.id.et_birthday_dd);
        // A stored birthday needs both parts non-zero. This call comes after the month listener is
        // attached because setOnClickListener makes a view clickable, and setMonthDayDate then
        // turns that off.
        if (cdcMemberProfile.profile.birthdayMonth != 0 && cdcMemberProfile.profile.birthdayDate != 0) {
            setMonthDayDate(new EditText[]{etBirthdayMM, etBirthdayDD}, new String[]{String.valueOf(cdcMemberProfile.profile.birthdayMonth), String.valueOf(cdcMemberProfile.profile.birthdayDate)});
        }

        etGender = (EditText) getView().findViewById(R.id.et_gender);
        // Like every list field below, the code is which + 1, so the first item sends 1. The label
        // itself is written by showListDialogWithSetValue.
        showListDialogWithSetValue(etGender, CdcSurvey.getLocalizationItems(Survey.genderItem), getString(R.string.gender), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.Gender = which + 1;
            }
        });

        etEducation = (EditText) getView().findViewById(R.id.et_education);
        showListDialogWithSetValue(etEducation, CdcSurvey.getLocalizationItems(Survey.educationItems), getString(R.string.education), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.EducationLevel = which + 1;
            }
        });

        etMaritalStatus = (EditText) getView().findViewById(R.id.et_marital_status);
        showListDialogWithSetValue(etMaritalStatus, CdcSurvey.getLocalizationItems(Survey.maritalStatusItems), getString(R.string.marital_status), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.MaritalStatus = which + 1;
            }
        });

        etAge = (EditText) getView().findViewById(R.id.et_age);
        showListDialogWithSetValue(etAge, CdcSurvey.getLocalizationItems(Survey.ageItems), getString(R.string.age), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.Age = which + 1;
            }
        });

        // Free-text box for the "other" favourite dish. It is the one EditText that the recursive
        // checkHasEmptyField skips.
        etInput = (EditText) getView().findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit mirrors the free text into the favourite-dish field and the request,
                // as the last ("other") answer. etFavouriteDish is assigned just below; it has to
                // be set before the user can type.
                etFavouriteDish.setText(s.toString());
                surveyRequest.OtherFavoriteDish = s.toString();
                // The item count equals the 1-based code of the last, "other", item, the same
                // value that the dish dialog stores as which + 1. With 6 items, the code is 6. Any
                // typing overrides an earlier non-"other" pick.
                surveyRequest.FavoriteDish = Survey.getLocalizationItems(getContext(), Survey.favouriteDishItems).length;
            }
        });
        etFavouriteDish = (EditText) getView().findViewById(R.id.et_favourite_dish);
        showListDialogWithSetValue(etFavouriteDish, CdcSurvey.getLocalizationItems(Survey.favouriteDishItems), getString(R.string.favourite_dish), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

                // The last item means "other": take the free-text input and show the keyboard for it
                if (which == Survey.getLocalizationItems(getContext(), Survey.favouriteDishItems).length - 1) {
                    etFavouriteDish.setText(etInput.getText());
                    surveyRequest.OtherFavoriteDish = etInput.getText().toString();
                    surveyRequest.FavoriteDish = which + 1;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is forced open only when the free-text box actually takes
                    // focus.
                    if (etInput.requestFocus()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                } else {
                    // Clears the free text from the request so a stale "other" answer is not sent
                    // with a listed dish; etInput keeps its text.
                    surveyRequest.OtherFavoriteDish = "";
                    surveyRequest.FavoriteDish = which + 1;
                }
            }
        });

        etDistrictYouLiveIn = (EditText) getView().findViewById(R.id.et_district_live_in);
        showListDialogWithSetValue(etDistrictYouLiveIn, CdcSurvey.getLocalizationItems(Survey.liveInItems), getString(R.string.district_you_live_in), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.DistrictYouLiveIn = which + 1;
            }
        });

        etDistrictYouWorkIn = (EditText) getView().findViewById(R.id.et_district_work_in);
        showListDialogWithSetValue(etDistrictYouWorkIn, CdcSurvey.getLocalizationItems(Survey.workInItems), getString(R.string.district_you_work_in), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.DistrictYouWorkIn = which + 1;
            }
        });

        etOccupation = (EditText) getView().findViewById(R.id.et_occupation);
        showListDialogWithSetValue(etOccupation, CdcSurvey.getLocalizationItems(Survey.occupationItems), getString(R.string.occupation), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.Occupation = which + 1;
            }
        });

        etMonthlyIncome = (EditText) getView().findViewById(R.id.et_monthly_income);
        showListDialogWithSetValue(etMonthlyIncome, CdcSurvey.getLocalizationItems(Survey.monthlyIncomeItems), getString(R.string.household_monthly_income_hkd), new CustomDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                surveyRequest.HouseholdIncome = which + 1;
            }
        });

    }

    /**
     * Writes the picked label into the field before calling back, and that non-empty text is what
     * checkHasEmptyField tests. The callback gets only the index and maps it to a request code.
     */
    private void showListDialogWithSetValue(final EditText et, final CharSequence[] items, final String title, final CustomDialogClickListener onDialogClick) {
        showListDialog(et, items, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et.setText(items[which]);
                onDialogClick.onDialogClick(which);
            }
        });
    }

    /**
     * Only installs a click listener; the dialog is built on each click. The items array is
     * captured now, so a new list needs a new call, as setMonthItemIndex does for days.
     */
    private void showListDialog(EditText et, final CharSequence[] items, final String title, final DialogInterface.OnClickListener onClick) {
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showItemListDialog(getContext(), items, title, onClick);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_submit:
                if (checkHasEmptyField()) {
                    // When the first blank field lies above the last three, the form scrolls to
                    // the height of ll_test instead of to the exact field.
                    int scrollY = getView().findViewById(R.id.ll_test).getHeight();
                    if (scrolltoBottom) {
                        // 10000 is beyond the content height, and ScrollView clamps the target, so
                        // this lands at the bottom where the last three fields are.
                        scroll_view.smoothScrollTo(0, 10000);
                        scrolltoBottom = false;
                    } else {
                        scroll_view.smoothScrollTo(0, scrollY);
                        scrolltoBottom = false;
                    }
                } else {
                    apiPostSurvey();
                }
                break;
        }
    }

    /**
     * Checks every field instead of stopping at the first, so each error row is shown or hidden on
     * each submit. hasFocused marks the first blank field in form order; only when that field is
     * one of the last three does it set scrolltoBottom.
     */
    private Boolean checkHasEmptyField() {
        Boolean hasEmpty = false;
        boolean hasFocused = false;

        if (etBirthdayMM.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_birthday_error).setVisibility(View.VISIBLE);
            etBirthdayMM.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_birthday_error).setVisibility(View.GONE);
        }

        if (etBirthdayDD.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_birthday_error).setVisibility(View.VISIBLE);
            etBirthdayDD.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_birthday_error).setVisibility(View.GONE);
        }

        if (etGender.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_gender_error).setVisibility(View.VISIBLE);
            etGender.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_gender_error).setVisibility(View.GONE);
        }

        if (etEducation.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_education_error).setVisibility(View.VISIBLE);
            etEducation.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_education_error).setVisibility(View.GONE);
        }

        if (etMaritalStatus.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_marital_error).setVisibility(View.VISIBLE);
            etMaritalStatus.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_marital_error).setVisibility(View.GONE);
        }

        if (etAge.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_age_error).setVisibility(View.VISIBLE);
            etAge.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_age_error).setVisibility(View.GONE);
        }

        if (etFavouriteDish.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_favourite_error).setVisibility(View.VISIBLE);
            etFavouriteDish.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_favourite_error).setVisibility(View.GONE);
        }

        if (etDistrictYouLiveIn.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_district_error).setVisibility(View.VISIBLE);
            etDistrictYouLiveIn.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_district_error).setVisibility(View.GONE);
        }

        // The first empty field among the last ones is near the bottom of the form
        if (etDistrictYouWorkIn.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_district_work_error).setVisibility(View.VISIBLE);
            etDistrictYouWorkIn.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
                scrolltoBottom = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_district_work_error).setVisibility(View.GONE);
        }

        if (etOccupation.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_occupation_error).setVisibility(View.VISIBLE);
            etOccupation.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
                scrolltoBottom = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_occupation_error).setVisibility(View.GONE);
        }

        if (etMonthlyIncome.getText().toString().isEmpty()) {
            getView().findViewById(R.id.ll_monthly_error).setVisibility(View.VISIBLE);
            etMonthlyIncome.clearFocus();
            if (!hasFocused) {
                hasFocused = true;
                scrolltoBottom = true;
            }
            hasEmpty = true;
        } else {
            getView().findViewById(R.id.ll_monthly_error).setVisibility(View.GONE);
        }

        // True if at least one field was blank; the request is sent only when this is false.
        return hasEmpty;
    }

    /**
     * Shows the error row for a blank field but never hides it again, and it does not trim the
     * text.
     */
    public boolean isEditTxtEmpty(EditText et, LinearLayout error_ll) {
        if (et.getText().toString().isEmpty()) {
            error_ll.setVisibility(View.VISIBLE);
            return true;
        } else return false;
    }

    /**
     * Walks the view tree depth-first and returns true at the first EditText, other than etInput,
     * whose trimmed text is empty. Unlike the field-by-field check, this overload shows no errors
     * and treats whitespace-only text as blank.
     */
    private Boolean checkHasEmptyField(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (checkHasEmptyField((ViewGroup) child)) {
                    return true;
                }
            } else if (child instanceof EditText) {
                EditText et = (EditText) child;
                if (et != etInput) {
                    if (et.getText().toString().trim().isEmpty()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The loading dialog opened here is closed on several paths (the 222 branch, the end of
     * onSuccess, onFinish and the profile callbacks), so closeLoadingDialog has to tolerate
     * repeated calls.
     */
    private void apiPostSurvey() {
        showLoadingDialog();

        ApiManager.postSurvey(surveyRequest, new CustomCallBack<SurveyResponse>() {
            @Override
            public void onSuccess(Response<SurveyResponse> callbackResponse) {
                SurveyResponse body = callbackResponse.body();
                // Return code 222 shows the error_222 dialog. Confirming it logs the member out
                // and opens HomeFragment, but only if a login is still active.
                if (body.response.returnCode == 222) {
                    closeLoadingDialog();
                    DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getResources().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                        @Override
                        public void onClick(View v) {
                            if (CustomApplication.isLogin()) {
                                CdcMemberToken.logout();
                                FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                            }
                        }
                    });
                    return;
                }
                // Only the exact message "success" moves on to reloading the profile; any other
                // message just closes the loading dialog.
                if (body.response.message.equals("success")) {
                    ProfileRequest request = new ProfileRequest();
                    // Logs the step name before the profile request.
                    L.e(ProfileSurveyFragment.class.getName() + "---apiGetProfile");

                    ApiManager.getMemberProfile(request, new CustomCallBack<ProfileResponse>() {
                        @Override
                        public void onSuccess(Response<ProfileResponse> callbackResponse) {
                            ProfileResponse body = callbackResponse.body();
                            // A null body, a null response or any return code other than 1 counts
                            // as failure. Only 222 gets a dialog; other failures close the loading
                            // dialog silently.
                            if (body == null || body.response == null || body.response.returnCode != 1) {
                                closeLoadingDialog();

                                if (body != null && body.response != null && body.response.returnCode == 222) {
                                    DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                                        @Override
                                        public void onClick(View v) {
                                            if (CustomApplication.isLogin()) {
                                                CdcMemberToken.logout();
                                                FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                                            }
                                        }
                                    });

                                }
                                return;
                            }

                            // Replaces the application-wide profile so other screens read the data
                            // just saved by the survey.
                            CustomApplication.getApplication().cdcMemberProfile = body.response.cdcMemberProfile;

                            // The thank-you dialog appears only after the profile has been stored,
                            // and its close button leads to the my-profile section.
                            DialogUtils.InfoDialog(getActivity(), getResources().getString(R.string.thankyou_msg_for_survey), getResources().getString(R.string.close), new DialogUtils.OnDialogButtonClick() {
                                @Override
                                public void onClick(View v) {
                                    gotoFragment(Constant.SECTION_MYPROFILE, true);
                                }
                            });
                        }
                    });
                }
                closeLoadingDialog();
            }

            @Override
            protected void onFinish(Call<SurveyResponse> call) {
                closeLoadingDialog();
            }
        });

    }

    /**
     * Pairs each field with the value at the same index: index 0 is the month, and every later
     * index is the date. Profile values 3 and 14 show "3" and "14" and set BirthdayMonth 3 and
     * BirthdayDate 14. The grey, non-clickable fields show numbers, not month names. Values must
     * parse as integers, or Integer.parseInt throws.
     */
    public void setMonthDayDate(EditText[] et, String[] value) {
        for (int i = 0; i < et.length; i++) {
            EditText editText = et[i];
            editText.setText(value[i]);
            editText.setTextColor(Color.parseColor("#A1A1A1"));
            editText.setClickable(false);
            editText.setLongClickable(false);
            if (i == 0) {
                surveyRequest.BirthdayMonth = Integer.parseInt(value[i]);
            } else {
                surveyRequest.BirthdayDate = Integer.parseInt(value[i]);
            }
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    /**
     * Receives only the chosen index, because showListDialogWithSetValue has already put the label
     * in the field.
     */
    interface CustomDialogClickListener {
        void onDialogClick(int which);
    }
}
