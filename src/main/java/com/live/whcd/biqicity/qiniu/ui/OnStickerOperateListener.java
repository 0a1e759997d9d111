package com.live.whcd.biqicity.qiniu.ui;

/** What the user did to a sticker on the video: tapped it, or tapped its delete or edit handle. */
public interface OnStickerOperateListener {
    void onDeleteClicked();

    void onEditClicked();

    void onStickerSelected();
}
