// Stand-in for Flutter's FlutterFragmentActivity: hosts a FlutterFragment and lets the subclass
// configure the fragment's engine.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

public class FlutterFragmentActivity extends FragmentActivity {
    public static final int FRAGMENT_CONTAINER_ID = View.generateViewId();
    protected FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(FRAGMENT_CONTAINER_ID);
        setContentView(container);
        flutterFragment = new FlutterFragment();
        // Always adds a new fragment, while Flutter's activity first reuses one restored under
        // this tag and adds a fresh fragment only when none is found.
        getSupportFragmentManager().beginTransaction().add(FRAGMENT_CONTAINER_ID, flutterFragment, "flutter_fragment").commitNow();
        configureFlutterEngine(flutterFragment.getFlutterEngine());
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        if (flutterFragment != null && flutterFragment.isFlutterEngineInjected()) {
            return;
        }
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
    }
}
