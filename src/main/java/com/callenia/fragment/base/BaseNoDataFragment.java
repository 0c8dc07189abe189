package com.callenia.fragment.base;

import android.support.v4.app.Fragment;

/**
 * Adds nothing to the support Fragment and behaves exactly like it.
 */
public class BaseNoDataFragment extends Fragment {
	
}
