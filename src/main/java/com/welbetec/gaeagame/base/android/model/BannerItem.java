package com.welbetec.gaeagame.base.android.model;

/**
 * One banner of the login notice: the image to show and the page its click opens.
 */
public class BannerItem {

    /**
     * There are no getters, and both values are fixed by the constructor.
     */
    private String imageUrl;
    private String linkUrl;

    public BannerItem(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }
}
