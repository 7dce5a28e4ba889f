/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.fragment;

import android.support.v4.app.Fragment;

public class FeedFragment extends Fragment {
    public boolean isDeleteMode() { return false; }
    public void hindDeleteMode() { }
}
