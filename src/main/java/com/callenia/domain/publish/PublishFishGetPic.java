/*
 * One picked photo for a catch post, holding a preview bitmap, the file to upload and a name, each
 * set after construction through its setter.
 */
package com.callenia.domain.publish;

import android.graphics.Bitmap;
import java.io.File;

/**
 * 发布渔获时选中的一张图片
 * bitmap 是缩略图, file 是要上传的文件; name 为 "add" 的一项是添加图片的按钮
 */
public class PublishFishGetPic {
    private Bitmap bitmap; // 缩略图
    private File file; // 要上传的文件
    /**
     * Compare with "add" to tell the add-picture button from a real photo; it starts as "" and
     * becomes null only through setName(null).
     */
    private String name = ""; // 文件名

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    /**
     * No scaling or copy is done here; the caller decides the bitmap's size, and the file is
     * stored as the same reference passed in.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }
}
