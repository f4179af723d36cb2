/*
 * Binds a list of chat records to row views and routes taps and long-presses on those rows to
 * screens, events and a copy/forward dialog. getItemViewType picks a layout from each record's
 * direction and type, and createItemView inflates it. afterBindViewHolder then fills the shared
 * avatar, time and resend parts and calls one show method per message type. Each bind creates new
 * click and long-click listeners that hold that record, holder and position. Voice playback state
 * lives in two fields: the click handler sets them, and startVoiceAnimate and stopVoiceAnimate
 * read them, so setActivity and the avatar setters must be called before users interact.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.chat.GiftItemEvent;
import com.bratetix.commonapp.module.message.chat.PicReviewCountItem;
import com.bratetix.commonapp.module.message.chat.emoji.EmojiSpanUtil;
import com.bratetix.commonapp.module.message.chat.event.VoiceCallData;
import com.bratetix.commonapp.module.message.plus.CopyForwardDialog;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.activity.largepic.LocationItem;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.xml.InviteInfoXML;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DateUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

/**
 * Rows are ChatTable records, and the Holder type exposes the optional views that each layout may
 * or may not contain.
 */
public class MessageAdapter extends BaseAdapter<Holder, ChatTable> {
    /**
     * Host screen used to start pages and build dialogs; it is set only through setActivity and
     * stays null until then.
     */
    private Activity mActivity;
    private ChatItemListener chatItemListener;
    /**
     * A single instance is created on the first voice-call tap and reused, so every posted event
     * is the same object with a refreshed idCode.
     */
    private VoiceCallData voiceCallData;
    /**
     * Copied into voiceCallData.idCode on each voice-call tap, letting receivers of the event tell
     * which fragment posted it.
     */
    private int mFragmentCode;

    /**
     * Loaded as-is for sent messages, with no URL building applied.
     */
    private String selfAvatar;
    /**
     * Overrides the per-message remote avatar only when it is non-empty and starts with "http".
     */
    private String remoteAvatar;

    /**
     * Built on the first showItemMore call and reused afterwards, so its listener is registered
     * only once.
     */
    private CopyForwardDialog chatPlusDialog;

    /**
     * Record most recently long-pressed; the dialog's copy and forward callbacks act on it rather
     * than on a parameter.
     */
    private ChatTable mOpMessage;
    private MessageDataManager messageHelper;
    /**
     * Emoji lookup passed to EmojiSpanUtil; when null or empty, text and H5 rows show plain text.
     */
    private HashMap<String, String> emojiInfos;

    /**
     * Leaves emojiInfos null, so this adapter never builds emoji spans.
     */
    public MessageAdapter(Context context, ArrayList<ChatTable> datas) {
        super(context, datas);
    }

    public MessageAdapter(Context context, ArrayList<ChatTable> datas, HashMap<String, String> emojiInfos) {
        super(context, datas);
        this.emojiInfos = emojiInfos;
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new Holder(itemView);
    }

    @Override
    protected void afterBindViewHolder(Holder holder, int position) {
        // Both listeners are rebuilt on each bind, so a recycled view always acts on the record it
        // currently shows.
        ChatTable chatTable = getItem(position);
        ItemClickListener clickListener = new ItemClickListener(chatTable, holder, position);
        ItemLongClickListener longClickListener = new ItemLongClickListener(chatTable, holder);

        // Type 5 rows skip avatar, time and resend handling entirely, and showInform adds nothing
        // for them.
        if (chatTable.type != 5) { //通知消息不走通用的头像/时间/重发设置
            showCommon(holder, position, chatTable, clickListener, longClickListener);
        }

        // Dispatch goes by the record's type only; direction already chose the layout, so each
        // show method must cope with views that a given layout lacks.
        if (chatTable.type == 0) {
            showTxt(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 1) {
            showPic(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 14) {
            showVideo(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 2) {
            showVoice(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 3) {
            showGift(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 4) {
            showLocation(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 5) {
            showInform(holder, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 6) {
            showInvite1v1(holder, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 9) {
            showVoiceCall(holder, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 8) {
            showTip(holder, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 10) {
            showProduct(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 11) {
            showZuoJia(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 13) {
            showLiangHao(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 12) {
            showGuiZu(holder, position, chatTable, clickListener, longClickListener);
        } else if (chatTable.type == 15) {
            showH5(holder, position, chatTable, clickListener, longClickListener);
        }
    }

    private void showH5(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // Same emoji flow as showTxt, but the displayed string is taken from the file field, not
        // text.
        if (emojiInfos != null && emojiInfos.size() > 0) {
            SpannableString spannableWord = new SpannableString(chatTable.file);
            // Emoji images are sized at 1.5 times the text size, for example 28 px text gives 42
            // px emoji.
            Spannable span = EmojiSpanUtil.buildSpannable(getContext(), spannableWord, chatTable.file, (int) (holder.tv_text.getTextSize() * 1.5f), emojiInfos);
            if (span != null) {
                holder.tv_text.setText(span);
            } else {
                holder.tv_text.setText(chatTable.file);
            }
        } else {
            holder.tv_text.setText(chatTable.file);
        }
        // Only the text view is clickable here; ItemClickListener opens the web page for type 15
        // under the tv_text id.
        holder.tv_text.setOnClickListener(clickListener);
    }

    private void showGift(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        ImageLoader.loadImage(getContext(), holder.iv_pic, ApiUrls.imageUrl(chatTable.giftpic));
        // The caption is the message text followed directly by the gift name, with no separator
        // added.
        holder.tv_text.setText(chatTable.text + chatTable.giftname);
        holder.bubbleLL.setOnClickListener(clickListener);
        holder.bubbleLL.setOnLongClickListener(longClickListener);
    }

    private void showGuiZu(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        holder.tv_text.setText(chatTable.text);
        // The button is made INVISIBLE rather than GONE, so the layout keeps its space when
        // btnname is empty.
        if (StringUtil.isEmptyOrNull(chatTable.btnname)) {
            holder.tv_btn.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_btn.setVisibility(View.VISIBLE);
            holder.tv_btn.setText(chatTable.btnname);
        }
        ImageLoader.loadImage(getContext(), holder.iv_pic, ApiUrls.imageUrl(chatTable.netimg));
        holder.tv_extra_name.setText(chatTable.extraname);
        // Fills the validity line by formatting validtime into a string resource; showLiangHao and
        // showZuoJia do the same.
        holder.tv_validtime.setText(String.format(getContext().getResources().getString(R.string.chat_sys_validtime_format), chatTable.validtime));
        holder.bubbleLL.setOnClickListener(clickListener);
    }

    private void showLiangHao(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // Matches showZuoJia except that no image is loaded.
        holder.tv_text.setText(chatTable.text);
        if (StringUtil.isEmptyOrNull(chatTable.btnname)) {
            holder.tv_btn.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_btn.setVisibility(View.VISIBLE);
            holder.tv_btn.setText(chatTable.btnname);
        }
        holder.tv_extra_name.setText(chatTable.extraname);
        holder.tv_validtime.setText(String.format(getContext().getResources().getString(R.string.chat_sys_validtime_format), chatTable.validtime));
        holder.bubbleLL.setOnClickListener(clickListener);
    }

    private void showZuoJia(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        holder.tv_text.setText(chatTable.text);
        if (StringUtil.isEmptyOrNull(chatTable.btnname)) {
            holder.tv_btn.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_btn.setVisibility(View.VISIBLE);
            holder.tv_btn.setText(chatTable.btnname);
        }
        ImageLoader.loadImage(getContext(), holder.iv_pic, ApiUrls.imageUrl(chatTable.netimg));
        holder.tv_extra_name.setText(chatTable.extraname);
        holder.tv_validtime.setText(String.format(getContext().getResources().getString(R.string.chat_sys_validtime_format), chatTable.validtime));
        holder.bubbleLL.setOnClickListener(clickListener);
    }

    private void showProduct(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        ImageLoader.loadImage(getContext(), holder.iv_pic, ApiUrls.imageUrl(chatTable.netimg));
        // The price is inserted into a resource format string, so the text around the number comes
        // from resources.
        holder.tv_price.setText(String.format(getContext().getResources().getString(R.string.chat_sys_product_price_format), chatTable.price));
        holder.tv_intro.setText(chatTable.intro);
        if (StringUtil.isEmptyOrNull(chatTable.btnname)) {
            holder.tv_text.setText(chatTable.text);
        } else {
            // The button label is appended to the text and styled in place. For example, text
            // "abc" and btnname "Go" give "abcGo", with color and underline applied from index 3
            // up to 5.
            String showString = chatTable.text + chatTable.btnname;
            SpannableString spannableString = new SpannableString(showString);
            // Uses text.length(), so text must be non-null whenever btnname is set.
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.chat_sys_product_btn)), chatTable.text.length(), chatTable.text.length() + chatTable.btnname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), chatTable.text.length(), chatTable.text.length() + chatTable.btnname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_text.setText(spannableString);
        }
        holder.bubbleLL.setOnClickListener(clickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Sent and received rows get separate layouts for most types. Tip (8) and the product,
        // zuojia, lianghao and guizu types (10 to 13) share one view type for both directions.
        final ChatTable chatTable = getItem(position);
        if (chatTable.issend) {
            if (chatTable.type == 0) {
                return 0;
            } else if (chatTable.type == 1) {
                return 1;
            } else if (chatTable.type == 2) {
                return 2;
            } else if (chatTable.type == 3) {
                return 3;
            } else if (chatTable.type == 4) {
                // For example, a sent location (type 4) maps to 8, which inflates
                // item_chat_right_location, while a received one maps to 9 and the left layout.
                return 8;
            } else if (chatTable.type == 5) {
                return 10;
            } else if (chatTable.type == 6) {
                return 12;
            } else if (chatTable.type == 8) {
                return 14;
            } else if (chatTable.type == 9) {
                return 15;
            } else if (chatTable.type == 10) {
                return 17;
            } else if (chatTable.type == 11) {
                return 18;
            } else if (chatTable.type == 13) {
                return 19;
            } else if (chatTable.type == 12) {
                return 20;
            } else if (chatTable.type == 14) {
                return 21;
            }
            // Any unlisted type, including 15, falls back to the sent text layout.
            return 0;
        } else {
            if (chatTable.type == 0) {
                return 4;
            } else if (chatTable.type == 1) {
                return 5;
            } else if (chatTable.type == 2) {
                return 6;
            } else if (chatTable.type == 3) {
                return 7;
            } else if (chatTable.type == 4) {
                return 9;
            } else if (chatTable.type == 5) {
                return 11;
            } else if (chatTable.type == 6) {
                return 13;
            } else if (chatTable.type == 8) {
                return 14;
            } else if (chatTable.type == 9) {
                return 16;
            } else if (chatTable.type == 10) {
                return 17;
            } else if (chatTable.type == 11) {
                return 18;
            } else if (chatTable.type == 13) {
                return 19;
            } else if (chatTable.type == 12) {
                return 20;
            } else if (chatTable.type == 14) {
                return 22;
            }
            // Any unlisted type received from the other side falls back to the received text
            // layout.
            return 4;
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Every number returned by getItemViewType must have a branch here; these branches cover 0
        // to 22.
        if (viewType == 0) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_txt, parent, false);
        } else if (viewType == 1) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_pic, parent, false);
        } else if (viewType == 2) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_voice, parent, false);
        } else if (viewType == 3) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_gift, parent, false);
        } else if (viewType == 4) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_txt, parent, false);
        } else if (viewType == 5) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_pic, parent, false);
        } else if (viewType == 6) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_voice, parent, false);
        } else if (viewType == 7) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_gift, parent, false);
        } else if (viewType == 8) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_location, parent, false);
        } else if (viewType == 9) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_location, parent, false);
        } else if (viewType == 10) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_inform, parent, false);
        } else if (viewType == 11) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_inform, parent, false);
        } else if (viewType == 12) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_invite_1v1, parent, false);
        } else if (viewType == 13) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_invite_1v1, parent, false);
        } else if (viewType == 14) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_tip, parent, false);
        } else if (viewType == 15) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_voice_call, parent, false);
        } else if (viewType == 16) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_voice_call, parent, false);
        } else if (viewType == 17) {
            // View types 17 to 20 inflate left-side layouts whether the record was sent or
            // received.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_product, parent, false);
        } else if (viewType == 18) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_zuojia, parent, false);
        } else if (viewType == 19) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_liang, parent, false);
        } else if (viewType == 20) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_guizu, parent, false);
        } else if (viewType == 21) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_video, parent, false);
        } else if (viewType == 22) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_video, parent, false);
        }
        // Only reached for a view type outside 0 to 22.
        return null;
    }

    private void showPic(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // Assumes the picture view sits in a LinearLayout; the cast fails for any other parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_pic.getLayoutParams();
        // A negative reviewcount is the only case that gets the large size, the Xfermode mask and
        // the loaded file. Zero and positive counts get the small size, the mask is turned off,
        // and this method loads no image for them.
        if (chatTable.reviewcount < 0) {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_large);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_large);
            // Both size and mask are set on every bind because recycled views may still carry the
            // other branch's settings.
            holder.iv_pic.setLayoutParams(params);
            if (holder.iv_pic instanceof XfermodeImageView) {
                XfermodeImageView iv = (XfermodeImageView) holder.iv_pic;
                iv.setNeedXfer(true);
            }
            ImageLoader.loadFile(getContext(), holder.iv_pic, chatTable.file);
        } else if (chatTable.reviewcount == 0) {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_small);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_small);
            holder.iv_pic.setLayoutParams(params);
            if (holder.iv_pic instanceof XfermodeImageView) {
                XfermodeImageView iv = (XfermodeImageView) holder.iv_pic;
                iv.setNeedXfer(false);
            }
        } else if (chatTable.reviewcount > 0) {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_small);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_small);
            holder.iv_pic.setLayoutParams(params);
            if (holder.iv_pic instanceof XfermodeImageView) {
                XfermodeImageView iv = (XfermodeImageView) holder.iv_pic;
                iv.setNeedXfer(false);
            }
        }
        if (holder.tv_text != null) {
            // The caption is shown only after isScreenshoted is set, and it is hidden with GONE so
            // it takes no space.
            if (!chatTable.isScreenshoted) {
                //还没截图过
                holder.tv_text.setVisibility(View.GONE);
            } else {
                holder.tv_text.setVisibility(View.VISIBLE);
                holder.tv_text.setText(chatTable.text);
            }
        }
        holder.bubbleLL.setOnClickListener(clickListener);
        holder.bubbleLL.setOnLongClickListener(longClickListener);
    }

    private void showVideo(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // Only layouts that contain iv_video get a thumbnail; the click and long-click are bound
        // either way.
        if (holder.iv_video != null) {
            ImageLoader.loadFile(getContext(), holder.iv_video, chatTable.file);
        }
        holder.bubbleLL.setOnClickListener(clickListener);
        holder.bubbleLL.setOnLongClickListener(longClickListener);
    }

    private void showVoice(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // interval is in milliseconds and integer division truncates it, so 4500 ms is shown as
        // 4".
        int time = (int) (chatTable.interval / 1000);
        holder.tv_interval.setText(time + "\"");
        holder.bubbleLL.setOnClickListener(clickListener);
        holder.bubbleLL.setOnLongClickListener(longClickListener);
    }

    private void showLocation(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        ImageLoader.loadFile(getContext(), holder.iv_pic, chatTable.file);
        holder.tv_text.setText(chatTable.text);
        holder.bubbleLL.setOnClickListener(clickListener);
        holder.bubbleLL.setOnLongClickListener(longClickListener);
    }

    private void showVoiceCall(Holder holder, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        if (holder.tv_text != null) {
            // valied "1" and "0" choose their own strings; any other value, null included, uses
            // the third string.
            if ("1".equals(chatTable.valied)) {
                holder.tv_text.setText(getContext().getResources().getString(R.string.chat_tip_voice_call_valid));
            } else if ("0".equals(chatTable.valied)) {
                holder.tv_text.setText(getContext().getResources().getString(R.string.chat_tip_voice_call_invalid));
            } else {
                holder.tv_text.setText(getContext().getResources().getString(R.string.chat_tip_voice_call_jietong));
            }
        }
        // Only a click is bound; voice-call bubbles have no long-press menu.
        holder.bubbleLL.setOnClickListener(clickListener);
    }

    private void showInform(Holder holder, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
    }

    private void showInvite1v1(Holder holder, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // A tap reaches checkTicket only when InviteInfoXML.isValied accepts the record's valied
        // value.
        holder.bubbleLL.setOnClickListener(clickListener);
        holder.bubbleLL.setOnLongClickListener(longClickListener);
    }

    private void showTip(Holder holder, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        // Tip rows get text only; no listener is set, so they react to neither taps nor
        // long-presses.
        holder.tv_text.setText(chatTable.text);
    }

    private void showTxt(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        if (emojiInfos != null && emojiInfos.size() > 0) {
            SpannableString spannableWord = new SpannableString(chatTable.text);
            // When buildSpannable returns null, the plain text below is shown instead.
            Spannable span = EmojiSpanUtil.buildSpannable(getContext(), spannableWord, chatTable.text, (int) (holder.tv_text.getTextSize() * 1.5f), emojiInfos);
            if (span != null) {
                holder.tv_text.setText(span);
            } else {
                holder.tv_text.setText(chatTable.text);
            }
        } else {
            holder.tv_text.setText(chatTable.text);
        }

        // Text rows bind only a long-press, which opens the copy/forward dialog in mode 0.
        holder.tv_text.setOnLongClickListener(longClickListener);
    }

    public void setSelfAvatar(String selfAvatar) {
        this.selfAvatar = selfAvatar;
    }

    public void setRemoteAvatar(String remoteAvatar) {
        this.remoteAvatar = remoteAvatar;
    }

    private void animateGiftPic(ImageView iv_pic) {
        // Scales the view to 70% and back on both axes at once, restarting every 950 ms with no
        // end.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_pic, "scaleX", 1, 0.7f, 1).setDuration(950);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setRepeatCount(Animation.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_pic, "scaleY", 1, 0.7f, 1).setDuration(950);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(Animation.INFINITE);
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    public void setFragmentCode(int fragmentCode) {
        this.mFragmentCode = fragmentCode;
    }

    private void showCommon(Holder holder, int position, ChatTable chatTable, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        if (chatTable.issend) {
            // Sent rows show selfAvatar, so setSelfAvatar should be called before the list binds.
            ImageLoader.loadImage(getContext(), holder.iv_avatar, selfAvatar);
        } else {
            // For received rows, the URL is built from remoteid and remoteavatar unless
            // remoteAvatar is non-empty and begins with "http".
            if (StringUtil.isEmptyOrNull(remoteAvatar)) {
                ImageLoader.loadImage(getContext(), holder.iv_avatar, ApiUrls.avatarUrl(chatTable.remoteid, chatTable.remoteavatar));
            } else {
                if (remoteAvatar.startsWith("http")) {
                    ImageLoader.loadImage(getContext(), holder.iv_avatar, remoteAvatar);
                } else {
                    ImageLoader.loadImage(getContext(), holder.iv_avatar, ApiUrls.avatarUrl(chatTable.remoteid, chatTable.remoteavatar));
                }
            }
        }

        if (holder.tv_time != null) {
            // The time label uses INVISIBLE when hidden, so row height does not jump between rows
            // with and without a timestamp.
            if (needShowTime(position)) {
                holder.tv_time.setText(DateUtil.formatDate(chatTable.time, "MM/dd HH:mm"));
                holder.tv_time.setVisibility(View.VISIBLE);
            } else {
                holder.tv_time.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.v_resend != null) {
            // The resend control is shown only for records not marked successful, but its click
            // listener is attached either way.
            if (chatTable.success) {
                holder.v_resend.setVisibility(View.INVISIBLE);
            } else {
                holder.v_resend.setVisibility(View.VISIBLE);
            }
            holder.v_resend.setOnClickListener(clickListener);
        }
        if (holder.iv_avatar != null) {
            holder.iv_avatar.setOnClickListener(clickListener);
        }
    }

    private boolean needShowTime(int position) {
        // The first row always shows its time, and position - 1 below is then at least 0.
        if (position == 0) {
            return true;
        }
        ChatTable last = getDatas().get(position - 1);
        long lastTime = last.time;
        ChatTable current = getDatas().get(position);
        long currentTime = current.time;
        // Divides the millisecond gap down to whole minutes before taking the absolute value, so
        // the order of the two records does not matter. For example, a 16-minute gap gives 960000
        // ms, then 960 s, then 16 minutes, and the time is shown. A gap of exactly 15 minutes is
        // not over 15, so it stays hidden.
        long interval = Math.abs((currentTime - lastTime) / 1000 / 60);//间隔多少分钟
        return interval > 15;
    }

    /**
     * One instance is shared by the bubble, resend, avatar and text views of a row; onClick tells
     * them apart by view id.
     */
    private class ItemClickListener implements View.OnClickListener {

        private ChatTable chatTable;
        private Holder holder;
        private int position;

        public ItemClickListener(ChatTable chatTable, Holder holder, int position) {
            this.chatTable = chatTable;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The switch runs on the clicked view's id, so the same ids must exist in every row
            // layout that binds this listener.
            switch (v.getId()) {
                case R.id.bubbleLL:
                    if (chatTable.type == 1) {
                        // Only pictures with a non-zero reviewcount open the large view, passing
                        // the count and the row position along with the file.
                        if (chatTable.reviewcount != 0) {
                            Intent data = new Intent();
                            PicItem item = new PicItem();
                            item.thum = item.large = chatTable.file;
                            data.putExtra("PICPATH", item);
                            PicReviewCountItem itemcount = new PicReviewCountItem();
                            itemcount.reviewCount = chatTable.reviewcount;
                            itemcount.itemPosition = position;
                            data.putExtra("reviewcount", itemcount);
                            PageRegistry.getActivity("LARGEPICACTIVITY").start(mActivity, data);
                        }
                    } else if (chatTable.type == 14) {
                        LogUtil.log("视频播放链接：" + chatTable.file);
                        VideoPreviewActivity.startFrom(mActivity, chatTable.file);
                    } else if (chatTable.type == 2) {
                        // Before tracking the newly tapped voice row, this stops the previous
                        // row's animation, rewinds it to its first frame, and restores that row's
                        // static icon.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                        if (animationHolder != null) {
                            animationHolder.iv_anim.setVisibility(View.GONE);
                            animationHolder.iv_voice.setVisibility(View.VISIBLE);
                        }
                        // Only the drawable and the holder are recorded here; showing and starting
                        // the animation is left to startVoiceAnimate. The cast requires iv_anim to
                        // hold an AnimationDrawable.
                        animationDrawable = (AnimationDrawable) holder.iv_anim.getDrawable();
                        animationHolder = holder;
                        MediaPlayerUtil.getInstance().play(chatTable.file);
                    } else if (chatTable.type == 3) {
                        // Gift taps are not handled here; they only post the gift id on the
                        // default EventBus.
                        GiftItemEvent event = new GiftItemEvent();
                        event.giftId = chatTable.giftid;
                        EventBus.getDefault().post(event);
                    } else if (chatTable.type == 4) {
                        Intent data = new Intent();
                        LocationItem locationItem = new LocationItem();
                        locationItem.lat = chatTable.lat;
                        locationItem.lng = chatTable.lng;
                        data.putExtra("ENABLELOCATION", locationItem);

                        // The coordinates and the mode value 3 are passed unchanged to the
                        // location page.
                        data.putExtra("MODE", 3);
                        PageRegistry.getActivity("AMAPGETLOCATIONACTIVITY").start(mActivity, data);
                    } else if (chatTable.type == 5) {

                    } else if (chatTable.type == 6) {
                        if (InviteInfoXML.isValied(chatTable.valied)) {
                            checkTicket(chatTable);
                        }
                    } else if (chatTable.type == 9) {
                        if (voiceCallData == null) {
                            voiceCallData = new VoiceCallData();
                        }
                        // The shared event object gets the current fragment code just before each
                        // post.
                        voiceCallData.idCode = mFragmentCode;
                        EventBus.getDefault().post(voiceCallData);
                    }
                    break;
                case R.id.v_resend:
                    if (chatItemListener != null) {
                        chatItemListener.onResend(chatTable);
                    }
                    break;
                case R.id.iv_avatar:
                    // Taps on one's own avatar do nothing; only received rows open the sender's
                    // profile.
                    if (chatTable.issend) {

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("USERID", chatTable.remoteid);
                        PageRegistry.getActivity("USERINFOACTIVITY").start(mActivity, intent);
                    }

                    break;
                case R.id.tv_text:
                    if (chatTable.type == 15) {
                        // The token stays an empty string when the cached user is not valid, and
                        // that empty value is still passed to appendToken.
                        UserCache userCache = UserCache.getInstance().getCache();
                        String token = "";
                        if (userCache.validUser()) {
                            token = userCache.token;
                        }
                        String file = chatTable.file;
                        // Keeps the text from the first "http" up to the next one and drops any
                        // prefix. For example, "ab" + "http" + "X" gives pieces "ab" and "X",
                        // which become "httpX". Text with no "http" is used unchanged.
                        String[] fs = file.split("http");
                        if (fs.length > 1) {
                            file = "http" + fs[1];
                        }

                        Intent intent = new Intent();
                        intent.putExtra("URL", UrlBuilder.appendToken(file, token));
                        PageRegistry.getActivity("WEBACTIVITY").start(mActivity, intent);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every long-press, so the event is always consumed and no click follows it.
     */
    private class ItemLongClickListener implements View.OnLongClickListener {

        private ChatTable chatTable;
        private Holder holder;

        public ItemLongClickListener(ChatTable chatTable, Holder holder) {
            this.chatTable = chatTable;
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tv_text:
                    // With no break, a text long-press also runs the type checks below; for type 0
                    // none of them match, so only mode 0 is shown.
                    showItemMore(chatTable, 0);
                case R.id.bubbleLL:
                    // Pictures offer the menu only when reviewcount is negative, the same case in
                    // which showPic loads the file.
                    if (chatTable.type == 1) {
                        if (chatTable.reviewcount < 0) {
                            showItemMore(chatTable, 1);
                        }
                    } else if (chatTable.type == 2) {
                        // The modes passed to showItemMore are 1 for pictures, 2 for voice, 4 for
                        // video and 3 for location.
                        showItemMore(chatTable, 2);
                    } else if (chatTable.type == 14) {
                        showItemMore(chatTable, 4);
                    } else if (chatTable.type == 4) {
                        showItemMore(chatTable, 3);
                    }
                    break;
            }
            return true;
        }

    }

    public void setChatItemListener(ChatItemListener chatItemListener) {
        this.chatItemListener = chatItemListener;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private void showItemMore(ChatTable chatTable, int copymode) {
        // Returns without any menu when setActivity was never called, since the dialog needs an
        // Activity.
        if (mActivity == null) {
            return;
        }
        // Must be stored before the dialog shows, because the copy and forward callbacks read this
        // field later.
        mOpMessage = chatTable;
        if (chatPlusDialog == null) {
            chatPlusDialog = new CopyForwardDialog(mActivity);
            chatPlusDialog.setListener(new CopyForwardDialog.ActionListener() {
                @Override
                public void onCopy() {
                    copy();
                }

                @Override
                public void onForward() {
                    zhuanFa();
                }
            });
        }
        // The mode is applied on every call, because the single reused dialog otherwise keeps the
        // previous item's mode.
        chatPlusDialog.setCopyMode(copymode);
        chatPlusDialog.show();
    }

    /**
     * 转发
     */
    private void zhuanFa() {
        Intent data = new Intent();
        // Passes the whole long-pressed record under "CHATMESSAGE" to the forward chooser page.
        data.putExtra("CHATMESSAGE", mOpMessage);
        PageRegistry.getActivity("ZHUANFACHOOSEACTIVITY").start(mActivity, data);
    }

    private void copy() {
        // Only type 0 text messages are copied; for other types the copy action does nothing.
        if (mOpMessage.type == 0) {
            StringUtil.copyToClipBoard(mActivity, mOpMessage.text);
        }
    }

    /**
     * 检查票据
     */
    private void checkTicket(ChatTable chatTable) {
        if (messageHelper == null) {
            // Created lazily from the Activity's Application, so mActivity must be set before the
            // first invite tap.
            messageHelper = new MessageDataManager(mActivity.getApplication());
        }
        // Casts the host to BaseActivity, so an invite tap needs the host Activity to be a
        // BaseActivity.
        messageHelper.checkTicket((BaseActivity) mActivity, chatTable.ticket_id, chatTable.id);
    }

    // 语音播放动画

    private AnimationDrawable animationDrawable;
    /**
     * Holder of the row whose voice was last tapped; the animation methods toggle its iv_anim and
     * iv_voice views.
     */
    private Holder animationHolder;

    /**
     * Returns the drawable of the last tapped voice row, or null after stopVoiceAnimate or before
     * any voice tap.
     */
    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    /**
     * Shows the animated icon in place of the static one on the last tapped row, then starts it.
     * Before any voice tap both fields are null and nothing happens.
     */
    public void startVoiceAnimate() {
        if (animationHolder != null) {
            if (animationHolder.iv_anim != null) {
                animationHolder.iv_anim.setVisibility(View.VISIBLE);
            }
            if (animationHolder.iv_voice != null) {
                animationHolder.iv_voice.setVisibility(View.GONE);
            }
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Rewinds and clears the drawable, so a second call skips this block. The holder stays set, so
     * its icons are restored again on each call.
     */
    public void stopVoiceAnimate() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable = null;
        }
        if (animationHolder != null) {
            if (animationHolder.iv_anim != null) {
                animationHolder.iv_anim.setVisibility(View.GONE);
            }
            if (animationHolder.iv_voice != null) {
                animationHolder.iv_voice.setVisibility(View.VISIBLE);
            }
        }
    }
}
