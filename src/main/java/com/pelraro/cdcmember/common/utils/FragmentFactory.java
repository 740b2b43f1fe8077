/*
 * Supplies a Fragment on demand.
 */
package com.pelraro.cdcmember.common.utils;

import androidx.fragment.app.Fragment;

public interface FragmentFactory {
    Fragment getFragment();
}
