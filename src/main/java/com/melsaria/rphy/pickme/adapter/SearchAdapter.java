/*
 * Shows search results as rows with an avatar, nickname, gender-specific age badge, summary and
 * anchor icon. The searched text inside each nickname is highlighted. setData(String) stores the
 * query, and setlimitview matches it case-insensitively at every bind. That query must be set
 * before rows bind, because setlimitview calls toLowerCase on it.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.melsaria.rphy.pickme.bean.SearchInfo;

import lib.util.StringUtil;

public class SearchAdapter extends RecyclerArrayAdapter<SearchInfo> {
    private Context mContext;
    /**
     * Current query, read at each bind; changing it affects only rows bound afterwards.
     */
    private String searchContent;


    public SearchAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        SearchViewHolder searchViewHolder = new SearchAdapter.SearchViewHolder(parent);
        return searchViewHolder;
    }


    class SearchViewHolder extends BaseViewHolder<SearchInfo> {

        public ImageView headView;
        public TextView nameView;
        public TextView maleAgeView;
        public TextView femaleAgeView;
        public TextView distanceView;
        public TextView descView;
        public ImageView anchorView;
        public LinearLayout femaleAgeLayout;
        public LinearLayout maleAgeLayout;

        public SearchViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.itemview_search);
            headView = $(R.id.iv_head);
            nameView = $(R.id.tv_name);
            maleAgeLayout = $(R.id.ll_male_age);
            maleAgeView = $(R.id.tv_male_age);
            femaleAgeLayout = $(R.id.ll_female_age);
            femaleAgeView = $(R.id.tv_female_age);
            distanceView = $(R.id.tv_distance);
            descView = $(R.id.tv_desc);
            anchorView = $(R.id.iv_anchor);
        }

        @Override
        public void setData(SearchInfo searchInfo, int position) {
            super.setData(searchInfo, position);
            ImageLoader.loadAvatar(getContext(), headView, ApiUrls.imageUrl(searchInfo.avatar));

            String gender = searchInfo.gender;
            // Only gender "1" shows the male age layout; null, empty or any other value shows the
            // female one.
            if (!StringUtil.isEmptyOrNull(gender) && "1".equals(gender)) {
                // 1代表男
                maleAgeLayout.setVisibility(View.VISIBLE);
                femaleAgeLayout.setVisibility(View.GONE);
            } else {
                maleAgeLayout.setVisibility(View.GONE);
                femaleAgeLayout.setVisibility(View.VISIBLE);
            }
            setlimitview(nameView, searchInfo.nickname);
            descView.setText(searchInfo.summary);
            // Both age views get the value because only one of their layouts is visible at a time.
            femaleAgeView.setText(searchInfo.age + "");
            maleAgeView.setText(searchInfo.age + "");
            String pass = searchInfo.pass;

            // Only pass "0" hides the anchor icon; null, empty or any other value shows it.
            if(!StringUtil.isEmptyOrNull(pass)&&"0".equals(pass)){
                anchorView.setVisibility(View.GONE);
            }else {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setData(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * Styles the first case-insensitive match. For nickname "AnnaBell" and query "bell", the
     * lowercase "annabell" contains "bell" at index 4, so end = 4 + 4 = 8 and characters 4 to 8,
     * "Bell", get the style2 appearance. Indices found in the lowercased text are applied to the
     * original, which lines up when lowercasing keeps the length.
     */
    private void setlimitview(TextView txtnickName, String strnickName) {
        if (strnickName.toLowerCase().contains(searchContent.toLowerCase())) {
            int index = strnickName.toLowerCase().indexOf(searchContent.toLowerCase());
            int end = index + searchContent.length();
            SpannableStringBuilder style = new SpannableStringBuilder(strnickName);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the match does
            // not take the style.
            style.setSpan(new TextAppearanceSpan(mContext, R.style.style2), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtnickName.setText(style);
        } else {
            // Setting plain text here also drops any highlight left on this view from an earlier
            // binding.
            txtnickName.setText(strnickName);
        }
    }
}
