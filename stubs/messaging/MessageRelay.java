// Stand-in for a library's relay that hands a text message on to Dart over its channel.
package messaging;

import io.flutter.plugin.common.BasicMessageChannel;

public final class MessageRelay {
    public final BasicMessageChannel<String> target;

    public MessageRelay(BasicMessageChannel<String> target) {
        this.target = target;
    }
}
