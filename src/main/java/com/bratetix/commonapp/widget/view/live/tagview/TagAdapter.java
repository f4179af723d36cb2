/*
 * Adapter for a tag strip that offers five visual variants, chosen by layoutUI, each with its own
 * item layout, sizing and selected styling. TagView pushes its settings in through the setters,
 * and afterBindViewHolder then sizes each cell, loads the icon, styles the selected state,
 * optionally scrolls the parent strip toward the selected row and attaches a click handler. In
 * variant 1 a click opens a page for the tapped tag. In variants 2 to 4, or in any variant when
 * attchList is set, a click moves the single selection and notifies the listener.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter<TagHolder, TagItem> {

    private TagClickListener itemClickListener;

    private boolean isTxtBold = false;

    private int itemW;
    private int itemH;
    private int itemIconSize;

    /**
     * Sets the cell width for variants 2 to 4: LAYOUT_TYPE_WEIGHT uses the equal share itemW,
     * LAYOUT_TYPE_LEFT wraps content, and any other value leaves the width untouched.
     */
    private int layoutType = TagView.LAYOUT_TYPE_WEIGHT;
    private int layoutUI;
    /**
     * Used only to start the variant 1 page; TagView passes it in during setData.
     */
    private Activity mActivity;
    /**
     * The strip that owns this adapter, which the follow-the-selection scroll moves.
     */
    private MyRecyclerView rv_parent;
    /**
     * When true, binding the selected row scrolls rv_parent so that row sits about scroll_offset
     * items from the start.
     */
    private boolean scrollWith = false;
    private boolean attchList = false;
    private int scroll_offset = 2;

    public TagAdapter(Context context, ArrayList<TagItem> al) {
        super(context, al);
    }

    @Override
    protected TagHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new TagHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Variants 3 and 4 inflate the same layout, and an unknown value falls back to the variant
        // 1 layout.
        View view = null;
        if (layoutUI == TagView.LAYOUT_UI_1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag, parent, false);
        } else if (layoutUI == TagView.LAYOUT_UI_2) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_noimg, parent, false);
        } else if (layoutUI == TagView.LAYOUT_UI_3) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui3, parent, false);
        } else if (layoutUI == TagView.LAYOUT_UI_4) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui3, parent, false);
        } else if (layoutUI == TagView.LAYOUT_UI_5) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui5, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag, parent, false);
        }
        return view;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setAttchList(boolean attchList) {
        this.attchList = attchList;
    }

    public void setItemClickListener(TagClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setLayoutUI(int layoutUI) {
        this.layoutUI = layoutUI;
    }

    public void setParentRecView(MyRecyclerView rv_parent) {
        this.rv_parent = rv_parent;
    }

    public void setScrollOffset(int scroll_offset) {
        this.scroll_offset = scroll_offset;
    }

    public void setScrollWith(boolean scrollWith) {
        this.scrollWith = scrollWith;
    }

    public void setSize(int itemW, int itemH, int itemIconSize) {
        this.itemW = itemW;
        this.itemH = itemH;
        this.itemIconSize = itemIconSize;
    }

    public void setTxtBold(boolean txtBold) {
        isTxtBold = txtBold;
    }

    @Override
    protected void afterBindViewHolder(TagHolder holder, int position) {
        // Variant 1 uses the fixed itemW by itemH cell computed by TagView, variants 2 to 4 follow
        // layoutType, and variant 5 always wraps content.
        if (layoutUI == TagView.LAYOUT_UI_1) {
            holder.itemView.getLayoutParams().width = itemW;
            holder.itemView.getLayoutParams().height = itemH;

        } else if (layoutUI == TagView.LAYOUT_UI_2) {
            if (layoutType == TagView.LAYOUT_TYPE_WEIGHT) {
                holder.itemView.getLayoutParams().width = itemW;
            } else if (layoutType == TagView.LAYOUT_TYPE_LEFT) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        } else if (layoutUI == TagView.LAYOUT_UI_3) {
            if (layoutType == TagView.LAYOUT_TYPE_WEIGHT) {
                holder.itemView.getLayoutParams().width = itemW;
            } else if (layoutType == TagView.LAYOUT_TYPE_LEFT) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (layoutUI == TagView.LAYOUT_UI_4) {
            if (layoutType == TagView.LAYOUT_TYPE_WEIGHT) {
                holder.itemView.getLayoutParams().width = itemW;
            } else if (layoutType == TagView.LAYOUT_TYPE_LEFT) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (layoutUI == TagView.LAYOUT_UI_5) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        TagItem item = getItem(position);
        // Stores the adapter position on the item so that TagView.setSelectedTag can scroll to it
        // later.
        item.position = position;
        // The icon is a square of side itemIconSize, which TagView.setData computes only for
        // variant 1.
        if (holder.iv_icon != null) {
            holder.iv_icon.getLayoutParams().width = itemIconSize;
            holder.iv_icon.getLayoutParams().height = itemIconSize;
            ImageLoader.loadImage(getContext(), holder.iv_icon, ApiUrls.imageUrl(item.img));
        }

        // Each variant sets both the selected and the unselected state, because recycled holders
        // would otherwise keep another row's styling.
        if (layoutUI == TagView.LAYOUT_UI_2) {
            if (item.selected) {
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
                holder.tv_name.setTextColor(getContext().getResources().getColor(R.color.color_hottag_txt_on));
                // The typeface changes only when bold text is enabled; otherwise the layout's own
                // typeface stays.
                if (isTxtBold) {
                    holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hottag_txt_on));
            } else {
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
                holder.tv_name.setTextColor(getContext().getResources().getColor(R.color.color_hottag_txt_no));
                if (isTxtBold) {
                    holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hottag_txt));

            }
        } else if (layoutUI == TagView.LAYOUT_UI_3) {
            holder.tv_name.setSelected(item.selected);
        } else if (layoutUI == TagView.LAYOUT_UI_4) {
            holder.tv_name.setSelected(item.selected);

        } else if (layoutUI == TagView.LAYOUT_UI_5) {
            if (holder.v_space != null) {
                // Hides the leading spacer on the first cell only, and shows it on the rest.
                if (position == 0) {
                    holder.v_space.setVisibility(View.GONE);
                } else {
                    holder.v_space.setVisibility(View.VISIBLE);
                }
            }

            if (holder.iv_icon != null) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.iv_icon.getLayoutParams();
                // Selected icons fill the full constrained height; the others take 80% of it.
                if (item.selected) {
                    lp.matchConstraintPercentHeight = 1.0f;

                } else {
                    lp.matchConstraintPercentHeight = 0.8f;
                }
                holder.iv_icon.setLayoutParams(lp);
            }

        }
        // Example with scroll_offset 2: a selected row at position 5 scrolls the strip to 3, and
        // position 1 gives -1, which is clamped to 0. This runs on every bind of the selected row,
        // including after each notifyDataSetChanged.
        if (scrollWith) {
            if (item.selected) {
                if (rv_parent != null) {
                    int index = position - scroll_offset;
                    if (index < 0) {
                        index = 0;
                    }
                    rv_parent.smoothScrollToPosition(index, 150f);
                }
            }
        }

        if (holder.tv_name != null) {
            holder.tv_name.setText(item.name);
        }

        // A new handler per bind captures this row's item.
        holder.itemView.setOnClickListener(new TagClickHandler(item));
    }


    private class TagClickHandler implements View.OnClickListener {
        private TagItem item;

        public TagClickHandler(TagItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Variant 1 opens the page registered as TAGLIVEACTIVITY with the tag under the TAG
            // extra. It leaves the selection and the listener untouched.
            if (layoutUI == TagView.LAYOUT_UI_1) {
                Intent intent = new Intent();
                intent.putExtra("TAG", item);
                PageRegistry.getActivity("TAGLIVEACTIVITY").start(mActivity, intent);
                return;
            }
            // Only the selected flags move here; TagView's mSelectedTag is not changed by a click.
            if (layoutUI == TagView.LAYOUT_UI_2 || layoutUI == TagView.LAYOUT_UI_3 || layoutUI == TagView.LAYOUT_UI_4 || attchList) {
                // Tapping the tag that is already selected skips the reset and the redraw, but
                // still calls the listener.
                if (!item.selected) {
                    for (TagItem tagItem : getDatas()) {
                        tagItem.selected = false;
                    }
                    item.selected = true;
                    notifyDataSetChanged();
                }
                if (itemClickListener != null) {
                    itemClickListener.onTagClick(item);
                }
            }
        }
    }
}
