/*
 * Data-free event; only its type tells subscribers anything.
 */
package com.lanvivik.android.events;

public class ArticleBodyPhotoLoadedEvent implements OttoEventInterface {

    public ArticleBodyPhotoLoadedEvent() {
    }
}
