package com.ralbelio.gameplus.upgradeutil.http.client.multipart.content;

/**
 * Describes the content of one multipart part.
 */
public interface ContentDescriptor {
}
