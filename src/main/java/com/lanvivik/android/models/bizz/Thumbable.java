package com.lanvivik.android.models.bizz;

/**
 * Empty marker interface, implemented here by Question and QuestionSearchParams.
 */
public interface Thumbable {
}
