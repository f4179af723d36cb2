/*
 * A bottom dialog with two linked wheels for choosing a province and then one of its cities. Data
 * comes from setCityData as a province list plus a map from each province to its cities.
 * afterOnCreate applies data stored before creation, and setCityData applies data given
 * afterwards. Each wheel's selection callback updates selectedProvince or selectedCity, and
 * confirm passes that pair to OnCitySelectedListener before the dialog closes.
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
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.wheelview.one.widget.WheelView;

public class CityPickerDialog extends BaseDialog {

    private TextView cancelButton;
    private TextView confirmButton;

    private WheelView<ProvinceTable> provinceWheel;

    private WheelView<CityTable> cityWheel;

    /**
     * What confirm reports. Both are set to the first province and its first city whenever data is
     * applied, then replaced by the wheel selection callbacks.
     */
    private ProvinceTable selectedProvince;
    private CityTable selectedCity;

    private ArrayList<ProvinceTable> provinceList;
    /**
     * Lookups use the province objects from provinceList as keys, so every list entry needs an
     * equal key here that maps to a non-empty city list.
     */
    private HashMap<ProvinceTable, ArrayList<CityTable>> provinceCityMap;

    private OnCitySelectedListener citySelectedListener;

    public CityPickerDialog(@NonNull Context context) {
        super(context);
    }

    public CityPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CityPickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        provinceWheel = (WheelView<ProvinceTable>) findViewById(R.id.wv_province);
        cityWheel = (WheelView<CityTable>) findViewById(R.id.wv_city);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        provinceWheel.setWheelSize(5);
        cityWheel.setWheelSize(5);
        // If no data was set beforehand, the wheels stay empty but still get their size and style
        // below.
        if (provinceList != null) {
            provinceWheel.setWheelAdapter(new CityPickerProvinceAdapter(getOwnerContext()));
            cityWheel.setWheelAdapter(new CityPickerCityAdapter(getOwnerContext()));
            provinceWheel.setWheelData(provinceList);
            // Both wheels preselect index 0. For example, provinces [A, B] with A's cities [A1,
            // A2] shows and stores A and A1, so confirming at once reports A and A1.
            selectedProvince = provinceList.get(0);
            provinceWheel.setSelection(0);
            cityWheel.setWheelData(provinceCityMap.get(selectedProvince));
            selectedCity = provinceCityMap.get(selectedProvince).get(0);
            cityWheel.setSelection(0);
            // Joining happens after the city wheel already holds the first province's cities;
            // joinData gives the province wheel the province-to-cities map.
            provinceWheel.join(cityWheel);
            provinceWheel.joinData(provinceCityMap);
        }

        // One style is shared by both wheels: a transparent background, one colour for normal text
        // and another for selected text.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.textColor = getContext().getResources().getColor(R.color.btn_color_no);
        style.selectedTextColor = getContext().getResources().getColor(R.color.common_txt_2);
        provinceWheel.setStyle(style);
        cityWheel.setStyle(style);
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The pair is reported only on confirm and only when a listener is set; both buttons close
        // the dialog through cancel().
        if (id == R.id.tv_confirm) {
            if (citySelectedListener != null) {
                citySelectedListener.onCitySelected(selectedProvince, selectedCity);
            }
        }
        cancel();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_city);
    }

    /**
     * May be called before or after creation. Before, the data is only stored and applied in
     * afterOnCreate. After, the wheels are refilled and both selections reset to the first
     * province and its first city.
     */
    public void setCityData(ArrayList<ProvinceTable> provinceList, HashMap<ProvinceTable, ArrayList<CityTable>> provinceCityMap) {
        this.provinceList = provinceList;
        this.provinceCityMap = provinceCityMap;
        // provinceWheel is assigned in onFindView, so this null check is what separates "already
        // created" from "not yet created".
        if (provinceWheel != null) {
            provinceWheel.setWheelAdapter(new CityPickerProvinceAdapter(getOwnerContext()));
            cityWheel.setWheelAdapter(new CityPickerCityAdapter(getOwnerContext()));
            provinceWheel.setWheelData(this.provinceList);
            // Needs a non-empty provinceList and a non-empty city list for its first province;
            // otherwise get(0) throws.
            selectedProvince = this.provinceList.get(0);
            provinceWheel.setSelection(0);
            cityWheel.setWheelData(this.provinceCityMap.get(selectedProvince));
            selectedCity = this.provinceCityMap.get(selectedProvince).get(0);
            cityWheel.setSelection(0);
            provinceWheel.join(cityWheel);
            provinceWheel.joinData(this.provinceCityMap);
        }
    }

    public void setOnCitySelectedListener(OnCitySelectedListener citySelectedListener) {
        this.citySelectedListener = citySelectedListener;
    }

    private class CityPickerProvinceAdapter extends lib.wheelview.one.adapter.WheelAdapter<ProvinceTable> {
        private Context context;

        public CityPickerProvinceAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and creates a WheelItem otherwise, then
            // sets the province name as its text.
            if (convertView == null) {
                convertView = new lib.wheelview.one.widget.WheelItem(context);
            }
            ProvinceTable provinceTable = (ProvinceTable) getItem(position);
            ((lib.wheelview.one.widget.WheelItem) convertView).setText(provinceTable.name);
            return convertView;
        }
    }

    private class CityPickerCityAdapter extends lib.wheelview.one.adapter.WheelAdapter<CityTable> {
        public CityPickerCityAdapter(Context context) {
            super(context);
        }

        /**
         * Only the row text is supplied here; the base WheelAdapter builds the city rows.
         */
        @Override
        public String getItemText(CityTable cityTable) {
            return cityTable.name;
        }
    }

    /**
     * Called once per confirm click; both arguments are null if no data was ever set.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(ProvinceTable province, CityTable city);
    }
}
