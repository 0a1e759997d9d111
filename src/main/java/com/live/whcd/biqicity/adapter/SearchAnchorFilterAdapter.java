/*
 * Feeds SearchAnchorModel items into the shared filter adapter base and binds each item's room
 * title and user name into the item_search_taohuang_anchor layout. addAll and clear change the
 * inherited mList directly.
 */
package com.live.whcd.biqicity.adapter;

import android.widget.TextView;

import com.live.whcd.biqicity.R;
import com.live.whcd.biqicity.bean.response.SearchAnchorModel;

import java.util.ArrayList;
import java.util.List;

public class SearchAnchorFilterAdapter extends BaseFilterAdapter<SearchAnchorModel> {
    @Override
    public List<SearchAnchorModel> onFilterRule(String filterStr, List<SearchAnchorModel> list) {
        // Returns the list it was given, so any filter string keeps every item.
        return list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_taohuang_anchor;
    }

    @Override
    public void onBindDataToView(DataHodler hodler, SearchAnchorModel bean) {
        TextView liveTitle = (TextView) hodler.getView(R.id.tv_live_title);
        TextView anchorName = (TextView) hodler.getView(R.id.tv_anchor_name);

        liveTitle.setText(bean.getRoom_title());
        anchorName.setText(bean.getUser_name());
    }

    /**
     * Appends the items after the existing ones, in arrayList's order.
     */
    public void addAll(ArrayList<SearchAnchorModel> arrayList) {
        mList.addAll(arrayList);
    }

    public void clear(){
        mList.clear();
    }
}
