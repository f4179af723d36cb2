/*
 * Lists the first-recharge offers passed at construction in a four-column grid, with a single pay
 * button whose taps go to the listener along with the tapped view. The list is bound once, in
 * onCreate, through a fresh adapter.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.bratetix.commonapp.R;
import com.melsaria.rphy.pickme.adapter.FirstChargeAdapter;
import com.melsaria.rphy.pickme.bean.FirstRechargeInfo;

import java.util.List;

import lib.recyclerview.GridLayoutManager;

public class FirstChargeDialog extends Dialog implements View.OnClickListener {

    public FirstChargeDialog(Context context, int themeResId, List<FirstRechargeInfo> rechargeItems, FirstChargeDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
        this.rechargeItems = rechargeItems;
    }

    private Context context;
    private int themeResId;
    private FirstChargeDialogListener listener;
    private List<FirstRechargeInfo> rechargeItems;

    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogview_firstcharge);
        TextView tv_pay = findViewById(R.id.tv_pay);
        EasyRecyclerView giftRecycleView = findViewById(R.id.backpack_recycleView);
        FirstChargeAdapter mAdapter = new FirstChargeAdapter(context);
        giftRecycleView.setAdapterWithProgress(mAdapter);
        // Four items go in each grid row, so a list of nine items fills two rows and puts one item
        // on a third.
        giftRecycleView.setLayoutManager(new GridLayoutManager(context, 4));
        SpaceDecoration itemDecoration = new SpaceDecoration(0);
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(true);
        // Clearing before adding means the grid holds exactly the constructor's items, in list
        // order.
        mAdapter.clear();
        mAdapter.addAll(rechargeItems);
        mAdapter.notifyDataSetChanged();
        // Only the pay label forwards clicks to the listener, which receives that view and decides
        // whether to dismiss the dialog.
        tv_pay.setOnClickListener(this);
    }

    public interface FirstChargeDialogListener {
        void onButtonClick(View view);
    }
}
