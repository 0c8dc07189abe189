/*
 * One line of the diary editor; type selects text or image, and of the three fields only the text
 * has a setter.
 */
package com.callenia.domain.publish;

import android.graphics.Bitmap;

/**
 * 日志编辑的一行
 * type: 1 文字 (content) / 2 图片 (bitmap)
 */
public class PublishDiary {
    /**
     * Defaults to 0, which is neither the text value 1 nor the image value 2.
     */
    private int type;
    private String content = ""; // 文字
    private Bitmap bitmap; // 图片

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
