// Stand-in for the LeanCloud SDK: callback of a background save; e is null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
