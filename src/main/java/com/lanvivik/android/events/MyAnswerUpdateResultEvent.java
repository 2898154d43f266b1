/*
 * Result event whose BaseEvent payload type is Integer, given to the second constructor or left
 * out.
 */
package com.lanvivik.android.events;

public class MyAnswerUpdateResultEvent extends
        BaseEvent<Integer> {

    public MyAnswerUpdateResultEvent() {
        super();
    }

    public MyAnswerUpdateResultEvent(Integer result) {
        super(result);
    }
}
