/*
 * RecyclerView adapter for a grid of picked photo paths that ends in an "add photo" cell.
 * photoPaths is the single backing list. getItemCount adds one extra cell while fewer than
 * maxCount paths exist, and bindHolder draws the add icon at index photoPaths.size() and a
 * thumbnail with a delete button before it. Every cell is a square of itemSize pixels, computed
 * once in the constructor from screen width, padding and span count. Each mutator changes the list
 * first and then fires the matching RecyclerView notification.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenlatra.community.R;
import cn.zenlatra.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private final Context context;
    private int itemSize;
    private ArrayList<String> photoPaths = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static interface OnDeleteListener {
        public void onDelete(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Public, static and not final, so a changed value affects only adapters created afterwards
     * through the shorter constructors.
     */
    public static int DEFAULT_MAX_COUNT = 6;

    public int maxCount = DEFAULT_MAX_COUNT;

    public PhotoAdapter(Context context) {
        this(context, DEFAULT_MAX_COUNT);
    }

    public PhotoAdapter(Context context, int maxCount) {
        // The span count also defaults to DEFAULT_MAX_COUNT, so this constructor sizes cells for
        // six columns.
        this(context, maxCount, DEFAULT_MAX_COUNT);
    }

    public PhotoAdapter(Context context, int maxCount, int spanCount) {
        this.context = context;
        this.maxCount = maxCount;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding10);
        // spanCount columns leave spanCount + 1 gaps of padding across the screen. Example: width
        // 1080, padding 20, spanCount 6 gives (1080 - 140) / 6 = 156 px after integer division.
        itemSize = (ScreenUtils.getScreenWidth(context) - (spanCount + 1) * padding) / spanCount;
    }

    public PhotoAdapter(Context context, ArrayList<String> photoPaths) {
        this(context);
        // The caller's list object is stored, so later adds and removals made through this adapter
        // also change the caller's list.
        this.photoPaths = photoPaths;
    }

    // one extra slot for the "add photo" cell until the maximum is reached
    @Override
    public int getItemCount() {
        // Example with maxCount 6: a null list gives 1 cell, 0 paths give 1, 5 paths give 6 (five
        // photos plus add), and 6 or more give 6 with no add cell.
        return photoPaths != null ? photoPaths.size() < maxCount ? photoPaths.size() + 1 : maxCount : 1;
    }

    public PhotoAdapter.PhotoViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_postphoto, viewGroup, false);
        return new PhotoAdapter.PhotoViewHolder(itemView);
    }

    public void bindHolder(final PhotoAdapter.PhotoViewHolder viewHolder, final int position) {
        // New square params are set on every bind, so a recycled view always gets the current
        // itemSize.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemSize, itemSize);
        viewHolder.photoView.setLayoutParams(lp);
        // Clears the recycled view's old picture so it does not flash while the new thumbnail
        // loads.
        viewHolder.photoView.setImageDrawable(null);
        com.lidroid.xutils.util.LogUtils.d("position : " + position);
        // The add cell is the index equal to the list size. Once the list holds maxCount paths,
        // that index is past getItemCount and is never bound.
        if (photoPaths == null || position == photoPaths.size()) {
            viewHolder.photoView.setImageResource(R.drawable.ic_repair_addpics);
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else if (position < photoPaths.size()) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            String path = photoPaths.get(position);
            com.squareup.picasso.Picasso.with(context).load((path.toString().startsWith("file:") ? path : "file://" + path)).resize(itemSize, itemSize).centerCrop().into(viewHolder.photoView);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.lidroid.xutils.util.LogUtils.i("position : " + position);
                    // The removal uses the holder's current adapter position, while deleteListener
                    // receives position as it was captured when this cell was bound.
                    removePhoto(viewHolder.getAdapterPosition());
                    if (deleteListener != null) deleteListener.onDelete(v, position);
                }
            });
        }

        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter position at tap time, so the reported index follows any
                    // inserts or removals made since binding.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public ArrayList<String> getPhotoPaths() {
        // Creates the list lazily, so callers always get a non-null list that the adapter keeps
        // using.
        if (photoPaths == null) {
            photoPaths = new ArrayList<String>();
        }
        return photoPaths;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;

        private ImageView deleteButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            getPhotoPaths().add(path);
            // Example: with 2 paths, adding one makes the size 3, and the refresh starts at index
            // 2, the cell that showed the add icon and now shows the new photo.
            notifyItemRangeChanged(photoPaths.size() - 1, getItemCount());
        }
    }

    public void addPhotos(List<String> paths) {
        if (paths != null) {
            getPhotoPaths().addAll(paths);
            // The refresh starts at the first newly added path. Paths beyond maxCount stay in the
            // list, but getItemCount never shows more than maxCount cells.
            notifyItemRangeChanged(photoPaths.size() - paths.size(), getItemCount());
        }
    }

    public void removePhoto(int position) {
        // Indexes at or past the list size, such as the add cell, are ignored.
        if (photoPaths != null && position < photoPaths.size()) {
            photoPaths.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void insertPhoto(String path, int position) {
        getPhotoPaths().add(position, path);
        notifyItemInserted(position);
    }

    public void removeByPath(String path) {
        if (photoPaths != null && photoPaths.contains(path)) {
            // Only the first occurrence of an equal path is removed.
            int index = photoPaths.indexOf(path);
            photoPaths.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clearPhotos() {
        if (photoPaths != null) {
            photoPaths.clear();
            // Redraws the whole grid, which then holds only the add cell.
            notifyDataSetChanged();
        }
    }


}
