/*
 * Accumulates short samples into one in-memory byte stream that grows across calls to write.
 */
package app.audio;

import java.io.ByteArrayOutputStream;

/**
 * PCM of an uploaded file that is not cut into clips yet: mono 16-bit samples kept as little-endian
 * bytes, so the size in samples is bytes.size() / 2.
 */
public class PcmBuffer {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public final void write(short[] samples) {
        for (short sample : samples) {
            // The low byte goes first, then the high byte: -2 (0xFFFE) is written as 0xFE, 0xFF.
            bytes.write(sample & 0xFF);
            bytes.write((sample >> 8) & 0xFF);
        }
    }
}
