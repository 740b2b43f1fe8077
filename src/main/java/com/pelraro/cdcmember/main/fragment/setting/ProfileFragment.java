/*
 * Shows the member's profile and survey answers from the profile held on CustomApplication.
 * initView binds the text views and sets a back action that pops to the settings home entry.
 * loadContent then fills each field, turning numeric survey codes into localized labels and the
 * birthday into a date in the current language's format. After that, onActivityCreated blanks any
 * of the first six fields whose text is "0". Nothing is fetched here, so the screen shows whatever
 * profile the application already holds.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcSurvey;
import com.pelraro.cdcmember.common.model.internal.Survey;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

/**
 * Setting Profile
 */
public class ProfileFragment extends _AbstractMainFragment {
    public static final String TAG = "ProfileFragment";
    /**
     * Value views bound in initView. They stay null until then, so loadContent and the "0" checks
     * must run after initView.
     */
    private CustomTextView tvTitleValue;
    private CustomTextView tvFirstNameValue;
    private CustomTextView tvLastNameValue;
    private CustomTextView tvOctopusValue;
    private CustomTextView tvEmailValue;
    private CustomTextView tvMobileValue;
    private CustomTextView tvBirthdayValue;
    private CustomTextView tvGenderValue;
    private CustomTextView tvEducationValue;
    private CustomTextView tvMarital_statusValue;
    private CustomTextView tvAgeValue;
    private CustomTextView tvFavourite_dishValue;
    private CustomTextView tvLiveInValue;
    private CustomTextView tvWorkInValue;
    private CustomTextView tvOccupationValue;
    private CustomTextView tvMonthlyIncomeValue;


    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return ProfileFragment.newInstance();
            }
        };
    }


    public static Fragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view named "setting_profile" each time the fragment resumes, not only
        // the first time it is shown.
        CustomApplication.trackerScreenView(getActivity(), "setting_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_profile, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();


        // Runs after loadContent so it sees the loaded values. Only the title, first name, last
        // name, card number, email and phone fields are checked here, and a "0" in any of them is
        // shown as empty.
        if ("0".equalsIgnoreCase(tvTitleValue.getText().toString())) {
            tvTitleValue.setText("");
        }

        if ("0".equalsIgnoreCase(tvFirstNameValue.getText().toString())) {
            tvFirstNameValue.setText("");
        }


        if ("0".equalsIgnoreCase(tvLastNameValue.getText().toString())) {
            tvLastNameValue.setText("");
        }
        if ("0".equalsIgnoreCase(tvOctopusValue.getText().toString())) {
            tvOctopusValue.setText("");
        }
        if ("0".equalsIgnoreCase(tvEmailValue.getText().toString())) {
            tvEmailValue.setText("");
        }
        if ("0".equalsIgnoreCase(tvMobileValue.getText().toString())) {
            tvMobileValue.setText("");
        }
    }

    protected void initView() {
        ActionBarHelper.setTitle(this, getString(R.string.profile));
        ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back to, and including, the back-stack entry named SettingHomeFragment.TAG.
                // When no such entry exists, popBackStackImmediate returns false and the
                // activity's normal back handling runs instead.
                if (!getFragmentManager().popBackStackImmediate(SettingHomeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                    getActivity().onBackPressed();
                }
            }
        });
        tvTitleValue = getView().findViewById(R.id.tv_title_value);
        tvFirstNameValue = getView().findViewById(R.id.tv_first_name_value);
        tvLastNameValue = getView().findViewById(R.id.tv_last_name_value);
        tvOctopusValue = getView().findViewById(R.id.tv_octopus_value);
        tvEmailValue = getView().findViewById(R.id.tv_email_value);
        tvMobileValue = getView().findViewById(R.id.tv_mobile_value);
        tvBirthdayValue = getView().findViewById(R.id.tv_survey_birthday_value);
        tvGenderValue = getView().findViewById(R.id.tv_survey_gender_value);
        tvEducationValue = getView().findViewById(R.id.tv_survey_education_value);
        tvMarital_statusValue = getView().findViewById(R.id.tv_survey_marital_status_value);
        tvAgeValue = getView().findViewById(R.id.tv_survey_age_value);
        tvFavourite_dishValue = getView().findViewById(R.id.tv_survey_favourite_dish_value);
        tvLiveInValue = getView().findViewById(R.id.tv_survey_live_in_value);
        tvWorkInValue = getView().findViewById(R.id.tv_survey_work_in_value);
        tvOccupationValue = getView().findViewById(R.id.tv_survey_occupation_value);
        tvMonthlyIncomeValue = getView().findViewById(R.id.tv_survey_monthly_income_value);


    }

    private void loadContent() {
        CustomApplication.getApplication();
        // The profile is read from a static field, so it must be populated before this screen
        // opens.
        CdcMemberProfile cdcMemberProfile = CustomApplication.cdcMemberProfile;
        tvTitleValue.setText(cdcMemberProfile.profile.title);
        // The title starts as the stored value and is replaced only when the language is "ch" and
        // the value equals an entry of the English title array. The Chinese array is read at the
        // same index, so the two arrays must stay in the same order.
        String language = LanguageManager.getLang(getContext());
        if (language == "ch") {
            String[] nameEngArray = getResources().getStringArray(R.array.title_array_en);
            String[] nameChiArray = getResources().getStringArray(R.array.title_array);
            for (int i = 0; i < nameEngArray.length; i++) {
                if (cdcMemberProfile.profile.title.equals(nameEngArray[i])) {
                    tvTitleValue.setText(nameChiArray[i]);
                }
            }
        }
        tvFirstNameValue.setText(cdcMemberProfile.profile.firstName);
        tvLastNameValue.setText(cdcMemberProfile.profile.lastName);
        tvOctopusValue.setText(cdcMemberProfile.profile.octopusCardNo);
        tvEmailValue.setText(cdcMemberProfile.profile.email);
        tvMobileValue.setText(cdcMemberProfile.profile.memberPhoneNumber);


        // Every coded field below uses the same clamp: a code v from 1 to the item count shows
        // item v-1, and any other value shows item 0. For example, with twelve months a
        // birthdayMonth of 3 shows index 2, while 0 or 13 falls back to index 0.
        String[] months = CdcSurvey.getLocalizationItems(Survey.monthItems);
        String Language = LanguageManager.getLanguage(CustomApplication.getContext());
        // English shows the day before the month, so a day of 5 in the third month gives "5 "
        // followed by months[2]. Other languages pass the month through textChange, then append
        // the day followed by "日".
        if ("en".equalsIgnoreCase(Language)) {
            tvBirthdayValue.setText(String.valueOf(cdcMemberProfile.profile.birthdayDate) + " " + months[cdcMemberProfile.profile.birthdayMonth - 1 >= 0 && cdcMemberProfile.profile.birthdayMonth <= months.length ? cdcMemberProfile.profile.birthdayMonth - 1 : 0]);
        } else {
            String dateView = textChange(months[cdcMemberProfile.profile.birthdayMonth - 1 >= 0 && cdcMemberProfile.profile.birthdayMonth <= months.length ? cdcMemberProfile.profile.birthdayMonth - 1 : 0]);
            tvBirthdayValue.setText(dateView + " " + String.valueOf(cdcMemberProfile.profile.birthdayDate) + "日");
        }
        String[] genderItems = CdcSurvey.getLocalizationItems(Survey.genderItem);
        tvGenderValue.setText(genderItems[cdcMemberProfile.profile.gender - 1 >= 0 && cdcMemberProfile.profile.gender <= genderItems.length ? cdcMemberProfile.profile.gender - 1 : 0]);
        String[] educationItems = CdcSurvey.getLocalizationItems(Survey.educationItems);
        tvEducationValue.setText(educationItems[cdcMemberProfile.profile.educationLevel - 1 >= 0 && cdcMemberProfile.profile.educationLevel <= educationItems.length ? cdcMemberProfile.profile.educationLevel - 1 : 0]);
        String[] maritalStatusItems = CdcSurvey.getLocalizationItems(Survey.maritalStatusItems);
        tvMarital_statusValue.setText(maritalStatusItems[cdcMemberProfile.profile.maritalStatus - 1 >= 0 && cdcMemberProfile.profile.maritalStatus <= maritalStatusItems.length ? cdcMemberProfile.profile.maritalStatus - 1 : 0]);
        String[] ageItems = CdcSurvey.getLocalizationItems(Survey.ageItems);
        tvAgeValue.setText(ageItems[cdcMemberProfile.profile.age - 1 >= 0 && cdcMemberProfile.profile.age <= ageItems.length ? cdcMemberProfile.profile.age - 1 : 0]);
        // For code 8 the free-text otherFavoriteDish is shown instead of a list label. Every other
        // code uses the clamped lookup.
        if (cdcMemberProfile.profile.favoriteDish == 8) {
            tvFavourite_dishValue.setText(cdcMemberProfile.profile.otherFavoriteDish);
        } else {
            String[] favouriteDishItems = CdcSurvey.getLocalizationItems(Survey.favouriteDishItems);
            tvFavourite_dishValue.setText(favouriteDishItems[cdcMemberProfile.profile.favoriteDish - 1 >= 0 && cdcMemberProfile.profile.favoriteDish <= favouriteDishItems.length ? cdcMemberProfile.profile.favoriteDish - 1 : 0]);
        }
        String[] liveInItems = CdcSurvey.getLocalizationItems(Survey.liveInItems);
        tvLiveInValue.setText(liveInItems[cdcMemberProfile.profile.districtYouLiveIn - 1 >= 0 && cdcMemberProfile.profile.districtYouLiveIn <= liveInItems.length ? cdcMemberProfile.profile.districtYouLiveIn - 1 : 0]);
        String[] workInItems = CdcSurvey.getLocalizationItems(Survey.workInItems);
        tvWorkInValue.setText(workInItems[cdcMemberProfile.profile.districtYouWorkIn - 1 >= 0 && cdcMemberProfile.profile.districtYouWorkIn <= workInItems.length ? cdcMemberProfile.profile.districtYouWorkIn - 1 : 0]);
        String[] occupationItems = CdcSurvey.getLocalizationItems(Survey.occupationItems);
        tvOccupationValue.setText(occupationItems[cdcMemberProfile.profile.occupation - 1 >= 0 && cdcMemberProfile.profile.occupation <= occupationItems.length ? cdcMemberProfile.profile.occupation - 1 : 0]);
        String[] monthlyIncomeItems = CdcSurvey.getLocalizationItems(Survey.monthlyIncomeItems);
        tvMonthlyIncomeValue.setText(monthlyIncomeItems[cdcMemberProfile.profile.householdIncome - 1 >= 0 && cdcMemberProfile.profile.householdIncome <= monthlyIncomeItems.length ? cdcMemberProfile.profile.householdIncome - 1 : 0]);


    }

    // 转化当前语言月显示
    public String textChange(String month) {
        // Compares the month against eleven localized month names and returns the matching number
        // followed by "月". Anything else, including an unknown month, returns "12月", so the
        // twelfth month is covered only by this fallback.
        if ("\u4e00\u6708".equals(month)) {
            return "1月";
        } else if ("\u4e8c\u6708".equals(month)) {//二月
            return "2月";
        } else if ("\u4e09\u6708".equals(month)) {
            return "3月";
        } else if ("\u56db\u6708".equals(month)) {
            return "4月";
        } else if ("\u4e94\u6708".equals(month)) {
            return "5月";
        } else if ("\u516d\u6708".equals(month)) {
            return "6月";
        } else if ("\u4e03\u6708".equals(month)) {
            return "7月";
        } else if ("\u516b\u6708".equals(month)) {
            return "8月";
        } else if ("\u4e5d\u6708".equals(month)) {
            return "9月";
        } else if ("\u5341\u6708".equals(month)) {
            return "10月";
        } else if ("\u5341\u4e00\u6708".equals(month)) {
            return "11月";
        } else {
            return "12月";
        }
    }


    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
