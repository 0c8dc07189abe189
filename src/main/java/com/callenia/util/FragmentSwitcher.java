/*
 * Wraps fragment transactions on an activity's manager, a fragment's child manager, or the child
 * manager of a fragment's parent, so sibling fragments can swap or toggle one another. Each method
 * does nothing when given null and commits with commitAllowingStateLoss. On any exception it
 * prints the error and returns to MainActivity through Navigator, finishing the current activity.
 * Show and hide only change the visibility of fragments already added, while replace swaps out
 * whatever is in the container.
 */
package com.callenia.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {

	private static FragmentSwitcher instance;

	public static FragmentSwitcher getInstance() {
		if (instance == null) {
			instance = new FragmentSwitcher();
		}
		return instance;
	}

	/**
	 * viewId must be a container in the activity's layout. commitAllowingStateLoss allows a commit
	 * after the activity has saved its state, but then this change can be lost if the activity is
	 * later restored.
	 */
	public void replaceFragment(FragmentActivity activity, int viewId,
			Fragment fragment) {
		if (activity != null) {
			try {
				FragmentManager fragmentManager = activity
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(viewId, fragment);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(activity);
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(activity);
			}
		}
	}

	/**
	 * Uses the parent's own child manager, so viewId must lie inside the parent fragment's view.
	 */
	public void replaceChildFragment(Fragment parent, int viewId,
			Fragment fragment) {
		if (parent != null) {
			try {
				FragmentManager fragmentManager = parent
						.getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(viewId, fragment);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// getActivity can be null for a detached fragment; openMainAndFinish then skips
				// navigation.
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			}
		}
	}

	/**
	 * Goes one level up so that a child can replace itself or a sibling in its parent's container.
	 * With no parent fragment, getParentFragment returns null; the resulting NullPointerException
	 * is caught by the general handler, which sends the user to MainActivity.
	 */
	public void replaceParentChildFragment(Fragment parent, int viewId,
			Fragment fragment) {
		if (parent != null) {
			try {
				FragmentManager fragmentManager = parent.getParentFragment()
						.getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(viewId, fragment);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			}
		}
	}

	/**
	 * child must belong to the parent's child manager; hiding keeps its view and state, so
	 * showChildFragment can bring it back unchanged.
	 */
	public void hideChildFragment(Fragment parent, Fragment child) {
		if (parent != null) {
			try {
				FragmentManager fragmentManager = parent
						.getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.hide(child);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			}
		}
	}

	/**
	 * Uses the same parent-of-parent lookup as replaceParentChildFragment, with the same fallback
	 * when there is no parent fragment.
	 */
	public void hideParentChildFragment(Fragment parent, Fragment child) {
		if (parent != null) {
			try {
				FragmentManager fragmentManager = parent.getParentFragment()
						.getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.hide(child);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			}
		}
	}

	/**
	 * Reverses hideChildFragment for a child held in the parent's manager.
	 */
	public void showChildFragment(Fragment parent, Fragment child) {
		if (parent != null) {
			try {
				FragmentManager fragmentManager = parent
						.getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.show(child);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			}
		}
	}

	public void showParentChildFragment(Fragment parent, Fragment child) {
		if (parent != null) {
			try {
				FragmentManager fragmentManager = parent.getParentFragment()
						.getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.show(child);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				Navigator.getInstance().openMainAndFinish(parent.getActivity());
			}
		}
	}
}
