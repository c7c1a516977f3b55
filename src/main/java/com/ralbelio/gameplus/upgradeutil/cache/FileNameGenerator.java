/*
 * Maps a URL to a cache file name, as each implementation defines.
 */
package com.ralbelio.gameplus.upgradeutil.cache;

public interface FileNameGenerator {
	String generate(String url);
}
