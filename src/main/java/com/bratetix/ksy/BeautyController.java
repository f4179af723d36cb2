/*
 * Applies beauty settings to a KSYStreamerJava. Grind, whiten and ruddy levels and front-camera
 * mirroring live in a BaseBeautyConfig that loadConfig creates and fills. Each setter writes to
 * that config and then calls applyFilterParams, which pushes the values to the streamer's image
 * filter. loadConfig must run before any setter, mirror call or isMirror, since they all
 * dereference config. enableFilter and disableFilter install or clear the filter and do nothing
 * while streamer.isValid is false. The many other camera, stream and face-shape methods return
 * without effect.
 */
package com.bratetix.ksy;

import android.app.Activity;
import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

public class BeautyController
{
    // KSYStreamerJava
    protected KSYStreamerJava streamer;
    protected Activity activity;
    protected Context context;
    // 滤镜缓存
    private ImgFilterBase filter;
    /**
     * Records the last enableFilter or disableFilter call. It starts true before any filter has
     * actually been installed.
     */
    private boolean enabled = true;
    public static final int NO_FILTER = 0;
    /**
     * Null until loadConfig runs, and getConfig returns null before then.
     */
    private BaseBeautyConfig config;

    public BeautyController(KSYStreamerJava streamer)
    {
        this.streamer = streamer;
    }

    private void clearFilter()
    {
        return ;
    }

    private void applyFilterParams()
    {
        // An invalid streamer skips every step, including the mirror flag, so config changes made
        // meanwhile reach the streamer only on a later apply.
        if (streamer.isValid == false)
            return;
        // Mirroring is set before the filter checks, so it takes effect even when no filter is
        // present.
        streamer.setFrontCameraMirror(config.mMirrorPush);
        // Caches the first filter in the manager's list only when none is cached, for example
        // right after disableFilter. An empty list leaves filter null, and no ratios are set.
        if (filter == null && !streamer.getImgTexFilterMgt().getFilter().isEmpty()){
            filter = streamer.getImgTexFilterMgt().getFilter().get(0);
        }
        if (filter != null) {
            if (filter.isGrindRatioSupported()) {
                // Divides the level by 100, so nowGrind 40 gives a ratio of 0.4. Values are not
                // clamped.
                filter.setGrindRatio(config.nowGrind/ 100.0f);
            }
            if (filter.isWhitenRatioSupported()) {
                filter.setWhitenRatio(config.nowWhite / 100.0f);
            }
            if (filter.isRuddyRatioSupported()) {
                // Maps around 50: nowRed 50 gives 0, 0 gives -1 and 100 gives 1.
                filter.setRuddyRatio(config.nowRed / 50.0f - 1.0f);
            }
        }
    }

    public void disableFilter()
    {
        if (streamer.isValid == false)
            return;
        enabled = false;
        // Clearing both the manager's filter and the cache makes the next apply re-read whatever
        // filter is installed later.
        streamer.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        filter = null;
    }

    public void disableMirror()
    {
        // Needs config to be loaded. The flag reaches the streamer at once only when it is valid.
        config.mMirrorPush = false;
        applyFilterParams();
    }

    public void enableFilter()
    {
        if (streamer.isValid == false)
            return;
        enabled = true;
        // Installs filter type 23 on the GL render, then applies config. applyFilterParams only
        // re-reads the filter list when nothing is cached.
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 23);
        applyFilterParams();
    }

    public void enableMirror()
    {
        config.mMirrorPush = true;
        applyFilterParams();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isMirror()
    {
        return config.mMirrorPush;
    }

    public void loadConfig(Context context)
    {
        // An existing config is reused and refreshed in place. enableFilter then reinstalls the
        // filter and applies the loaded values.
        if (config == null) {
            config = new BaseBeautyConfig();
        }
        config.getBaseBeautyConfig(context);
        enableFilter();
    }

    public void saveConfig(Context context)
    {
        // Saving before loadConfig is skipped without error.
        if (config != null) {
            config.saveBaseBeautyConfig(context);
        }
    }

    public BeautyConfigImp getConfig(){
        return config;
    }

    /**
     * Stores the raw level; scaling happens in applyFilterParams.
     */
    public void setGrindLevel(float level) {
        config.nowGrind = level;
        applyFilterParams();
    }

    public void setRedLevel(float level) {
        config.nowRed = level;
        applyFilterParams();
    }

    public void setWhiteLevel(float level) {
        config.nowWhite = level;
        applyFilterParams();
    }

    /**
     * This method and every public method below it return at once.
     */
    public void attachContext(Context context){
        return ;
    }
    public void detachContext(Context context) {
        return ;
    }

    public void toggleFlash() {
        return ;
    }

    public void setFilterType(int filterType) {
        return ;
    }

    public void startStream() {
        return ;
    }

    public void setEyeDistance(float level) {
        return ;
    }


    public void setFaceLength(float level) {
        return ;
    }


    public void setChinLevel(float level){
        return ;
    }

    public void setForeheadLevel(float level){
        return ;
    }


    public void setEyeLevel(float level){
        return ;
    }

    public void setLipLevel(float level){
        return ;
    }

    public void setSkinToneLevel(float level){
        return ;
    }


    public void setBlushLevel(float level){
        return ;
    }


    public void setTeethLevel(float level){
        return ;
    }


    public void setFaceSlimLevel(float level){
        return ;
    }

    public void setEyeBrightLevel(float level){
        return ;
    }


    public void setNoseLevel(float level){
        return ;
    }

    public void setSharpenLevel(float level){
        return ;
    }

    public void setFaceWidth(float level){
        return ;
    }


    public void setSaturation(float level){
        return ;
    }


    public void setContrast(float level){
        return ;
    }


    public void setBrightness(float level){
        return ;
    }


    public void setVignette(float level){
        return ;
    }
    public void setFilterStrength(float level){
        return ;
    }

    public void setSoftness(float level){
        return ;
    }

    public void setHueLevel(float level){
        return ;
    }

    public void setStreamUrl(String ksyRtmpUrl) {
        return ;
    }

    public void setResolution(int value) {
        return ;
    }


    public void setFrameRate(int value) {
        return ;
    }


    public void startRecord() {
        return ;
    }

    public void stopStream() {
        return ;
    }

    public void muteAudio() {
        return ;
    }

    public void stopPreview() {
        return ;
    }

    public void onDestroy() {
        return ;
    }

    public void onError() {
        return ;
    }

    public void resetBeauty(){
        return ;
    }


    public void onPause() {
        return ;
    }

    public void stopRecord() {
        return ;
    }

    public void unmuteAudio() {
        return ;
    }

    public void switchCamera() {
        return ;
    }

    public void takePicture() {
        return ;
    }

    public void startPreview() {
        return ;
    }

    public void onNetworkChanged() {
        return ;
    }
    public void onResume() {
        return ;
    }

    public void onStreamStatus() {
        return ;
    }

    public void setCoverUrl(String coverUrl){
        return ;
    }

    public void bindActivity(Activity activity)
    {
        return ;
    }


    public void onFrameUpdate() {
        return ;
    }

    public void pauseStream() {
        return ;
    }

    public void reconnect() {
        return ;
    }

    public void resumeStream() {
        return ;
    }

}
