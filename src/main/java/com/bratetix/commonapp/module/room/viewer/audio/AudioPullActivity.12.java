package com.bratetix.commonapp.module.room.viewer.audio;

import android.view.View;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private long viewAniTime = 150;
    private RoomWebRL roomWebRL;
    private boolean hasTransViewRight = false;
    private boolean hasTransViewLeft = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = true;
    private float OFF_MOVE_X = 150.0f;
    private float OFF_MOVE_Y = 150.0f;

    private RoomBottomIconView bottomIconView;
    private RoomMsgRL roomMsgRL;
    private RoomGiftRL roomgiftRL;
    private RoomMsgFullRL roomMsgFullRL;
    private View touchView;

    /**
     * Decides whether a horizontal swipe counts as rightward. A rightward swipe slides the current
     * layer off to the right by the width of touchView; any other swipe brings layers back toward
     * 0. What moves depends on whether roomWebRL is in game, gift-car or idol mode.
     */
    private void doneTransViewRight(float curxoff, float yoff, ArrayList<Touch> touchList) {


        boolean right = true;
        // With both offsets zero and no trajectory, right stays true, so the gesture is treated as
        // a rightward swipe.
        if (curxoff != 0 || yoff != 0 || touchList != null) {
            if (curxoff >= OFF_MOVE_X) {
                right = true;
            } else {
                // 轨迹中有向左的一段，不算向右滑
                for (int i = 1; i < touchList.size(); i++) {
                    if (touchList.get(i).x < touchList.get(i - 1).x) {
                        right = false;
                    }
                }
                if (right) {//看tan值
                    // The float division gives a slope, not an exception. Offsets 100 and 20 give
                    // 5, which counts as rightward. A y offset of 0 with a positive x offset gives
                    // Infinity, which also counts. Two zero offsets give NaN, which does not.
                    double k = (double) curxoff / yoff;
                    if (k > 4) {
                        right = true;
                    } else {
                        right = false;
                    }
                }
            }
        }


        if (!right) {//未向右滑，显示
            if (roomWebRL.isGameMode()) {
                if (hasTransViewLeft) {
                    //msg view在左侧,响应滑动
                    if (roomMsgFullRL != null) {//如果之前没有创建过显示全屏消息的view，就无须响应
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                        // The width of touchView is the same distance used for every horizontal
                        // slide in this method.
                        roomWebRL.animateTranslateX(-touchView.getWidth(), viewAniTime);// 游戏层向左移动info 框宽度，避免显示在msg下面
                    }
                } else if (hasTransViewRight) {
                    //view 在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateTranslateX(0, viewAniTime);
                }
            } else if (roomWebRL.isGiftCarMode()) {
                if (hasTransGameRight) {
                    if (hasTransViewRight) {
                        //view 在右侧
                    } else {
                        //view 在中间
                        animateRoomViewX(0, viewAniTime);
                    }
                } else {
                    roomWebRL.animateTranslateX(0, viewAniTime);
                }
            } else if (roomWebRL.isIdolMode()) {
                if (hasTransViewLeft) {
                    //msg view 在左侧
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                    }
                } else if (hasTransViewRight) {
                    //view 在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(0, viewAniTime);
                }
            }


        } else {//向右滑，隐藏

            if (roomWebRL.isGameMode()) {
                if (hasTransViewLeft) {
                    //msg view在左侧,响应滑动
                    if (roomMsgFullRL != null) {//如果之前没有创建过显示全屏消息的view，就无须响应
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                        roomWebRL.animateTranslateX(0, viewAniTime);//游戏层 回到原位
                    }
                    // Cleared even when roomMsgFullRL is null, so the next rightward swipe goes on
                    // to the middle or right-side state.
                    hasTransViewLeft = false;
                } else if (hasTransViewRight) {
                    //view 已在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(touchView.getWidth(), viewAniTime);//移动到右侧
                    roomWebRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isGiftCarMode()) {
                if (hasTransGameRight) {
                    if (hasTransViewRight) {
                        //view 已在右侧
                    } else {
                        //view 在中间
                        animateRoomViewX(touchView.getWidth(), viewAniTime);//移动到右侧
                        hasTransViewRight = true;
                    }
                } else {
                    // In gift-car mode the first rightward swipe only moves the game layer. A
                    // second swipe is needed before the room view moves.
                    roomWebRL.animateTranslateX(touchView.getWidth(), viewAniTime);//移动到右侧
                    hasTransGameRight = true;
                    showRoomView();
                }
            } else if (roomWebRL.isIdolMode()) {
                if (hasTransViewLeft) {
                    //msg view在左侧,响应滑动
                    if (roomMsgFullRL != null) {//如果之前没有创建过显示全屏消息的view，就无须响应
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);//到右侧
                    }
                    hasTransViewLeft = false;
                } else if (hasTransViewRight) {
                    //view 已在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(touchView.getWidth(), viewAniTime);//移动到右侧
                    hasTransViewRight = true;
                }
            }
        }
    }

    /**
     * Decides whether a vertical swipe counts as upward. An upward swipe raises the game or gift
     * panel to 0 and either lifts or hides the bottom bar and message list. A downward swipe
     * restores them. Only the show branches act while hasTransViewDown is true, and they set it to
     * false.
     */
    private void doneTransViewUp(float curxoff, float yoff, ArrayList<Touch> touchList) {


        // With both offsets zero and no trajectory, down stays false, so the gesture is treated as
        // upward.
        boolean down = false;
        if (curxoff != 0 || yoff != 0 || touchList != null) {
            // This compares curxoff, not yoff, against the negative of OFF_MOVE_Y.
            if (curxoff <= -OFF_MOVE_Y) {//向上滑动超出阈值，认为是向上
                down = false;
            } else {
                // 轨迹中有向下的一段，认为是向下
                for (int i = 1; i < touchList.size(); i++) {
                    if (touchList.get(i).y > touchList.get(i - 1).y) {
                        down = true;
                    }
                }
                if (!down) {//看tan值
                    // The ratio must be below -3. Offsets -90 and 20 give -4.5, which counts as
                    // upward. Offsets -30 and 20 give -1.5, which counts as downward.
                    double k = (double) curxoff / yoff;
                    if (k < -3) {
                        down = false;
                    } else {
                        down = true;
                    }
                }
            }
        }


        if (!down) {//向上滑，显示
            // When no gift recipient is set yet, it defaults to the room's anchor before the panel
            // is shown.
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setToUser(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isGameMode()) {//游戏跑车
                if (hasTransViewDown) {
                    if (bottomIconView.isGameShowing()) {//工具栏在游戏上
                        if (roomWebRL.isLandscape()) {//游戏横屏
                            // In landscape the bar and messages are lifted by the game height so
                            // they stay above the game. In portrait they are hidden instead.
                            bottomIconView.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                        } else {//竖屏
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }
                        roomWebRL.animateTranslateY(0, viewAniTime);//游戏回到原位
                        hasTransViewDown = false;
                    } else if (bottomIconView.isGiftShowing()) {//礼物布局显示中
                        if (roomgiftRL.isAboveCar()) {//礼物布局在跑车上
                            bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        } else {//跑车在下面,隐藏
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }
                        roomgiftRL.animateTranslateY(0, viewAniTime);
                        hasTransViewDown = false;
                    }
                }
            } else if (roomWebRL.isGiftCarMode()) {//礼物跑车
                if (hasTransViewDown) {
                    if (roomgiftRL.isAboveCar()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }
                    roomgiftRL.animateTranslateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isIdolMode()) {//小偶像
                if (hasTransViewDown) {
                    if (roomgiftRL.isAboveCar()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }
                    roomgiftRL.animateTranslateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            }
        } else {//向下滑，隐藏

            // The hide branches act only while hasTransViewDown is true and leave the flag
            // unchanged.
            if (roomWebRL.isGameMode()) {//游戏跑车
                if (hasTransViewDown) {
                    if (bottomIconView.isGameShowing()) {//工具栏在游戏上
                        if (roomWebRL.isLandscape()) {
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }
                        // Moving down by its own height takes the game layer back off screen. This
                        // mirrors the 0 set when it was shown.
                        roomWebRL.animateTranslateY(roomWebRL.getGameHeight(), viewAniTime);//游戏移走
                    } else if (bottomIconView.isGiftShowing()) {//礼物布局显示中
                        if (roomgiftRL.isAboveCar()) {//礼物布局在跑车上
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {//跑车在下面
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }
                        roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                    }
                }
            } else if (roomWebRL.isGiftCarMode()) {//礼物跑车
                if (hasTransViewDown) {
                    if (roomgiftRL.isAboveCar()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }
                    roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isIdolMode()) {//小偶像
                if (hasTransViewDown) {
                    if (roomgiftRL.isAboveCar()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }
                    roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view changes made by toggleAnchorPause run
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorPauseBitmapData data) {
        toggleAnchorPause();
    }

    private void onDeviceError() {
    }

    private void onPushDisConnected() {
    }

    @Override
    public void onSelfLeave() {
    }

    @Override
    public void onUserJoin(String islandid) {
    }

    @Override
    public void onUserLeave(String islandid) {
    }
}
