/*
 * Switches the screen in a container to a fragment class and records the class in
 * MainActivity.fragmentClasses. The class's simple name serves as both the fragment tag and the
 * back-stack name, so an instance still held by the FragmentManager is reused rather than rebuilt.
 * The optional argument is set on the fragment before the replace transaction commits.
 */
package com.priredex.blelight_ch.ui.Fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.priredex.blelight_ch.ui.MainActivity;

public class FragmentNavigator {
    public static void showFragment(MainActivity mainActivity, int resId, Class<? extends BaseFragment> classType, Object argument) {


        // Removing and then re-adding the class moves it to the end of the list, so each class
        // appears at most once, ordered by when it was last shown.
        if (mainActivity.fragmentClasses.contains(classType)) {
            mainActivity.fragmentClasses.remove(classType);
        }

        mainActivity.fragmentClasses.add(classType);

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

        String fragmentTag = classType.getSimpleName();

        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTag);

        if (fragment == null) {
            try {
                // newInstance() needs a public no-argument constructor.
                fragment = classType.newInstance();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null argument leaves a reused fragment's earlier argument in place.
        if (argument != null) {
            fragment.setArgument(argument);

        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(fragmentTag);

        // commit() is asynchronous, so the new fragment's views exist only once the transaction
        // runs.
        transaction.replace(resId, fragment, fragmentTag).commit();

    }

}
