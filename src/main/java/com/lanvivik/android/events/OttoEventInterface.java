/*
 * Empty marker interface with no methods, implemented directly by many of the event classes here.
 */
package com.lanvivik.android.events;

public interface OttoEventInterface {

}
