package com.live.whcd.biqicity.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for an AutoCompleteTextView: mList holds all items, and the rows shown are those that
 * onFilterRule keeps for the typed text. Subclasses give the row layout and bind each row.
 */
public abstract class BaseFilterAdapter<T> extends BaseAdapter implements Filterable {
    /** All items; the shown rows are filtered from it. */
    protected List<T> mList = new ArrayList<>();
    /** The rows currently shown. */
    private List<T> mFilterList = new ArrayList<>();
    /** The last text the filter ran with. */
    private String mFilterStr = "";
    private Filter mFilter;

    /** Returns the items of list that match filterStr. */
    public abstract List<T> onFilterRule(String filterStr, List<T> list);

    public abstract int getLayoutId();

    public abstract void onBindDataToView(DataHodler hodler, T bean);

    /** Applies the last filter text again to mList, e.g. after mList changed. */
    public void onRefreshFilterData() {
        mFilterList = new ArrayList<>(onFilterRule(mFilterStr, mList));
    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public T getItem(int position) {
        return mFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            hodler = new DataHodler(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (DataHodler) convertView.getTag();
        }
        onBindDataToView(hodler, getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String filterStr = constraint == null ? "" : constraint.toString();
                    List<T> list = onFilterRule(filterStr, new ArrayList<>(mList));
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilterStr = constraint == null ? "" : constraint.toString();
                    mFilterList = results.values == null ? new ArrayList<T>() : new ArrayList<>((List<T>) results.values);
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }

    /** Looks up the views of one row once and keeps them. */
    public static class DataHodler {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public DataHodler(View itemView) {
            mItemView = itemView;
        }

        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}
