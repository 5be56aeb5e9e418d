package main;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Base of the full-screen fragments put over another one: taps on its empty parts stop at it. */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root takes the taps that no child handles, so they never reach the fragment
        // underneath.
        view.setClickable(true);
    }
}
