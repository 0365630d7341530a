// Stand-in for the window library's WindowLayoutInfo: what a window's layout listener is given.
package layout;

public final class LayoutInfo {
}
