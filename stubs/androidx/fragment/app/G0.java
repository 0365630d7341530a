// Stand-in for the fragment library's special-effects controller as the app's build names it (G0).
package androidx.fragment.app;

public abstract class G0 {
    public abstract void applyContainerChanges(E0 operation);
}
