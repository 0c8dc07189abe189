/*
 * Records microphone audio as 8000 Hz mono 16-bit PCM and plays audio downloaded from a URL, using
 * Codec from the androidilbc library. startRecording runs an AudioRecord on a RecordThread that
 * encodes each read, appends the encoded bytes to encode.caf on external storage and decodes them
 * back into recordedData; after stopRecording the thread plays that PCM and sends the
 * "jalmetia_voice_finish" broadcast. downloadAndPlay fetches a URL on a new thread, decodes it in
 * 100-byte chunks into decodedData and plays them. Both paths share the static lists, the player
 * field and outputStream.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.callenia.domain.talk.AudioData;
import com.googlecode.androidilbc.Codec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音管理器
 */
public class VoiceManager {

    private static VoiceManager instance;
    /**
     * Shared by Recorder and Player, so capture, the codec round trip and playback all assume the
     * same rate, mono channel and 16-bit samples.
     */
    private int sampleRate = 8000; // 采样率
    private int channelIn = AudioFormat.CHANNEL_IN_MONO;
    private int channelOut = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private FileOutputStream outputStream;
    /**
     * prepareOutputFile and resetFiles recreate it empty and open it for appending; its stream is
     * closed when a recording or a download ends.
     */
    private File outputFile = new File(Environment.getExternalStorageDirectory() + "/decode.caf");
    private Player player;
    private Recorder recorder;

    private static String TAG = "LoveFish";
    /**
     * Static and replaced by new lists in startRecording and resetFiles; the record thread appends
     * to recordedData and decodeFrame appends to decodedData.
     */
    private static List<AudioData> recordedData;
    private static List<AudioData> decodedData;

    public static VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void startRecording() {
        // A new list for each recording, so playback after stop covers only this take.
        recordedData = new ArrayList<AudioData>();
        recorder = new Recorder();
        try {
            // If the output file cannot be recreated or written, recording is abandoned before any
            // AudioRecord is created.
            recorder.setOutputPath(Environment.getExternalStorageDirectory() + "/encode.caf");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow startRecording, since recorder is created only there. The Activity is kept by
     * the recorder and used by the record thread to send the finish broadcast once its loop ends.
     */
    public void stopRecording(Activity context) {
        recorder.stop(context);
    }

    public void downloadAndPlay(final String voice_url) {


        // Runs off the calling thread; each failing network step is printed and the code goes on
        // with what it has, decoding and playing only if an input stream was obtained.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        URL url = null;
                        try {
                            url = new URL(voice_url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        HttpURLConnection conn = null;
                        try {
                            conn = (HttpURLConnection) url.openConnection();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            conn.setRequestMethod("GET");
                        } catch (ProtocolException e) {
                            e.printStackTrace();
                        }
                        conn.setConnectTimeout(50000);
                        try {
                            conn.connect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        InputStream in = null;
                        try {
                            in = conn.getInputStream();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (in != null) {
                            //设置输出流
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();

                            byte[] buffer = new byte[100];
                            int len = -1;
                            try {
                                // Clears decodedData and reopens decode.caf before the first
                                // chunk, so decodeFrame appends to a fresh list.
                                resetFiles();
                                while ((len = in.read(buffer)) != -1) {
                                    int n;
                                    // Reads until the 100-byte buffer is full or the stream ends,
                                    // so each chunk except possibly the last is exactly 100 bytes;
                                    // a 150-byte stream gives chunks of 100 and 50 however the
                                    // reads are split.
                                    while (len < buffer.length && (n = in.read(buffer, len, buffer.length - len)) != -1) {
                                        len += n;
                                    }
                                    decodeFrame(buffer, len);
                                    // The raw bytes are also gathered in bos, which is used only
                                    // to log the total downloaded size.
                                    bos.write(buffer, 0, len);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            byte[] dataImage = bos.toByteArray();
                            AppUtils.getInstance().logInfo("dataImage size=" + dataImage.length);
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                in.close();
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Playback runs on this download thread and returns once each chunk
                            // has been written to the track.
                            playDecoded();
                        } else {
                            AppUtils.getInstance().logInfo("voice is null");
                        }
                    }
                }
        ).start();


    }

    /**
     * decodedData must already be filled, as downloadAndPlay does through resetFiles and
     * decodeFrame; any earlier player is stopped before the new one starts.
     */
    protected void playDecoded() {
        if (player != null) {
            player.stop();
        }
        player = new Player();
        AppUtils.getInstance().logInfo("\u53cd\u89e3\u7801\u6587\u4ef6\u64ad\u653e\u957f\u5ea6=" + decodedData.size());
        for (AudioData aDecodedData : decodedData) {
            player.playPcm(aDecodedData.getRealData(), 0, aDecodedData.getSize());
        }
        player.stop();
    }

    /**
     * Deletes and recreates decode.caf, then opens it for appending, so the stream starts on an
     * empty file.
     */
    public void prepareOutputFile() {
        if (outputFile.exists()) {
            outputFile.delete();
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides recreating decode.caf, it replaces the player and both static lists, which discards
     * the PCM of any earlier recording.
     */
    protected void resetFiles() {
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        player = new Player();
        recordedData = new ArrayList<AudioData>();
        decodedData = new ArrayList<AudioData>();
    }

    /**
     * Decodes one chunk of size bytes into a 48 KB scratch buffer and stores only the
     * samplesLength bytes the codec reports, paired with that length, in decodedData.
     */
    protected void decodeFrame(byte[] buffer, int size) {
        byte[] tempDecodeData = new byte[size];
        byte[] tempDecodeSamples = new byte[48 * 1024];
        System.arraycopy(buffer, 0, tempDecodeData, 0, size);
        AppUtils.getInstance().logInfo("\u7f16\u7801\u540e\u7684real szie=" + tempDecodeData.length);
        int samplesLength = Codec.instance().decode(tempDecodeData, 0, size, tempDecodeSamples, 0);
        AppUtils.getInstance().logInfo("tempDecodeSamples=" + tempDecodeSamples.length + " \u89e3\u7801\u540e=" + samplesLength);
        byte[] tempDecodeRealData = new byte[samplesLength];
        System.arraycopy(tempDecodeSamples, 0, tempDecodeRealData, 0, samplesLength);
        AppUtils.getInstance().logInfo("\u89e3\u7801\u540e\u7684real szie=" + tempDecodeRealData.length);
        decodedData.add(new AudioData(samplesLength, tempDecodeRealData));
    }


    // 录音机
    class Recorder {

        Activity context;

        private String filePath;

        private AudioRecord mRecorder;

        private FileOutputStream fileStream;

        private int mBufferSize;

        public Recorder() {
        }

        /**
         * Deletes any existing file at path and creates an empty one, throwing if it cannot be
         * written; start appends to this path.
         */
        public void setOutputPath(String path) throws IOException {
            // Prepare the file for recording
            File file = new File(path);
            if (file.exists()) {
                Log.i(TAG, "Remove exists file, " + path);
                file.delete();
            }
            file.createNewFile();
            if (!file.canWrite()) {
                throw new IOException("Cannot write to " + path);
            }
            filePath = path;
        }

        public void start() throws IOException {


            mBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelIn, audioFormat);
            // When getMinBufferSize returns -2, nothing is opened or started and no exception is
            // thrown.
            if (mBufferSize == -2) {
                Log.e(TAG, "buffer error");
            } else {
                // Round the buffer up to a multiple of the frame length
                AppUtils.getInstance().logInfo("record buffer=" + mBufferSize);
                final int frameLength = 480;
                // For example, a minimum of 640 bytes leaves 160 over 480, so the buffer grows by
                // 320 to 960.
                int mod = mBufferSize % frameLength;
                if (mod != 0) {
                    mBufferSize += (frameLength - mod);
                    Log.i(TAG, "Extend buffer to " + mBufferSize);
                }

                try {
                    // Opened in append mode on the file that setOutputPath just emptied.
                    fileStream = new FileOutputStream(new File(filePath), true);
                } catch (FileNotFoundException e) {
                    throw new IOException("File not found");
                }

                mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        channelIn, audioFormat, mBufferSize);
                // Recording has to be started before the thread, because the thread's loop ends as
                // soon as the state is no longer RECORDING.
                mRecorder.startRecording();
                new RecordThread().start();

            }

        }

        public void stop(Activity context) {
            this.context = context;
            // Calling stop before start only logs a warning; otherwise stopping the AudioRecord
            // changes its state, which ends RecordThread's loop.
            if (mRecorder == null) {
                Log.w(TAG, "Recorder has not start yet");
            } else {
                mRecorder.stop();
            }

        }

        private class RecordThread extends Thread {
            @Override
            public void run() {
                // The record thread also resets decode.caf, whose stream is closed when recording
                // ends.
                prepareOutputFile();

                while (mRecorder != null && AudioRecord.RECORDSTATE_RECORDING == mRecorder.getRecordingState()) {
                    // Both buffers are allocated for each read; the encoder writes into data,
                    // which is sized like the input.
                    byte[] samples = new byte[mBufferSize];
                    byte[] data = new byte[mBufferSize];

                    int bytesRecord = mRecorder.read(samples, 0, mBufferSize);
                    if (bytesRecord == AudioRecord.ERROR_INVALID_OPERATION) {
                        Log.e(TAG, "read() returned AudioRecord.ERROR_INVALID_OPERATION");

                    } else if (bytesRecord == AudioRecord.ERROR_BAD_VALUE) {
                        Log.e(TAG, "read() returned AudioRecord.ERROR_BAD_VALUE");

                    } else if (bytesRecord == AudioRecord.ERROR_INVALID_OPERATION) {
                        Log.e(TAG, "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                    }
                    // A negative read result is an error code; the chunk is skipped and the loop
                    // polls again.
                    if (bytesRecord < 0) {
                        continue;
                    }

                    // Only the bytesRecord bytes actually read are encoded, which may be fewer
                    // than mBufferSize.
                    int bytesEncoded = Codec.instance().encode(samples, 0, bytesRecord, data, 0);
                    AppUtils.getInstance().logInfo("\u7f16\u7801\u540e=" + bytesEncoded);

                    // 编码
                    byte[] tempDecodeData = new byte[bytesEncoded];
                    byte[] tempDecodeSamples = new byte[mBufferSize];
                    System.arraycopy(data, 0, tempDecodeData, 0, bytesEncoded);
                    AppUtils.getInstance().logInfo("\u7f16\u7801\u540e\u7684real szie=" + tempDecodeData.length);

                    try {
                        fileStream.write(tempDecodeData, 0, bytesEncoded);
                        AppUtils.getInstance().logInfo("write btesencode" + bytesEncoded);

                    } catch (IOException e) {
                        Log.e(TAG, "Failed to write");
                        e.printStackTrace();
                    }
                    // 解码
                    int samplesLength = Codec.instance().decode(tempDecodeData, 0, bytesEncoded, tempDecodeSamples, 0);
                    AppUtils.getInstance().logInfo("\u89e3\u7801\u540e=" + samplesLength);
                    byte[] tempDecodeRealData = new byte[samplesLength];
                    System.arraycopy(tempDecodeSamples, 0, tempDecodeRealData, 0, samplesLength);
                    AppUtils.getInstance().logInfo("\u89e3\u7801\u540e\u7684real szie=" + tempDecodeRealData.length);

                    // 保存声音记录
                    recordedData.add(new AudioData(samplesLength, tempDecodeRealData));

                }

                // After stop, the AudioRecord is released, both file streams are closed and the
                // whole take is played on this thread; only then is the finish broadcast sent
                // through the Activity passed to stop.
                mRecorder.release();
                try {
                    fileStream.close();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                player = new Player();
                AppUtils.getInstance().logInfo("\u68c0\u9a8c\u89e3\u7801\u957f\u5ea6" + recordedData.size());
                for (AudioData data : recordedData) {
                    player.playPcm(data.getRealData(), 0, data.getSize());
                    AppUtils.getInstance().logInfo("\u68c0\u9a8c\u64ad\u653e\u89e3\u7801\u957f\u5ea6" + data.getSize());
                }
                player.stop();

                Intent intent = new Intent("jalmetia_voice_finish");
                context.sendBroadcast(intent);

            }
        }
    }

    // 播放器
    public class Player {
        private AudioTrack audioTrack;
        private static final int DEFAULT_BUFFER_SIZE = 1024;

        private int mBufferSize;
        public Player() {
            // The minimum recording size is overwritten at once, so the track always gets a
            // 1024-byte buffer.
            mBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelIn, audioFormat);
            mBufferSize = DEFAULT_BUFFER_SIZE;
            AppUtils.getInstance().logInfo("play bufferSize=" + mBufferSize);

            // A streaming track that is started immediately plays data as playPcm writes it.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelOut, audioFormat, mBufferSize, AudioTrack.MODE_STREAM);

            audioTrack.play();
        }

        public void stop() {
            // Only a playing track is stopped and released; a track that is not playing is left as
            // it is.
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
                audioTrack.release();
            }
        }

        /**
         * startIndex is not read; each write starts at offset 0 of buffer, which matches every
         * caller here, since each passes 0.
         */
        public void playPcm(byte[] buffer, int startIndex, int length) {
            audioTrack.write(buffer, 0, length);
            AppUtils.getInstance().logInfo("played=" + buffer.length);
        }

    }

}
