// Stand-in for Flutter's FlutterFragment: makes the engine when it is attached and shows a plain
// view where Flutter would render.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterFragment extends Fragment {
    /** True when the host hands in an engine that it made; this stand-in always makes its own. */
    private boolean flutterEngineFromHost;
    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike Flutter's fragment, this never runs the Dart entrypoint when the fragment starts.
        flutterEngine = new FlutterEngine(context, null, new PlatformViewsController(), false, false);
        flutterEngine.getPlugins().attachToActivity(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(requireContext());
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public boolean isFlutterEngineInjected() {
        return flutterEngineFromHost;
    }
}
