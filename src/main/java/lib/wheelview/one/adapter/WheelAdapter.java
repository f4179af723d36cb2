package lib.wheelview.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.wheelview.one.widget.WheelItem;

/**
 * Adapter of a WheelView. By default each row is a text row with getItemText(item), which is the
 * item's toString; a subclass overrides getItemText(item) for other text, or
 * bindView(position, convertView, parent) for other rows.
 */
public class WheelAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> list = new ArrayList<>();

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The text of a row.
     */
    public String getItemText(T item) {
        return String.valueOf(item);
    }

    /**
     * The view of a row.
     */
    @SuppressWarnings("unchecked")
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (!(convertView instanceof WheelItem)) {
            convertView = new WheelItem(context);
        }
        ((WheelItem) convertView).setText(getItemText((T) getItem(position)));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
