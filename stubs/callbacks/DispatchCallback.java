// Stand-in for webview_flutter's reply callback: logs Dart's answer to a message under its id.
package callbacks;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

public final class DispatchCallback implements MethodChannel.Result {
    public final int id;

    public DispatchCallback(int id) {
        this.id = id;
    }

    @Override
    public void success(Object result) {
        Log.d("DispatchCallback", id + ": " + result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.e("DispatchCallback", id + ": " + errorCode + " " + errorMessage);
    }

    @Override
    public void notImplemented() {
        Log.e("DispatchCallback", id + ": not implemented");
    }
}
