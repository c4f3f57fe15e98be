/*
 * Each row's root view is an ImageView that Glide fills from the bean's image URL. Every tap or
 * long press goes to the single OnItemClickListener, which must be set before any row is bound.
 */
package com.torvetec.addfriends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvetec.addfriends.R;
import com.torvetec.addfriends.entity.Resourcesentity;

import java.util.ArrayList;
import java.util.List;

/** The resource rows, each showing its image. Pages are appended; refresh empties the list. */
public class ResourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Resourcesentity.InfoBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, Resourcesentity.InfoBean bean);

        void onLongClick(View view, int position);
    }

    public ResourcesAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addDatas(List<Resourcesentity.InfoBean> list) {
        datas.addAll(list);
        // New rows start where the old list ended. Holding 10 and adding 3 gives size 13, so the
        // inserted range starts at 13 - 3 = 10 and spans 3.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());
    }

    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. item_resources must have an
        // ImageView as its root, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resources, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Resourcesentity.InfoBean bean = datas.get(position);
        Glide.with(context).load(bean.getImgUrl()).into((ImageView) holder.itemView);
        // A tap passes the bean captured at bind time, while a long press reads the holder's
        // adapter position at the moment it happens.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onClick(view, bean));
        holder.itemView.setOnLongClickListener(view -> {
            onItemClickListener.onLongClick(view, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
