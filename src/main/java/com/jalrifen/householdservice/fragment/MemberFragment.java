/*
 * Empty support-library fragment with no layout or behavior of its own.
 */
package com.jalrifen.householdservice.fragment;

import android.support.v4.app.Fragment;

public class MemberFragment extends Fragment {
}
