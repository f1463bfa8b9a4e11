/*
 * Extractor factory whose no-argument createExtractors returns BundledExtractors.create(). The
 * variant that takes a URI and headers forwards this factory, the URI and the headers to
 * ExtractorFactoryDefaults.createExtractors.
 */
package app.core;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorFactory {
    public DefaultExtractorsFactory() {
    }

    @Override
    public MediaExtractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorFactoryDefaults.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final MediaExtractor[] createExtractors() {
        return BundledExtractors.create();
    }
}
