// Stand-in for the fragment library's default special-effects controller as the app's build names
// it: applying an operation puts its view in the final visibility and completes it.
package androidx.fragment.app;

public class s_2 extends G0 {
    @Override
    public void applyContainerChanges(E0 operation) {
        operation.view.setVisibility(operation.finalVisibility);
        operation.isComplete = true;
    }
}
