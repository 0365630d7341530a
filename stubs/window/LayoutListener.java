// Stand-in for a window-layout listener of the window library: hands layout info to its consumer.
package window;

import java.util.function.Consumer;

import layout.LayoutInfo;

public final class LayoutListener {
    public final Consumer<LayoutInfo> consumer;

    public LayoutListener(Consumer<LayoutInfo> consumer) {
        this.consumer = consumer;
    }
}
