/*
 * Records mono 16-bit microphone audio on a background thread and encodes it to an MP3 file
 * through the static LAME wrappers. startRecording spawns the thread. The thread sets up the
 * encoder, then reads PCM chunks, encodes them and appends them to the file until stopRecording
 * clears the volatile recording flag or an error breaks the loop. It then flushes the encoder,
 * closes the file, stops the recorder and closes the encoder. Status goes to handler, when one is
 * set, as codes: 1 started, 3 paused, 4 resumed, 2 finished, negatives for errors.
 */
package com.ralvitec.evaluation.practiceplan.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.lame.Lame;

public class MP3Recorder {

    /**
     * Thin wrapper over the LAME encoder; it must run before encode or flush, and close() ends it.
     */
    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) { Lame.init(inSamplerate, outChannel, outSamplerate, outBitrate, quality); }

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
        // Defaults to quality 7 on LAME's scale of 0 (best, slowest) to 9.
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
    }

    /**
     * Returns the count of MP3 bytes placed in mp3buf; the recording loop treats a negative result
     * as an error and zero as nothing ready yet.
     */
    public static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) { return Lame.encode(buffer_l, buffer_r, samples, mp3buf); }

    /**
     * Writes out frames the encoder still holds; closing the file without it would lose the end of
     * the audio.
     */
    public static int flush(byte[] mp3buf) { return Lame.flush(mp3buf); }

    public static void close() { Lame.close(); }

    private int sampleRate;
    private String filePath;
    private volatile boolean recording = false;
    private boolean paused = false;
    private Handler handler;

    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void startRecording() {
        // Calls made while the flag is set start no second thread; the worker clears it on its
        // error returns and in its final cleanup.
        if (!recording) {
            recording = true;
            new Thread() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO); // 设置为音频优先级

                    // A negative size means the rate or format is not supported; code -1 is sent
                    // and the flag is reset so a later start can try again.
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    if (bufferSize < 0) {
                        if (handler != null) {
                            handler.sendEmptyMessage(-1);
                        }
                        recording = false;
                        return;
                    }
                    // Twice the minimum gives the recorder room to keep capturing while a chunk is
                    // encoded and written.
                    AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                    short[] buffer = new short[sampleRate * (16 / 8) * 1 * 5];
                    // Sized past LAME's worst case of 1.25 × samples + 7200 bytes: at 8000 Hz
                    // buffer holds 80000 shorts, so mp3buffer gets 7200 + 200000 = 207200 bytes.
                    byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];

                    FileOutputStream os = null;
                    try {
                        os = new FileOutputStream(new File(filePath));
                    } catch (FileNotFoundException e) {
                        if (handler != null) {
                            handler.sendEmptyMessage(-2);
                        }
                        audioRecord.release();
                        recording = false;
                        return;
                    }

                    //编码用
                    MP3Recorder.init(sampleRate, 1, sampleRate, 32);
                    boolean isPaused = false;//防止重复发送消息
                    paused = false;
                    try {
                        try {
                            // If start fails, code -3 is sent and the method returns; the outer
                            // finally still closes the encoder and clears the flag, but message 2
                            // is not sent.
                            audioRecord.startRecording();
                        } catch (IllegalStateException e) {
                            if (handler != null) {
                                handler.sendEmptyMessage(-3);
                            }
                            try {
                                os.close();
                            } catch (IOException ignored) {
                            }
                            audioRecord.release();
                            return;
                        }
                        try {
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }

                            // Runs until stopRecording clears the flag; a read, encode or write
                            // failure sends its code and breaks out, and the flush and close below
                            // still run.
                            while (recording) {
                                if (paused) {
                                    if (!isPaused) {
                                        handler.sendEmptyMessage(3);
                                        isPaused = true;
                                    }
                                    continue;
                                }
                                if (isPaused) {
                                    isPaused = false;
                                    handler.sendEmptyMessage(4);
                                }

                                // Reads at most bufferSize shorts; a negative count is an
                                // AudioRecord error code, and zero means nothing was read.
                                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                                if (bufferReadResult < 0) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(-4);
                                    }
                                    break;
                                } else if (bufferReadResult == 0) {
                                    continue;
                                }

                                // The same samples go in as both channels, since the encoder was
                                // set up for one output channel at 32 kbps.
                                int encodeResult = encode(buffer, buffer, bufferReadResult, mp3buffer);
                                if (encodeResult < 0) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(-5);
                                    }
                                    break;
                                } else if (encodeResult == 0) {
                                    continue;
                                }

                                try {
                                    os.write(mp3buffer, 0, encodeResult);
                                } catch (IOException e) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(-6);
                                    }
                                    break;
                                }
                            }

                            // Runs after the loop ends or breaks, so whatever the encoder buffered
                            // still reaches the file.
                            int flushResult = flush(mp3buffer);
                            if (flushResult < 0)
                                if (handler != null) {
                                    handler.sendEmptyMessage(-5);
                                }

                            if (flushResult > 0) {
                                try {
                                    os.write(mp3buffer, 0, flushResult);
                                } catch (IOException e) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(-6);
                                    }
                                }
                            }

                            try {
                                os.close();
                            } catch (IOException e) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(-7);
                                }

                            }
                        } finally {
                            // Runs once capture has started, so the microphone is released even if
                            // the loop throws.
                            audioRecord.stop();
                            audioRecord.release();
                        }

                    } finally {
                        // Closes the encoder and clears the flag on each path past encoder setup,
                        // which lets startRecording run again.
                        close();
                        recording = false;
                    }
                    // Message 2 marks the end of the worker, after the file and recorder are
                    // closed; the early error returns skip it.
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }

                }

            }.start();
        }
    }

    /**
     * Only clears the flag; the worker finishes its current chunk, flushes and closes on its own
     * thread afterwards.
     */
    public void stopRecording() {
        recording = false;
    }

}
