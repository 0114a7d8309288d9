package it.dralefen.sdk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import it.dralefen.sdk.exception.initialization.DralefenMissingGDPRComplianceException;
import it.dralefen.sdk.ui.DralefenFragment;

import java.util.List;

/**
 * The SDK's camera activity, started by DralefenUI.ActivityLauncher. It opens a session, tells
 * subclasses through didOpenSession, and shows the SDK screen in the mode the launcher gave. It
 * is its own UI delegate: a subclass vetoes the default item and list layers by returning false.
 */
public class DralefenCustomActivity extends AppCompatActivity implements DralefenUIDelegate {
    private static final String FRAGMENT_TAG = "DRALEFEN_FRAGMENT_TAG";

    private DralefenSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dralefen_activity);

        try {
            session = Dralefen.getInstance(this).createSession();
        } catch (DralefenMissingGDPRComplianceException e) {
            session = null;
        }
        // No session while the SDK is not open or the user has not consented: nothing to show.
        if (session == null) {
            finish();
            return;
        }
        didOpenSession(session);

        DralefenFragment fragment = (DralefenFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = DralefenFragment.newInstance(getActivityMode());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dralefen_viewGroup_fragmentHost, fragment, FRAGMENT_TAG)
                    .commit();
        }
        fragment.setSession(session);
        fragment.setUIDelegate(this);
    }

    /** The mode the launcher put in the intent; UNIVERSAL when none. */
    protected DralefenActivityMode getActivityMode() {
        String mode = getIntent().getStringExtra(DralefenUI.EXTRA_ACTIVITY_MODE);
        return mode != null ? DralefenActivityMode.valueOf(mode) : DralefenActivityMode.UNIVERSAL;
    }

    public DralefenSession getSession() {
        return session;
    }

    /** Called once the activity's session is open, before the camera starts. */
    public void didOpenSession(DralefenSession dralefenSession) {
    }

    @Override
    public boolean shouldDisplayDefaultItemDetailLayerForItem(DralefenItemDescriptor itemDescriptor) {
        return true;
    }

    @Override
    public boolean shouldDisplayDefaultListLayerForItems(List<DralefenItemDescriptor> itemDescriptors) {
        return true;
    }

    @Override
    public void onBackPressed() {
        DralefenFragment fragment = (DralefenFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && getSupportFragmentManager().getBackStackEntryCount() == 0 && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && session != null) {
            session.cancelAllSearchTasks();
            session.invalidate();
        }
        super.onDestroy();
    }
}
