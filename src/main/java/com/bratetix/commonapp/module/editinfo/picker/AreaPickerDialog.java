/*
 * A bottom dialog with three linked wheels for province, city and area. The caller passes a
 * province list, a province-to-cities map and a city-to-areas map through setAreaData, either
 * before or after the dialog is created. afterOnCreate or setAreaData then fills the wheels and
 * links each parent wheel to its child with join and joinData. Selection callbacks keep the three
 * selected fields current. Confirm hands those fields to OnAreaSelectedListener, and any button
 * click closes the dialog.
 */
package com.bratetix.commonapp.module.editinfo.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.AreaTable;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.wheelview.one.widget.WheelView;

public class AreaPickerDialog extends BaseDialog {

    private TextView cancelButton;
    private TextView confirmButton;

    private WheelView<ProvinceTable> provinceWheel;

    private WheelView<CityTable> cityWheel;

    private WheelView<AreaTable> areaWheel;

    /**
     * The current choices, written by afterOnCreate and by each wheel's selection listener.
     * Confirm reports these fields rather than reading the wheels at click time.
     */
    private ProvinceTable selectedProvince;
    private CityTable selectedCity;
    private AreaTable selectedArea;

    private ArrayList<ProvinceTable> provinceList;
    /**
     * Keyed by the province objects that appear in provinceList, so lookups depend on
     * ProvinceTable's equals and hashCode matching those entries. cityAreaMap works the same way
     * with CityTable keys.
     */
    private HashMap<ProvinceTable, ArrayList<CityTable>> provinceCityMap;
    private HashMap<CityTable, ArrayList<AreaTable>> cityAreaMap;

    private OnAreaSelectedListener areaSelectedListener;

    public AreaPickerDialog(@NonNull Context context) {
        super(context);
    }

    public AreaPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AreaPickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        provinceWheel = (WheelView<ProvinceTable>) findViewById(R.id.wv_province);
        cityWheel = (WheelView<CityTable>) findViewById(R.id.wv_city);
        areaWheel = (WheelView<AreaTable>) findViewById(R.id.wv_area);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        provinceWheel.setWheelSize(5);
        cityWheel.setWheelSize(5);
        areaWheel.setWheelSize(5);
        // Applies data that was set before creation. This needs a non-empty provinceList, a
        // non-empty city list for the first province and a non-empty area list for that first
        // city; a missing or empty list makes get(0) throw.
        if (provinceList != null) {
            provinceWheel.setWheelAdapter(new AreaPickerProvinceAdapter(getOwnerContext()));
            cityWheel.setWheelAdapter(new AreaPickerCityAdapter(getOwnerContext()));
            areaWheel.setWheelAdapter(new AreaPickerAreaAdapter(getOwnerContext()));
            provinceWheel.setWheelData(provinceList);
            // Each level starts on its first entry. For example, provinces [A, B], with A's cities
            // [A1, A2] and A1's areas [x, y], shows and stores A, A1 and x, so confirming without
            // scrolling reports those.
            selectedProvince = provinceList.get(0);
            provinceWheel.setSelection(0);
            cityWheel.setWheelData(provinceCityMap.get(selectedProvince));
            selectedCity = provinceCityMap.get(selectedProvince).get(0);
            cityWheel.setSelection(0);
            // The child wheel already holds its first list before it is joined; joinData then
            // gives the parent wheel the map from a parent item to its child list.
            provinceWheel.join(cityWheel);
            provinceWheel.joinData(provinceCityMap);
            areaWheel.setWheelData(cityAreaMap.get(selectedCity));
            selectedArea = cityAreaMap.get(selectedCity).get(0);
            areaWheel.setSelection(0);
            cityWheel.join(areaWheel);
            cityWheel.joinData(cityAreaMap);
        }

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.textColor = getContext().getResources().getColor(R.color.btn_color_no);
        style.selectedTextColor = getContext().getResources().getColor(R.color.common_txt_2);
        provinceWheel.setStyle(style);
        cityWheel.setStyle(style);
        areaWheel.setStyle(style);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.BOTTOM places the dialog at the bottom of the window.
        setWindowSize(1.0f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<ProvinceTable>() {
            @Override
            public void onItemSelected(int position, ProvinceTable item) {
                selectedProvince = item;
            }
        });
        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<CityTable>() {
            @Override
            public void onItemSelected(int position, CityTable item) {
                selectedCity = item;
            }
        });
        areaWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<AreaTable>() {
            @Override
            public void onItemSelected(int position, AreaTable item) {
                selectedArea = item;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Cancel and confirm both reach cancel() below; only confirm notifies the listener, and
        // only when one has been set.
        if (id == R.id.tv_confirm) {
            if (areaSelectedListener != null) {
                areaSelectedListener.onAreaSelected(selectedProvince, selectedCity, selectedArea);
            }
        }
        cancel();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_cityz);
    }

    public void setAreaData(ArrayList<ProvinceTable> provinceList, HashMap<ProvinceTable, ArrayList<CityTable>> provinceCityMap,
                            HashMap<CityTable, ArrayList<AreaTable>> cityAreaMap) {
        this.provinceList = provinceList;
        this.provinceCityMap = provinceCityMap;
        this.cityAreaMap = cityAreaMap;
        // provinceWheel is non-null only after creation. In that case the wheels get fresh
        // adapters and data and are re-linked at once; otherwise the stored data waits for
        // afterOnCreate. The selected fields are not changed here.
        if (provinceWheel != null) {
            provinceWheel.setWheelAdapter(new AreaPickerProvinceAdapter(getOwnerContext()));
            cityWheel.setWheelAdapter(new AreaPickerCityAdapter(getOwnerContext()));
            areaWheel.setWheelAdapter(new AreaPickerAreaAdapter(getOwnerContext()));
            provinceWheel.setWheelData(this.provinceList);
            provinceWheel.join(cityWheel);
            provinceWheel.joinData(this.provinceCityMap);
            cityWheel.join(areaWheel);
            cityWheel.joinData(this.cityAreaMap);
        }
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener areaSelectedListener) {
        this.areaSelectedListener = areaSelectedListener;
    }

    private class AreaPickerProvinceAdapter extends lib.wheelview.one.adapter.WheelAdapter<ProvinceTable> {
        private Context context;

        public AreaPickerProvinceAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and creates a WheelItem only when there is
            // none, then writes the province name into it.
            if (convertView == null) {
                convertView = new lib.wheelview.one.widget.WheelItem(context);
            }
            ProvinceTable provinceTable = (ProvinceTable) getItem(position);
            ((lib.wheelview.one.widget.WheelItem) convertView).setText(provinceTable.name);
            return convertView;
        }
    }

    private class AreaPickerCityAdapter extends lib.wheelview.one.adapter.WheelAdapter<CityTable> {
        public AreaPickerCityAdapter(Context context) {
            super(context);
        }

        /**
         * City and area rows need only their text, so these adapters return the name and leave
         * building the row to the base WheelAdapter.
         */
        @Override
        public String getItemText(CityTable cityTable) {
            return cityTable.name;
        }
    }

    private class AreaPickerAreaAdapter extends lib.wheelview.one.adapter.WheelAdapter<AreaTable> {
        public AreaPickerAreaAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItemText(AreaTable areaTable) {
            return areaTable.name;
        }
    }

    /**
     * Receives the three selections on confirm; each can be null if no data was ever set.
     */
    public interface OnAreaSelectedListener {
        void onAreaSelected(ProvinceTable province, CityTable city, AreaTable area);
    }
}
