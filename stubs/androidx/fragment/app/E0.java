// Stand-in for a special-effects operation of the fragment library as the app's build names it
// (E0): the view of a fragment and the visibility it ends in.
package androidx.fragment.app;

import android.view.View;

public class E0 {
    public final View view;
    public final int finalVisibility;
    public boolean isComplete;

    public E0(View view, int finalVisibility) {
        this.view = view;
        this.finalVisibility = finalVisibility;
    }
}
