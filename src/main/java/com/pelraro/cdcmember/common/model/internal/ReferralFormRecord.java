/*
 * Holds one referral entry typed by the member, a name and an email, together with the localized
 * error text that each check writes back for display. isEmpty checks that both fields are filled
 * and sets or clears the messages; isVaild checks only the email format.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.text.TextUtils;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.ValidationHelper;

public class ReferralFormRecord {
    public String name;
    public String email;
    public String errorNameMsg;
    public String errorEmailMsg;

    /**
     * Sets errorEmailMsg only on failure and never clears it, so a message left by an earlier
     * failure stays until isEmpty clears it.
     */
    public boolean isVaild() {
        if (!ValidationHelper.isEmailValid(this.email)) {
            this.errorEmailMsg = CustomApplication.getContext().getString(R.string.invalid_email_format_msg);
            return false;
        } else {
            return true;
        }
    }

    public boolean isEmpty() {
        if (TextUtils.isEmpty(this.name) && TextUtils.isEmpty(this.email)) {
            this.errorNameMsg = CustomApplication.getContext().getString(R.string.refer_name_error_msg);
            this.errorEmailMsg = CustomApplication.getContext().getString(R.string.reg_ety_email);
            return true;
        } else if (TextUtils.isEmpty(this.name)) {
            this.errorNameMsg = CustomApplication.getContext().getString(R.string.refer_name_error_msg);
            return true;
        } else {
            this.errorNameMsg = null;
            if (TextUtils.isEmpty(this.email)) {
                this.errorEmailMsg = CustomApplication.getContext().getString(R.string.reg_ety_email);
                return true;
            } else {
                this.errorEmailMsg = null;
                return false;
            }
        }
    }

	@Override
	public String toString() {
		return "ReferralFormRecord{" +
				"name='" + name + '\'' +
				", email='" + email + '\'' +
				", errorNameMsg='" + errorNameMsg + '\'' +
				", errorEmailMsg='" + errorEmailMsg + '\'' +
				'}';
	}
}
