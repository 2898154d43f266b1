/*
 * Empty base class for Answer, Article and ProductSearchParams; it adds no fields or behaviour.
 */
package com.lanvivik.android.models.bizz;

public class BaseModel {
}
