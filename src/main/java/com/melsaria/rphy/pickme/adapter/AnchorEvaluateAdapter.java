/*
 * Recycler adapter that shows each evaluation's text as a selectable tag. OnCreateViewHolder
 * builds a holder from the item layout. setData then sets the text and switches the background and
 * text color according to the item's isselect flag.
 */
package com.melsaria.rphy.pickme.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.bratetix.commonapp.R;
import com.melsaria.rphy.pickme.bean.EvaluateInfo;

public class AnchorEvaluateAdapter extends RecyclerArrayAdapter<EvaluateInfo> {

    private Activity mContext;

    public AnchorEvaluateAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluateViewHolder(parent);
    }

    class EvaluateViewHolder extends BaseViewHolder<EvaluateInfo> {

        TextView contentView;

        public EvaluateViewHolder(ViewGroup parent) {
            super(parent, R.layout.itemview_anchorevaluate);
            // $ finds the child view by id inside the inflated item layout.
            contentView = $(R.id.tv_content);

        }

        @Override
        public void setData(EvaluateInfo data, int position) {
            super.setData(data, position);
            contentView.setText(data.content);
            // Both branches set the background and the text color, because holders are reused and
            // would otherwise keep the previous item's selected look.
            if (data.isselect) {
                contentView.setBackgroundResource(R.drawable.anchorevalute_selected);
                // The white color comes from a different R class than the other resources used
                // here.
                contentView.setTextColor(mContext.getResources().getColor(com.bratetix.ksy.R.color.white));
            } else {
                contentView.setBackgroundResource(R.drawable.anchorevalute_select);
                contentView.setTextColor(mContext.getResources().getColor(R.color.txt_color_1d1c23));
            }
        }
    }

}
