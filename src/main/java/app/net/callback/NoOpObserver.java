/*
 * Callback for requests whose outcome is ignored. Errors are swallowed, and handleBody only casts
 * the body without posting or showing anything.
 */
package app.net.callback;

import app.network.JsonCallback;

import com.google.gson.JsonObject;

/**
 * 不需要处理结果的回调
 */
public final class NoOpObserver extends JsonCallback {

    @Override
    public void showError(String errorMsg) {
        // no-op
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;
        // 不处理结果
    }
}
