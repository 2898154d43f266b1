/*
 * View event carrying a url string in a public field set by its constructor.
 */
package com.lanvivik.android.events;

public class PopupBrowserLinkFragmentViewEvent implements OttoEventInterface {

    public String url;

    public PopupBrowserLinkFragmentViewEvent(String url) {
        this.url = url;
    }
}
