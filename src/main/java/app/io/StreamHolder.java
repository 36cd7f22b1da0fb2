/*
 * Exposes the inherited byte buffer under a second field name, so stream and bytes are the same
 * object and a write through either shows in both.
 */
package app.io;

import java.io.ByteArrayOutputStream;

import app.audio.PcmBuffer;

// PcmBuffer under the name BackgroundTask2 uses for the file upload, which reads its bytes as stream.
public class StreamHolder extends PcmBuffer {
    public final ByteArrayOutputStream stream = bytes;

    // kind is the number the merged holder was built with (16 for the upload's PCM); nothing reads it.
    public StreamHolder(int kind) {
    }
}
