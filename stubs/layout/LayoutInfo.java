// Stand-in for the window library's WindowLayoutInfo: the display features of a window.
package layout;

import android.graphics.Rect;

import java.util.List;

public final class LayoutInfo {
    public final List<Rect> displayFeatures;

    public LayoutInfo(List<Rect> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
