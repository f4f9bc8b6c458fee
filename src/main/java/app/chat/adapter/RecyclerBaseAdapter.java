/*
 * Base class for the list adapters: it holds the context, the items and the row layout, and
 * inflates the row layout for normal rows and a fixed placeholder layout for view type 2. Each
 * normal row's item goes to the subclass's bindItem. Setting show_empty makes an empty or null
 * list show one placeholder row. BaseViewHolder caches view lookups by id, so rebinding a recycled
 * row skips findViewById.
 */
package app.chat.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * RecyclerView基类适配器封装
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter {
    public Context context;
    public LayoutInflater inflater;
    public List<T> items ;
    public int layoutId;
    /**
     * When true and the list is null or empty, the count becomes 1 and row 0 gets the placeholder
     * type.
     */
    public boolean show_empty = false;


    public RecyclerBaseAdapter(Context context, List<T> items, int layoutId){
        this.context=context;
        this.items=items;
        this.layoutId=layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example: 3 items give 3; with no items the count is 1 if show_empty is set, else 0.
        int count  = items!=null?items.size():0;
        return count>0? count:show_empty?1:0;
    }

    // view type 2 marks the empty placeholder row
    @Override
    public int getItemViewType(int position) {
        int count  = items!=null?items.size():0;
        // All other rows use the default type from RecyclerView.Adapter, and onCreateViewHolder
        // inflates layoutId for them.
        return position==0&&show_empty&&count==0? 2:super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // Placeholder rows are skipped because items.get(0) would fail on the empty list.
        if(holder.getItemViewType()!=2)
            bindItem(holder, items.get(position),position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // The placeholder always uses the fixed empty layout, whatever layoutId is.
            return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty,parent,false));
        }
        return new BaseViewHolder(inflater.inflate(layoutId, parent, false));
    }
    /**
     * Subclasses fill one row here; the call gets the item at the same position.
     */
    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    public static class BaseViewHolder extends RecyclerView.ViewHolder{
        /**
         * The cache is per holder, and a holder keeps one inflated view, so cached ids stay valid
         * for its lifetime.
         */
        public SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId){
            View view=views.get(viewId);
            if(view == null) {
                // An id missing from the row stores null, so every later call for that id searches
                // the view tree again.
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked; if the requested type does not match the real view, the
            // ClassCastException happens at the caller's assignment.
            return (T) view;
        }
    }

}
