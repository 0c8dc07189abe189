/*
 * One PCM chunk from recording or decoding.
 */
package com.callenia.domain.talk;

/**
 * 录音或解码得到的一段 PCM 数据, size 是有效的字节数
 */
public class AudioData {
    private int size; // 有效字节数
    private byte[] realData; // 数据

    /**
     * Keeps the array reference as is, so later writes to the caller's buffer show through; read
     * only the first size bytes, e.g. size 320 of a 1024-byte buffer.
     */
    public AudioData(int size, byte[] realData) {
        this.size = size;
        this.realData = realData;
    }

    public int getSize() {
        return size;
    }

    public byte[] getRealData() {
        return realData;
    }
}
