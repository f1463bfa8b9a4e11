package app.core;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Decodes {@link Metadata} from an input frame.
 */
public interface MetadataReader {
    /**
     * Decodes Metadata from the given input.
     *
     * @param input Input to decode.
     * @return The decoded metadata object.
     */
    Metadata decodeMetadata(FrameInput input);
}
