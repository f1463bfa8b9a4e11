package app.core;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

/**
 * Reads and peeks FLAC frames.
 */
public abstract class FlacFrameReader {

  /** Receives the sample number read from a frame header. */
  public static final class Position {
    public long value;
  }

  /**
   * Peeks at a FLAC frame header in the {@link ExtractorInput}.
   *
   * @param input            The {@link ExtractorInput} to peek the frame header from.
   * @param streamInfo       The stream's {@link FlacStreamMetadata} to check the header against.
   * @param frameStartMarker The expected frame start marker.
   * @param position         Receives the sample number of the frame.
   * @return Whether the peeked header is valid.
   * @throws IOException If the read fails.
   */
  public static boolean peekHeader(
      ExtractorInput input,
      FlacStreamMetadata streamInfo,
      int frameStartMarker,
      Position position)
      throws IOException {
    // Saved so every return restores the peek position; the read position is never moved.
    long lastPosition = input.getPeekPosition();

    byte[] scratch = new byte[2];
    input.peekFully(scratch, 0, 2);
    // Big-endian: bytes 0xFF, 0xF8 give 0xFFF8.
    int syncCode = ((scratch[0] & 0xFF) << 8) | (scratch[1] & 0xFF);
    if (syncCode != frameStartMarker) {
      input.resetPeekPosition();
      // Reset moves peek to the read position; advancing by the saved offset puts it back.
      input.advancePeekPosition((int) (lastPosition - input.getPosition()));
      return false;
    }

    ParsableByteArray bitReader = new ParsableByteArray(16);
    System.arraycopy(scratch, 0, bitReader.getData(), 0, 2);
    // 16 = 2 sync bytes plus up to 14 more; the limit is what was actually peeked, so near the end
    // of the stream the header is short.
    bitReader.setLimit(ExtractorUtil.peekToLength(input, bitReader.getData(), 2, 2 * 7));

    input.resetPeekPosition();
    input.advancePeekPosition((int) (lastPosition - input.getPosition()));

    return isValidHeader(bitReader, streamInfo, frameStartMarker, position);
  }

  public static boolean isValidHeader(ParsableByteArray bitReader,
                                      FlacStreamMetadata streamInfo,
                                      int frameStartMarker,
                                      Position position) {
    // Header start, kept for the CRC check.
    int lastPosition = bitReader.getPosition();

    long frameStartBytes = bitReader.readUnsignedInt();
    // The top 16 of the 32 bits read are the sync code.
    long syncCode = frameStartBytes >>> 4 * 4;
    if (syncCode != frameStartMarker) {
      return false;
    }
    // Low sync bit set: the header holds a sample number; clear: a frame number.
    boolean isSampleSizeVariable = ((syncCode & 1) == 1);
    // For bytes FF F8 69 08 the keys are block size 6, sample rate 9, channels 0, bit depth 4,
    // reserved bit 0.
    int blockSizeKey = (int) ((frameStartBytes >> (3 * 4)) & 0xF);
    int sampleRateKey = (int) ((frameStartBytes >> (2 * 4)) & 0xF);
    int channelAssignmentKey = (int) ((frameStartBytes >> (1 * 4)) & 0xF);
    int bitDepthKey = (int) ((frameStartBytes >> 1) & 0x7);
    boolean isFrameReservedBlock = (frameStartBytes & 0x1) == 1;
    // Order matters: the key checks read nothing, then the coded number, block size, sample rate
    // and CRC are read in header order. A failure stops further reads.
    return isValidChannels(channelAssignmentKey, streamInfo)
        && isValidBitDepth(bitDepthKey, streamInfo)
        && !isFrameReservedBlock
        && readSampleNumber(bitReader, streamInfo, isSampleSizeVariable, position)
        && isValidBlockSize(bitReader, streamInfo, blockSizeKey)
        && isValidSampleRate(bitReader, streamInfo, sampleRateKey)
        && isValidChecksum(bitReader, lastPosition);
  }

  /**
   * Peeks the first frame header of the input and returns its sample number.
   *
   * @param input      The {@link ExtractorInput} to peek from.
   * @param streamInfo The {@link FlacStreamMetadata} of the input stream.
   * @return The sample number of the peeked frame.
   */
  public static long readSampleRate(ExtractorInput input, FlacStreamMetadata streamInfo)
      throws IOException {
    // Byte 1 carries the strategy bit, bytes 2 and 3 are skipped, and the coded number starts at
    // byte 4.
    input.resetPeekPosition();

    input.advancePeekPosition(1);
    byte[] scratch = new byte[1];
    input.peekFully(scratch, 0, 1);
    // The low bit tells whether the header holds a sample number or a frame number.
    boolean isSampleSizeVariable = (scratch[0] & 1) == 1;
    input.advancePeekPosition(2);
    // A coded sample number takes up to 7 bytes, a frame number up to 6.
    int scratchLength = isSampleSizeVariable ? 7 : 6;
    ParsableByteArray scratchBitReader = new ParsableByteArray(scratchLength);
    scratchBitReader.setLimit(ExtractorUtil.peekToLength(input, scratchBitReader.getData(), 0, scratchLength));

    input.resetPeekPosition();
    Position position = new Position();
    if (!readSampleNumber(scratchBitReader, streamInfo, isSampleSizeVariable, position)) {
      // Thrown when the coded number cannot be decoded.
      throw ParserException.a(null, null);
    }
    return position.value;
  }

  public static boolean isValidChecksum(ParsableByteArray bitReader, int lastPosition) {
    int expectedCrc = bitReader.readUnsignedByte();
    // The CRC-8 covers every header byte before the CRC byte itself.
    int actualCrc = Util.crc8(bitReader.getData(), lastPosition, bitReader.getPosition() - 1, 0);
    return (expectedCrc == actualCrc);
  }

  public static boolean readSampleNumber(ParsableByteArray bitReader, FlacStreamMetadata streamInfo,
                                         boolean isSampleSizeVariable, Position position) {
    long sampleOrFrame;
    try {
      sampleOrFrame = bitReader.readUtf8EncodedLong();
    } catch (NumberFormatException e) {
      // Malformed coding fails the header instead of propagating.
      return false;
    }
    if (!isSampleSizeVariable) {
      // Fixed-size blocks: frame 10 with a max block size of 4096 starts at sample 40960.
      sampleOrFrame *= streamInfo.maxBlockSizeSamples;
    }
    position.value = sampleOrFrame;
    return true;
  }

  public static boolean isValidSampleRate(ParsableByteArray bitReader,
                                          FlacStreamMetadata streamInfo,
                                          int sampleRateKey) {
    int streamSampleRate = streamInfo.sampleRate;
    // Key 0 passes without comparison.
    if (sampleRateKey == 0) {
      return true;
    }
    // Keys 1 to 11 carry no extra bytes and must match the stream's lookup key.
    if (sampleRateKey <= 11) {
      return sampleRateKey == streamInfo.sampleRateLookupKey;
    }
    if (sampleRateKey == 12) { // 8-bit sample rate in kHz
      // Example: byte 44 means 44000 Hz.
      return (bitReader.readUnsignedByte() * 1000) == streamSampleRate;
    }
    if (sampleRateKey <= 14) { // 16-bit sample rate in Hz, or in tens of Hz for 14
      int sampleRate = bitReader.readUnsignedShort();
      if (sampleRateKey == 14) {
        // Example: 4410 times 10 is 44100 Hz.
        sampleRate *= 10;
      }
      return sampleRate == streamSampleRate;
    }
    return false;
  }

  public static boolean isValidBlockSize(ParsableByteArray bitReader,
                                         FlacStreamMetadata streamInfo, int blockSizeKey) {
    int blockSizeKeyActual = getBlockSize(bitReader, blockSizeKey);
    // -1 marks a rejected key; the size may not exceed the stream maximum.
    return (blockSizeKeyActual != -1)
        && (blockSizeKeyActual <= streamInfo.maxBlockSizeSamples);
  }


  public static boolean isValidBitDepth(int bitDepthKey, FlacStreamMetadata streamInfo) {
    // Key 0 passes; other keys must match the stream's lookup key.
    if (bitDepthKey == 0) {
      return true;
    }
    return bitDepthKey == streamInfo.bitsPerSampleLookupKey;
  }

  public static boolean isValidChannels(int channelAssignmentKey, FlacStreamMetadata streamInfo) {
    if (channelAssignmentKey <= 0x7) {
      // Keys 0 to 7 mean key + 1 channels: key 1 needs 2.
      return (channelAssignmentKey == (streamInfo.channels - 0x1));
    }
    // Keys 8 to 10 need exactly 2 channels; 11 and above are rejected.
    return channelAssignmentKey <= 0xA && streamInfo.channels == 0x2;
  }

  public static int getBlockSize(ParsableByteArray bitReader, int blockSizeKey) {
    if (blockSizeKey == 0x0) {
      return -1;
    } else if (blockSizeKey == 0x1) {
      return 192;
    } else if (blockSizeKey >= 0x2 && blockSizeKey <= 0x5) {
      // Keys 2 to 5 give 576, 1152, 2304 and 4608.
      return 576 << (blockSizeKey - 2);
    } else if (blockSizeKey == 0x6) { // 8-bit blocksize -1
      // Stored as size minus 1: byte 255 means 256.
      return bitReader.readUnsignedByte() + 1;
    } else if (blockSizeKey == 0x7) { // 16-bit blocksize -1
      return bitReader.readUnsignedShort() + 1;
    } else if (blockSizeKey >= 0x8 && blockSizeKey <= 0xF) {
      // Keys 8 to 15 give 256 up to 32768.
      return 256 << (blockSizeKey - 8);
    } else {
      return -1;
    }
  }

}
