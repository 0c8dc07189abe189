// Stand-in for android-ilbc (com.googlecode.androidilbc.Codec, the iLBC voice codec behind a native
// library), which no registry serves. Plain stand-in with no native code: "encoding" and "decoding" pass the
// 16-bit PCM bytes through unchanged, so recording, sending and playing voice messages still work (the
// files are just larger). Called members only.
package com.googlecode.androidilbc;

/**
 * 语音编解码 (直通: 输出与输入相同).
 */
public class Codec {

    private static final Codec INSTANCE = new Codec();

    private Codec() {
    }

    /** 取唯一实例 */
    public static Codec instance() {
        return INSTANCE;
    }

    /**
     * 编码 samples[offset, offset+length) 到 data[dataOffset...], 返回写入的字节数.
     */
    public int encode(byte[] samples, int offset, int length, byte[] data, int dataOffset) {
        return copy(samples, offset, length, data, dataOffset);
    }

    /**
     * 解码 data[offset, offset+length) 到 samples[samplesOffset...], 返回写入的字节数.
     */
    public int decode(byte[] data, int offset, int length, byte[] samples, int samplesOffset) {
        return copy(data, offset, length, samples, samplesOffset);
    }

    private static int copy(byte[] in, int offset, int length, byte[] out, int outOffset) {
        int count = Math.max(0, Math.min(length, Math.min(in.length - offset, out.length - outOffset)));
        System.arraycopy(in, offset, out, outOffset, count);
        return count;
    }
}
