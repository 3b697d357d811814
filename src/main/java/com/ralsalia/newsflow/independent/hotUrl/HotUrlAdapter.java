/*
 * Turns a flat list of HotUrlItem rows, in which each title row is followed by its link rows, into
 * HotUrlItemBundle columns once, in the constructor. Each column is then shown as one page of a
 * RecyclerView. A page gets its title text and a container filled with one inflated row per link.
 * Pages are 86% of the screen width so the next page peeks in, except the last page, which fills
 * the parent. Row clicks are passed, with the column title, to the listener read at click time, so
 * it may be set after binding.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.independent.util.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class HotUrlAdapter extends RecyclerView.Adapter<HotUrlAdapter.HotUrlViewHolder> {


    /**
     * Columns in display order, filled only by buildBundles, so an adapter position is also an
     * index into this list.
     */
    private List<HotUrlItemBundle> bundles = new ArrayList<>();

    private OnClickHotUrlListener onClickListener;

    /**
     * The raw list is grouped right away and not kept, so rows added to it later never reach the
     * adapter.
     */
    public HotUrlAdapter(List<HotUrlItem> raw) {
        buildBundles(raw);
    }

    public void setOnClickHotUrlListener(OnClickHotUrlListener listener) {
        this.onClickListener = listener;
    }

    public int getBundleCount() {
        return bundles == null ? 0 : bundles.size();
    }

    @Override
    public HotUrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_url_nested, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        // The width is set here for the first layout; onBindViewHolder sets it again because a
        // holder can be reused at another position.
        lp.width = (int) (displayMetrics.widthPixels * 0.86);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        return new HotUrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotUrlViewHolder holder, int posi) {

        // The last page takes the full width so no empty space follows it. Since holders are
        // recycled, every bind must set the width one way or the other.
        if (posi == getItemCount() - 1) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            DisplayMetrics displayMetrics = holder.itemView.getContext().getResources().getDisplayMetrics();
            lp.width = (int) (displayMetrics.widthPixels * 0.86);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(lp);
        }

        // a reused holder still carries the views of its previous bundle
        holder.urlContainer.removeAllViews();

        if (posi < 0 || posi >= bundles.size())
            return;

        HotUrlItemBundle bundle = bundles.get(posi);
        if (bundle == null || bundle.getItems() == null) return;
        if (bundle.getItems().size() <= 0) return;

        holder.columnText.setText(bundle.getTitle());

        for (final HotUrlItem item : bundle.getItems()) {
            final View itemView = createItemView(holder.urlContainer, item, (String) holder.columnText.getText());
            holder.urlContainer.addView(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return bundles == null ? 0 : bundles.size();
    }

    /**
     * Inflates one link row and fills in the icon, name, description and the shortened hot count,
     * e.g. 1500 shows as "2K".
     */
    private View createItemView(ViewGroup parent, final HotUrlItem item, final String columnTitle) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_item_hot_url, parent, false);

        ImageView hotUrlIcon = (ImageView) view.findViewById(R.id.image_hot_url_icon);
        TextView hotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
        TextView hotNumber = (TextView) view.findViewById(R.id.tv_hot_number);
        TextView hotDetail = (TextView) view.findViewById(R.id.tv_hot_detail);

        ImageDisplay.display(hotUrlIcon, item.iconUrl);
        hotTitle.setText(item.urlName);
        hotDetail.setText(item.urlDesc);
        hotNumber.setText(HotUrlItem.getNumberDescK(item.urlHotNumber));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onHotUrlClick(item, columnTitle);
                }
            }
        });
        return view;
    }

    /**
     * Trace for [title A, b1, b2, title B, title C, b3]: A[b1,b2] is closed when title B arrives.
     * B is still empty when title C arrives, so it is only renamed. C[b3] is added after the loop.
     * Link rows before the first title are dropped, and a trailing title with no links still
     * yields a bundle whose items are null.
     */
    private void buildBundles(List<HotUrlItem> raw) {
        HotUrlItemBundle bundle = null;
        for (HotUrlItem item : raw) {
            if (item.itemType == HotUrlItem.TYPE_TITLE) {

                if (bundle == null) {
                    bundle = new HotUrlItemBundle();
                    bundle.setTitle(item.title);
                    continue;
                }

                if (bundle.getItems() != null && bundle.getItems().size() != 0) {
                    //end of last
                    bundles.add(bundle);

                    //start new one
                    bundle = new HotUrlItemBundle();
                    bundle.setTitle(item.title);
                }
                else {
                    //bundle with no items, set the new title
                    bundle.setTitle(item.title);
                }
            } else if (item.itemType == HotUrlItem.TYPE_BODY) {
                if (bundle != null) {
                    bundle.addItem(item);
                }
            }
        }

        if (bundle != null) {
            bundles.add(bundle);
        }
    }



    /**
     * Holds the column title and the container that onBindViewHolder clears and refills with link
     * rows.
     */
    public class HotUrlViewHolder extends RecyclerView.ViewHolder {

        public TextView columnText;
        public LinearLayout urlContainer;


        public HotUrlViewHolder(View view) {
            super(view);

            columnText = (TextView) view.findViewById(R.id.tv_hot_column);
            urlContainer = (LinearLayout) view.findViewById(R.id.ll_hot_url_container);
        }
    }

    public interface OnClickHotUrlListener {
        void onHotUrlClick(HotUrlItem item, String columnTitle);
    }
}
