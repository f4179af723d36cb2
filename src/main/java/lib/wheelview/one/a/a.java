package lib.wheelview.one.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.wheelview.one.widget.c_2;

/**
 * Adapter of a WheelView. By default each row is a text row with a(item), which is the item's
 * toString; a subclass overrides a(item) for other text, or a(position, convertView, parent) for
 * other rows.
 */
public class a<T> extends BaseAdapter {

    private final Context context;
    private List<T> list = new ArrayList<>();

    public a(Context context) {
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
    public String a(T item) {
        return String.valueOf(item);
    }

    /**
     * The view of a row.
     */
    @SuppressWarnings("unchecked")
    public View a(int position, View convertView, ViewGroup parent) {
        if (!(convertView instanceof c_2)) {
            convertView = new c_2(context);
        }
        ((c_2) convertView).setText(a((T) getItem(position)));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView, parent);
    }
}
