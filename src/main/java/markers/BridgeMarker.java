/*
 * Has no members; implementing it gives a class only this type.
 */
package markers;

public interface BridgeMarker {

}
