// Stand-in for the LAME MP3 encoder (native libmp3lame through JNI; a device-side library that cannot load in the JVM): keeps the encoder's calls, writes the 16-bit PCM samples it is given (little-endian) instead of MP3 frames, no faster than real time.
package net.sourceforge.lame;

/**
 * One encoder per process, as in the native library: init sets it up, encode turns samples into
 * output bytes, flush ends the stream, close frees it. No MP3 compression is done. encode returns
 * only once the samples given so far have lasted their time at the input rate, as a microphone
 * delivers them (a JVM's stand-in microphone hands them over at once).
 */
public class Lame {

    private static boolean open;

    private static int outChannels = 1;

    private static int sampleRate = 8000;

    private static long startNanos;

    private static long samplesEncoded;

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        outChannels = outChannel;
        sampleRate = inSamplerate > 0 ? inSamplerate : 8000;
        startNanos = System.nanoTime();
        samplesEncoded = 0;
        open = true;
    }

    /**
     * Writes samples frames into mp3buf; returns the number of bytes written, or -1 when the
     * encoder is not open, -2 when mp3buf is too small.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (!open) {
            return -1;
        }
        int bytes = samples * 2 * (outChannels == 2 ? 2 : 1);
        if (bytes > mp3buf.length) {
            return -2;
        }
        int j = 0;
        for (int i = 0; i < samples; i++) {
            j = put(mp3buf, j, bufferLeft[i]);
            if (outChannels == 2) {
                j = put(mp3buf, j, bufferRight[i]);
            }
        }
        samplesEncoded += samples;
        long wait = startNanos + samplesEncoded * 1000000000L / sampleRate - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return j;
    }

    /** Nothing is held back between encode calls, so nothing is left to write. */
    public static int flush(byte[] mp3buf) {
        return open ? 0 : -1;
    }

    public static void close() {
        open = false;
    }

    private static int put(byte[] buf, int at, short sample) {
        buf[at] = (byte) (sample & 0xff);
        buf[at + 1] = (byte) ((sample >> 8) & 0xff);
        return at + 2;
    }
}
