// Stand-in for webview_flutter's JavaScriptChannel: a page-side channel and the API it posts through.
package webview;

public final class JsChannel {
    public final JsChannelApi api;

    public JsChannel(JsChannelApi api) {
        this.api = api;
    }
}
