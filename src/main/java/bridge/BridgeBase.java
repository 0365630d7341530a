/*
 * Declares no members, so implementing it adds only a type tag.
 */
package bridge;

public interface BridgeBase {

}
