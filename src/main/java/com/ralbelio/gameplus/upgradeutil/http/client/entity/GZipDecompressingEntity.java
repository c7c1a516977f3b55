/*
 * Wraps an HTTP entity so that its content is read through a GZIPInputStream, which decompresses
 * the body as it is consumed.
 */
package com.ralbelio.gameplus.upgradeutil.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GZipDecompressingEntity extends DecompressingEntity {

    public GZipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }

    /**
     * The gzip encoding no longer describes the decoded stream, and reporting it would invite a
     * second decompression.
     */
    @Override
    public Header getContentEncoding() {

        /* This HttpEntityWrapper has dealt with the Content-Encoding. */
        return null;
    }
}
