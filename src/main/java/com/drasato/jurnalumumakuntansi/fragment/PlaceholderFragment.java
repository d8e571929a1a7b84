/*
 * Fragment with a static instance field and one method that throws NullPointerException.
 */
package com.drasato.jurnalumumakuntansi.fragment;

public class PlaceholderFragment extends BaseFragment {
    public static PlaceholderFragment instance;

    public void notImplemented() {
        throw null;
    }
}
