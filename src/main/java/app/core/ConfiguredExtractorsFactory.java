/*
 * Extractor factory whose no-argument createExtractors hands the config given at construction to
 * com.google.android.exoplayer2.source.d.d. The variant that takes a URI and response headers
 * forwards this factory, the URI and the headers to ExtractorFactoryDefaults.createExtractors.
 */
package app.core;

import android.net.Uri;

import java.util.Map;

public final class ConfiguredExtractorsFactory implements ExtractorFactory {
    public final com.google.android.exoplayer2.m config;

    public ConfiguredExtractorsFactory(com.google.android.exoplayer2.m config) {
        this.config = config;
    }

    @Override
    public MediaExtractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorFactoryDefaults.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final MediaExtractor[] createExtractors() {
        return com.google.android.exoplayer2.source.d.d(this.config);
    }
}
