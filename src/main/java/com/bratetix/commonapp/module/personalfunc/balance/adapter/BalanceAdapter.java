/*
 * Binds BalanceItem rows in one of two modes, balance or game, chosen by setPayType. The mode
 * picks the row layout when views are inflated and the rate used for the shown amount when they
 * are bound. BalanceHolder leaves absent views null, so binding checks each optional view. Row
 * clicks go to an optional BalanceItemClickListener with the bound position.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class BalanceAdapter extends BaseAdapter<BalanceHolder, BalanceItem> {
    public static final int PAY_TYPE_BALANCE = 0;
    public static final int PAY_TYPE_GAME = 1;


    private boolean isGrid = false;
    /**
     * Read in both createItemView and afterBindViewHolder, so it must be set before the list is
     * shown; views inflated earlier keep their old layout after a change.
     */
    private int mPayType = PAY_TYPE_BALANCE;
    /**
     * Read from PriceCache on the first bind. Zero means not yet read, so a cached rate of 0 is
     * read again on every bind.
     */
    private float balance1bili;
    private float balance2bili;
    private float gamebili;
    private BalanceItemClickListener itemClick;

    public BalanceAdapter(Context context, ArrayList<BalanceItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (mPayType == PAY_TYPE_GAME) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gamecharge_list, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_balance_list, parent, false);
    }

    @Override
    protected BalanceHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new BalanceHolder(view);
    }

    @Override
    protected void afterBindViewHolder(BalanceHolder holder, int position) {
        BalanceItem item = getItem(position);

        if (holder.iv_gou != null) {
            if (item.selected) {
                holder.iv_gou.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether
                // selected or not.
                holder.iv_gou.setVisibility(View.INVISIBLE);
            }
        }
        // Throws if balance is null or not numeric, so every item needs a number string here.
        float balance = Float.valueOf(item.balance);
        String rs = "";
        double out = 0D;
        if (mPayType == PAY_TYPE_BALANCE) {
            if (balance1bili == 0f) {
                balance1bili = PriceCache.getCache(App.getInstance()).chongzhi_bili;
            }
            // Example: balance 200 with a rate of 0.5 gives out = 100.0, shown through pattern "0"
            // as 100 when balanceget is empty.
            out = balance * balance1bili;
            if (holder.tv_shell != null) {
                // A non-empty balanceget overrides the computed amount. rs puts the unit name
                // before the amount, while the label puts it after.
                if (StringUtil.isEmptyOrNull(item.balanceget)) {
                    rs = TxtCache.getCache(App.getInstance()).balance_name + StringUtil.formatDecimal(out, "0");
                    holder.tv_shell.setText(StringUtil.formatDecimal(out, "0") + TxtCache.getCache(App.getInstance()).balance_name);
                } else {
                    rs = TxtCache.getCache(App.getInstance()).balance_name + item.balanceget;
                    holder.tv_shell.setText(item.balanceget + TxtCache.getCache(App.getInstance()).balance_name);
                }
            }
            if (holder.tv_shell_no_unit != null) {
                if (StringUtil.isEmptyOrNull(item.balanceget)) {
                    rs = TxtCache.getCache(App.getInstance()).balance_name + StringUtil.formatDecimal(out, "0");
                    holder.tv_shell_no_unit.setText(StringUtil.formatDecimal(out, "0"));
                } else {
                    rs = TxtCache.getCache(App.getInstance()).balance_name + item.balanceget;
                    holder.tv_shell_no_unit.setText(item.balanceget);
                }
            }
            if (holder.tv_balance2 != null) {
                holder.tv_balance2.setText("");
            }
        } else if (mPayType == PAY_TYPE_GAME) {
            if (gamebili == 0f) {
                gamebili = PriceCache.getCache(App.getInstance()).gamebi_bili;
            }
            out = balance * gamebili;
            // Game rows show the amount alone; rs stays empty, so tv_des_part1 below shows only
            // the description.
            if (StringUtil.isEmptyOrNull(item.balanceget)) {
                holder.tv_shell.setText(StringUtil.formatDecimal(out, "0"));
            } else {
                holder.tv_shell.setText(item.balanceget);
            }
        }

        // An empty description clears both views so that recycled rows do not keep an old text.
        if (StringUtil.isEmptyOrNull(item.balancedes)) {
            if (holder.tv_des != null) {
                holder.tv_des.setText("");
            }
            if (holder.tv_des_part1 != null) {
                holder.tv_des_part1.setText("");
            }
        } else {
            if (holder.tv_des != null) {
                holder.tv_des.setText("(" + item.balancedes + ")");
            }
            if (holder.tv_des_part1 != null) {
                if (!StringUtil.isEmptyOrNull(rs)) {
                    holder.tv_des_part1.setText(rs + "(" + item.balancedes + ")");
                } else {
                    holder.tv_des_part1.setText("(" + item.balancedes + ")");
                }
            }
        }

        if (holder.iv_bg != null) {
            holder.iv_bg.setSelected(item.selected);
        }


        // Not null-checked, so both row layouts need tv_rmb; showbalance fills the resource's
        // format string.
        holder.tv_rmb.setText(String.format(getContext().getResources().getString(R.string.balance_rmb_fromat), item.showbalance));
        // With a charge button, only that button reacts; otherwise the whole row does.
        if (holder.tv_go_charge != null) {
            holder.tv_go_charge.setOnClickListener(new BalanceItemClickHandler(position, item));
        } else {
            holder.itemView.setOnClickListener(new BalanceItemClickHandler(position, item));
        }
    }

    public void setIsGrid(boolean isGrid) {
        this.isGrid = isGrid;
    }

    public void setItemClick(BalanceItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    private class BalanceItemClickHandler implements View.OnClickListener {
        private BalanceItem item;
        private int position;

        /**
         * Keeps the position from bind time; that index is what onItemClick receives.
         */
        public BalanceItemClickHandler(int position, BalanceItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click is ignored.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }

        }
    }
}
