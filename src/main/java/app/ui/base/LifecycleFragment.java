package app.ui.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.navercorp.nng.android.sdk.ui.base.ViewStackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that the popup frame adds to the host activity: it gives the popup's view stack the
 * activity's lifecycle and closes the popup's frames when the activity goes away.
 */
public class LifecycleFragment extends LifecycleDelegate implements LifecycleOwner {

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /** The popup frames shown over the activity, the last on top. */
    public final List<Object> frames = new ArrayList<>();

    private final ViewStackManager viewStackManager = new ViewStackManager(lifecycleRegistry);

    public ViewStackManager getViewStackManager() {
        return viewStackManager;
    }

    /** The frames that follow this fragment's lifecycle. */
    public List<Object> getObservers() {
        return frames;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        for (Object frame : new ArrayList<>(frames)) {
            if (frame instanceof Dialog && ((Dialog) frame).isShowing()) {
                ((Dialog) frame).dismiss();
            }
        }
        frames.clear();
        super.onDestroy();
    }
}
