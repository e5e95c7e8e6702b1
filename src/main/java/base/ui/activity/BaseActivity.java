package base.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import rs.lib.mp.thread.ThreadController;

/**
 * An activity that runs on the given thread controller's thread. A subclass builds its views in
 * doCreate() and, when a container id is given, its fragment in doCreateFragment().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final ThreadController threadController;
    private final int fragmentContainerId;

    public BaseActivity(ThreadController threadController) {
        this(threadController, 0);
    }

    public BaseActivity(ThreadController threadController, int fragmentContainerId) {
        this.threadController = threadController;
        this.fragmentContainerId = fragmentContainerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, restored or not, so views are rebuilt each time.
        doCreate(savedInstanceState);
        // A restored activity gets its fragment back from the fragment manager.
        if (fragmentContainerId != 0 && savedInstanceState == null) {
            // A subclass that gives a container id must return a fragment here, because the
            // default returns null.
            Fragment fragment = doCreateFragment(savedInstanceState);
            getSupportFragmentManager().beginTransaction().replace(fragmentContainerId, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy(), so the subclass still sees a live activity.
        doDestroy();
        super.onDestroy();
    }

    protected abstract void doCreate(Bundle savedInstanceState);

    protected Fragment doCreateFragment(Bundle savedInstanceState) {
        return null;
    }

    protected void doDestroy() {
    }
}
