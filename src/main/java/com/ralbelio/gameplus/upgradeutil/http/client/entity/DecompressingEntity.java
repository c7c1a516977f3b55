package com.ralbelio.gameplus.upgradeutil.http.client.entity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity whose content is compressed; subclasses name the decompression in decorate.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * Package-private, so subclasses must live in this package.
     */
    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    /**
     * Each call opens the wrapped content again and hands it out decompressed.
     */
    @Override
    public InputStream getContent() throws IOException {
        // Each call asks the wrapped entity for its content again, so whether a second call works
        // depends on the wrapped entity being repeatable.
        return decorate(wrappedEntity.getContent());
    }
}
