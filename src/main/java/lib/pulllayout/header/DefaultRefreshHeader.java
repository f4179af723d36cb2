package lib.pulllayout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A line of text that follows the pull; used when no header is set.
 */
public class DefaultRefreshHeader extends BaseRefreshHeader {

    private TextView textView;

    @Override
    public View createView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, pad, 0, pad);
        textView.setText("Pull to refresh");
        return textView;
    }

    @Override
    public View getHeaderView() {
        return textView;
    }

    @Override
    public void onPullToRefresh() {
        textView.setText("Pull to refresh");
    }

    @Override
    public void onReleaseToRefresh() {
        textView.setText("Release to refresh");
    }

    @Override
    public void onRefreshing() {
        textView.setText("Refreshing...");
    }

    @Override
    public void onRefreshSucceed() {
        textView.setText("Refreshed");
    }

    @Override
    public void onRefreshFailed() {
        textView.setText("Refresh failed");
    }

    @Override
    public void onRefreshFinish() {
        textView.setText("Pull to refresh");
    }
}
