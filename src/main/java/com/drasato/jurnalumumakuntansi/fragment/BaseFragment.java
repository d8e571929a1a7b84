/*
 * Abstract Fragment base whose onCreate only calls the superclass, adding no behaviour of its own.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
