/*
 * Recharge list adapter. Each row shows the amount to get, a formatted price, an optional
 * struck-through original price, an optional save label, and a badge chosen by coin type.
 * afterBindViewHolder fills a NewBalanceHolder built from the inflated row and attaches a click
 * listener that reports the row position to the listener set through setItemClick. Each
 * conditional view gets its visibility set in every branch, so a reused holder never keeps a
 * previous row's state.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.melsaria.rphy.pickme.bean.NewBanlanceItem;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class NewBalanceAdapter extends BaseAdapter<NewBalanceHolder, NewBanlanceItem> {

    public static final int PAY_TYPE_BALANCE = 0;
    public static final int PAY_TYPE_GAME = 1;
    private com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener itemClick;
    private boolean isGrid = false;
    private float balance1bili;
    private float balance2bili;
    private int mPayType = PAY_TYPE_BALANCE;
    private float gamebili;

    public NewBalanceAdapter(Context context, ArrayList<NewBanlanceItem> list) {
        super(context, list);

    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot false, the RecyclerView attaches the row itself, while the parent
        // still supplies layout params for the root view.
        View view = layoutInflater.inflate(R.layout.item_newbalance_list, parent, false);
        return view;
    }

    public void setIsGrid(boolean isGrid) {
        this.isGrid = isGrid;
    }


    public void setItemClick(com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener itemClick) {
        this.itemClick = itemClick;
    }


    public void setPayType(int payType) {
        mPayType = payType;

    }

    @Override
    protected NewBalanceHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new NewBalanceHolder(view);
    }

    @Override
    protected void afterBindViewHolder(NewBalanceHolder holder, int position) {
        NewBanlanceItem item = getItem(position);
        // iv_bg may be missing from the layout, in which case findViewById left it null.
        if (holder.iv_bg != null) {
            holder.iv_bg.setSelected(item.selected);
        }
        int coinType = item.coinType;
        // INVISIBLE rather than GONE keeps the badge's space in the layout. For example, coinType
        // 2 shows the pop badge, while 0 or any value above 3 hides it.
        switch (coinType) {
            case 0:
                holder.iv_banlance_type.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.iv_banlance_type.setVisibility(View.VISIBLE);
                holder.iv_banlance_type.setImageResource(R.drawable.ic_balance_new);
                break;
            case 2:
                holder.iv_banlance_type.setVisibility(View.VISIBLE);
                holder.iv_banlance_type.setImageResource(R.drawable.ic_balance_pop);
                break;
            case 3:
                holder.iv_banlance_type.setVisibility(View.VISIBLE);
                holder.iv_banlance_type.setImageResource(R.drawable.ic_balance_best);
                break;
            default:
                holder.iv_banlance_type.setVisibility(View.INVISIBLE);
                break;
        }

        String savePercent = item.savePercent;
        // The label is hidden when the value is empty or exactly "0". For example, "15" shows the
        // save text, then an ideographic space, then 15.
        if (!StringUtils.isEmpty(savePercent) && !"0".equals(savePercent)) {
            holder.tv_save_percent.setVisibility(View.VISIBLE);
            holder.tv_save_percent.setText(getContext().getResources().getString(R.string.invite_setting_save) + "\u3000" + savePercent);
        } else {
            holder.tv_save_percent.setVisibility(View.GONE);
        }
        holder.tv_shell_no_unit.setText(item.balanceget);
        holder.tv_rmb.setText(String.format(getContext().getResources().getString(R.string.balance_rmb_fromat), item.showbalance));
        String crossOutBalance = item.CrossOutBalance;
        // The original price follows the same rule as the save label: it shows only when the value
        // is non-empty and not "0".
        if (!StringUtils.isEmpty(crossOutBalance) && !"0".equals(crossOutBalance)) {
            holder.tv_init_rmb.setVisibility(View.VISIBLE);
            // OR-ing the strike flag keeps the paint's other flags. The strike flag is never
            // cleared, but this view only becomes visible after passing through this branch.
            holder.tv_init_rmb.getPaint().setFlags(holder.tv_init_rmb.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_init_rmb.setText(String.format(getContext().getResources().getString(R.string.balance_rmb_fromat), crossOutBalance));
        } else {
            holder.tv_init_rmb.setVisibility(View.GONE);
        }

        // A new listener is created on each bind and captures the current position, so a reused
        // holder reports its latest row.
        ItemClickListener itemClickListener = new ItemClickListener(position, item);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;
        private NewBanlanceItem item;

        public ItemClickListener(int position, NewBanlanceItem item) {
            this.item = item;
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            // itemClick is read at click time, so a listener set after binding still works; clicks
            // made before any listener is set are ignored.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }

        }
    }
}
