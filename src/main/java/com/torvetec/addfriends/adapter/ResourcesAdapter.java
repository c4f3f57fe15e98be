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
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ViewHolder> {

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
        int start = datas.size();
        datas.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resources, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Resourcesentity.InfoBean bean = datas.get(position);
        Glide.with(context).load(bean.getImgUrl()).into(holder.image);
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

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
