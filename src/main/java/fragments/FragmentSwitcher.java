/*
 * Keeps a fixed list of fragments attached to one container and switches the visible one with show
 * and hide instead of replace, so every fragment stays added. The constructor adds each fragment
 * hidden and then selects position 0, so the list must not be empty; selectFragment records the
 * index that getCurrentFragment later reads.
 */
package fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private int containerId;

    private int currentPosition;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;

        initFragments();
    }

    private void initFragments() {
        for (Fragment fragment : fragments) {
            // Each fragment is added and hidden in its own transaction, and the selectFragment(0)
            // call below then reveals the first one.
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }

        selectFragment(0);
    }

    public void selectFragment(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }

        // The position is stored without a bounds check, so a position outside the list hides
        // every fragment and makes getCurrentFragment throw.
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentPosition);
    }

}
