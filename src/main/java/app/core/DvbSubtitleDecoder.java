package app.core;

import java.util.List;

// Decodes DVB subtitle streams.
public final class DvbSubtitleDecoder extends BaseSubtitleDecoder {
    public final DvbDecoderCore decoder;

    /**
     * @param initializationData initialization data; the first entry holds the composition page id
     *     and the ancillary page id.
     */
    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first initialization entry is read. It must hold at least two unsigned shorts,
        // which is four bytes.
        BitReader data = new BitReader(initializationData.get(0));
        int compositionPageId = data.readUnsignedShort();
        int ancillaryPageId = data.readUnsignedShort();
        decoder = new DvbDecoderCore(compositionPageId, ancillaryPageId);
    }

    @Override
    public SubtitleContent decode(byte[] data, int size, boolean reset) {
        // Reset clears the core before decoding, so this chunk starts from fresh state.
        if (reset) {
            decoder.reset();
        }
        return new DvbSubtitleContent(decoder.decode(data, size));
    }
}
