/*
 * Base fragment that keeps its own stack of child fragments inside the container whose id is set
 * with setMain. startFragment hides the current top child and adds the new one above it.
 * finishFragment removes the top child and shows the one below, but never empties the stack. Both
 * ask MainActivity to update its crumbs. refresh passes down to the top child, or runs onRefresh
 * when there are no children.
 */
package org.fenvomex.iot.android.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

import org.fenvomex.iot.android.activity.MainActivity;

@SuppressLint("NewApi")
public class AbsFragment extends Fragment {
    private int dataId;
    private int main;   // 子fragment所在容器的id
    private String txtName;

    /**
     * The top of the stack is the visible child; the hide and show calls below keep only that one
     * shown.
     */
    protected Stack<Fragment> fragments = new Stack<Fragment>();

    public int getDataId() {
        return dataId;
    }
    public void setDataId(int dataId) {
        this.dataId = dataId;
    }
    public String getTxtName(){
        return txtName;
    }
    public void setTxtName(String txtName) {
        this.txtName = txtName;
    }
    public int getMain() {
        return main;
    }
    public void setMain(int conId) {
        this.main = conId;
    }



    public void startFragment(Fragment fragment) {
        if(fragments.size() > 0) {
            getFragmentManager().beginTransaction().hide(fragments.lastElement()).commit();
            // onPause is called by hand because hiding a fragment does not move it through its
            // lifecycle.
            fragments.lastElement().onPause();
        }
        // setMain must be called first, since the child is added to the container with that id.
        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).add(main, fragment).show(fragment).commit();
        fragments.add(fragment);
        // The host must be MainActivity, because getMainActivity returns null for any other
        // activity.
        getMainActivity().updateCrumbs();
    }

    public boolean finishFragment() {
        // The last child is always kept. For example, a size of 3 drops to 2 and returns true,
        // while a size of 1 returns false so the caller can handle back itself.
        if(fragments.size() > 1) {
            getFragmentManager().beginTransaction().remove(fragments.pop()).commit();
            getFragmentManager().beginTransaction().show(fragments.lastElement()).commit();
            fragments.lastElement().onResume();
            getMainActivity().updateCrumbs();
            return true;
        }
        return false;
    }

    public MainActivity getMainActivity() {
        if(getActivity() instanceof MainActivity) {
            return (MainActivity)getActivity();
        }
        return null;
    }

    public String getCrumbs() {
        return "-";
    }

    /**
     * If the top child is not an AbsFragment, the chain stops: neither its refresh nor this
     * onRefresh is run.
     */
    public void refresh() {
        if(fragments.size() > 0) {
            Fragment fragment = fragments.lastElement();
            if(fragment instanceof AbsFragment) {
                ((AbsFragment)fragments.lastElement()).refresh();
            }
        } else {
            onRefresh();
        }
    }

    public void onRefresh() {
        /*Do Nothing In ABS Class*/
    }

}
