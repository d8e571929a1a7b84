/*
 * Lists the categories whose tipe_kategori is debet and offers a button that opens the screen for
 * adding one. onCreateView binds the views, then calls resetCount, which hides the progress
 * layout, sets the count label to zero and starts LoadCategoriesTask with a fixed query sorted by
 * name. A static instance together with the public count and countText fields lets other classes
 * reach this fragment's state.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahKategoriDebetActivity;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.tasks.LoadCategoriesTask;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {
    /**
     * Set in onCreateView to the fragment that last created its view; it is null before that.
     */
    public static CategoryFragment instance;

    /**
     * Public and starts as the count resource string followed by 0, set in resetCount.
     */
    public TextView countText;
    // View
    private RecyclerView categoryList;
    private LinearLayout emptyLayout, progressLayout;
    private FloatingActionButton addButton;

    /**
     * Reset to 0 by resetCount; no code in this class raises it.
     */
    public int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kategori_debet, container, false);
        instance = this;

        bindViews(view);
        resetCount();
        setListeners();

        return view;
    }

    public void bindViews(View view) {
        emptyLayout = view.findViewById(R.id.ll_empty);
        progressLayout = view.findViewById(R.id.ll_progress);
        addButton = view.findViewById(R.id.fab_add);
        categoryList = view.findViewById(R.id.rv_kategori);
        countText = view.findViewById(R.id.tv_jumlah);
    }

    public void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add screen with id 0 and tipe "tambah".
                Intent addCategoryIntent = new Intent(getActivity(), TambahKategoriDebetActivity.class);
                Bundle kirimBundle = new Bundle();
                kirimBundle.putInt("id", 0); // ID Kategori
                kirimBundle.putString("tipe", "tambah");
                addCategoryIntent.putExtras(kirimBundle);
                startActivity(addCategoryIntent);
            }
        });
    }

    // Set Manager untuk Recycler View Kategori.
    public void loadCategories() {
        // A new vertical layout manager is set on every call, before the task is given the list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(mLayoutManager);
        categoryList.setHasFixedSize(true);

        // Panggil Task untuk Load Kategori.
        new LoadCategoriesTask(
                getActivity(),
                emptyLayout, progressLayout,
                categoryList,
                "SELECT * FROM kategori WHERE tipe_kategori='debet' ORDER BY nama_kategori ASC;")
                .execute();
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public void onCategoriesLoaded(ArrayList<Category> categoryModels) { }

    /**
     * Called from onCreateView after bindViews, because it writes to progressLayout and countText;
     * it also needs an attached activity for getActivity().getResources().
     */
    public void resetCount() {
        progressLayout.setVisibility(View.GONE);
        count = 0;
        countText.setText(getActivity().getResources().getString(R.string.count) + count);
        loadCategories();
    }
}
