/*
 * Declares an empty fragment that only inherits BaseFragment's behavior.
 */
package com.callenia.fragment.fishplace;

import com.callenia.fragment.base.BaseFragment;

public class NewFishPlaceDetailFragment extends BaseFragment
{

}
