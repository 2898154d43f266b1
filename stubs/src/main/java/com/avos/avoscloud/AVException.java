// Stand-in for the LeanCloud SDK: the error type that save callbacks receive.
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(String message) {
        super(message);
    }
}
