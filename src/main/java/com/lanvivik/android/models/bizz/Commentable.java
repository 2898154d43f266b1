/*
 * Empty marker interface; Answer and Article implement it without gaining any methods.
 */
package com.lanvivik.android.models.bizz;

public interface Commentable {
}
