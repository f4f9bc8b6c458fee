/*
 * Ignores both the reply body and any error message, so a request given this callback has no
 * effect on the caller.
 */
package app.net.callback;

import app.network.JsonCallback;

/**
 * 没有处理回调
 */
public final class EmptyCallback extends JsonCallback<Object> {

    @Override
    public void handleBody(Object data) {

    }

    @Override
    public void showError(String errMsg) {

    }

}
