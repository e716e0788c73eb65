package net.branovel.palm.video.youtube;

/**
 * @brief YouTube 플레이어상의 Full화면 지원용 Callback Interface
 *
 */
public interface FullscreenCallback {
    // 콜백함수 정의
    public void onFullscreen(boolean isFullscreen);
}
