/*
 * Reads the bookmarks from the browser's bookmark provider and shows those with a URL through
 * AddRecBookmkAdapter. onCreateView loads the data before building the view, so initView already
 * knows whether the list is null or empty when it decides on the placeholder. mList stays null
 * when the query returns null or no rows, and the adapter then shows zero items.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvilor.android.browser.BookmarkUtils;
import com.zalvilor.android.browser.R;

import java.util.ArrayList;
import java.util.List;

public class AddRecBookmkFragment extends Fragment {
    List<RecommendUrlData> mList;
    AddRecBookmkAdapter mAdapter;

    LinearLayout emptyView;//empty data view

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_rec_book, container, false);
        getData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // When there is no live activity, no layout manager or adapter is attached, so nothing is
        // listed.
        if (getActivity() == null || getActivity().isFinishing()) return;
        emptyView = view.findViewById(R.id.empty_info_bookmark);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_add_recommend);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // This code only ever makes the placeholder visible. Its starting state comes from the
        // layout.
        if(mList == null || mList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }
        mAdapter = new AddRecBookmkAdapter(getActivity(), mList);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The query has no projection, selection or sort order, so it returns every column and row in
     * provider order. Each kept row becomes a RecommendUrlData with an empty icon string and
     * canDel false, and the thumbnail blob goes into iconByte.
     */
    public void getData() {
        if (getActivity()==null){
            return;
        }

        Cursor c = getActivity().getContentResolver().query(BookmarkUtils.getBookmarksUri(getActivity()),
                null, null, null, null);

        // The zero-row path closes the cursor here because the finally block below only covers the
        // loop.
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
            return;
        }

        mList = new ArrayList<>();
        try {
        while (c.moveToNext()){
            String url = c.getString(c.getColumnIndex("url"));
            // Rows with a null or empty url are dropped. For example, a cursor of 5 rows with 2
            // blank URLs yields 3 entries.
            if(TextUtils.isEmpty(url))
                continue;
            String title = c.getString(c.getColumnIndex("title"));
            byte[] thumb = c.getBlob(c.getColumnIndex("thumbnail"));

            RecommendUrlData data = new RecommendUrlData(title, "", url, false);
            data.iconByte = thumb;

            mList.add(data);
        }
        } finally {
            c.close();
        }
    }
}
