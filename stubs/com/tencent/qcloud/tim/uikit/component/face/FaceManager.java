// Stand-in for TUIKit's FaceManager: puts message text into a TextView. Emoji codes such as
// [微笑] stay as text (the stand-in has no emoji art).
package com.tencent.qcloud.tim.uikit.component.face;

import android.widget.TextView;

public class FaceManager {
    public static void handlerEmojiText(TextView comment, String content, boolean typing) {
        if (comment == null) return;
        comment.setText(content == null ? "" : content);
    }

    /** The live-room variant (custom in this project): same text handling. */
    public static void handlerLiveEmojiText(TextView comment, String content) {
        handlerEmojiText(comment, content, false);
    }
}
