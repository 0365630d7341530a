/*
 * Combines BridgeBase and BridgeMarker into one type and adds no members of its own.
 */
package bridge;

import markers.BridgeMarker;

public interface FlutterBridge extends BridgeBase, BridgeMarker {

}
