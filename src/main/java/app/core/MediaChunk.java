/*
 * Loads an entire data source as one sample of one track. load writes the fixed format, streams
 * bytes into the track output until the input reports its end, then records a single sample that
 * starts at startTimeUs and is sized by the byte count. loadPosition and loadFinished are the
 * state kept across calls. Because the byte count lives in a field, a repeated load passes the
 * bytes already copied to the data spec and to the bounded source.
 */
package app.core;

import java.io.IOException;

/**
 * A chunk which contains a single sample.
 */
public final class MediaChunk extends BaseMediaChunk {
    public final com.google.android.exoplayer2.m format;
    public final int trackIndex;

    public long loadPosition;
    public boolean loadFinished;

    public MediaChunk(
            ChunkDataSource dataSource,
            com.google.android.exoplayer2.upstream.a dataSpec,
            com.google.android.exoplayer2.m trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long chunkIndex,
            int trackIndex,
            com.google.android.exoplayer2.m baseFormat) {
        super(
                dataSource,
                dataSpec,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeUs,
                endTimeUs,
                -9223372036854775807L,
                -9223372036854775807L,
                chunkIndex);
        this.trackIndex = trackIndex;
        this.format = baseFormat;
    }

    @Override
    public void cancelLoad() {
        // Do nothing.
    }

    @Override
    public void load() throws IOException {
        ChunkOutput chunkOutput = getOutput();
        chunkOutput.setSampleOffset(0L);
        TrackOutput trackOutput = chunkOutput.track(0, trackIndex);
        trackOutput.format(format);

        try {
            com.google.android.exoplayer2.upstream.a loadDataSpec = dataSpec.e(loadPosition);
            long length =
                    dataSource.open(loadDataSpec);
            // -1 means the source could not report a length and is passed on unchanged; otherwise
            // the remaining length becomes an end position, e.g. loadPosition 200 with 500 bytes
            // reported gives 700.
            if (length != -1L) {
                length += loadPosition;
            }
            BoundedDataSource ebmlChunkDataSource =
                    new BoundedDataSource(dataSource, loadPosition, length);
            // Copy the whole remaining input into the track; -1 marks the end of input.
            int bytesAppended = 0;
            while (bytesAppended != -1) {
                loadPosition += bytesAppended;
                bytesAppended = trackOutput.sampleData(ebmlChunkDataSource, Integer.MAX_VALUE, true);
            }
            // The size covers bytes copied by earlier load calls too, since loadPosition is never
            // reset.
            int sampleSize = (int) loadPosition;
            trackOutput.sampleMetadata(startTimeUs, 1, sampleSize, 0, null);
        } finally {
            // Closing in finally runs even when reading throws, and loadFinished then stays false.
            DataSourceUtils.closeQuietly(dataSource);
        }
        loadFinished = true;
    }

    @Override
    public boolean isLoadFinished() {
        return loadFinished;
    }
}
