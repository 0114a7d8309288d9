package it.dralefen.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.dralefen.sdk.exception.initialization.DralefenMissingGDPRComplianceException;
import it.dralefen.sdk.ui.DralefenFragment;

import java.util.List;

/**
 * The SDK's camera activity, started by DralefenUI.ActivityLauncher. It opens a session, tells
 * subclasses through didOpenSession, and shows the SDK screen in the mode the launcher gave. While
 * the user must consent to the config's privacy policy and has not, it shows that policy first. It
 * is its own UI delegate: a subclass vetoes the default item and list layers by returning false.
 */
public class DralefenCustomActivity extends AppCompatActivity implements DralefenUIDelegate {
    private static final String FRAGMENT_TAG = "DRALEFEN_FRAGMENT_TAG";

    private DralefenSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dralefen_activity);
        openSession();
    }

    /**
     * Opens the session and shows the SDK screen; the privacy policy instead while the user must
     * consent to it and has not.
     */
    private void openSession() {
        Dralefen dralefen = Dralefen.getInstance(this);
        try {
            session = dralefen.createSession();
        } catch (DralefenMissingGDPRComplianceException e) {
            DralefenPrivacyPolicy policy = dralefen.getPrivacyPolicy();
            if (policy != null) {
                showPrivacyPolicy(policy);
                return;
            }
        }
        // No session while the SDK is not open: nothing to show.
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

    /**
     * The policy's title, description, consents and links over the screen. Once the user has
     * agreed to each consent, their consent is kept and the session opens; declining closes the
     * screen.
     */
    private void showPrivacyPolicy(DralefenPrivacyPolicy policy) {
        final ViewGroup container = findViewById(R.id.dralefen_viewGroup_dialogContainer);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.dralefen_privacy_policy, container, true);
        ((TextView) container.findViewById(R.id.dralefenPrivacyPolicy_textView_title)).setText(policy.getTitle());
        ((TextView) container.findViewById(R.id.dralefenPrivacyPolicy_textView_description)).setText(policy.getDescription());

        final int[] remaining = {policy.getConsents().size()};
        ViewGroup consents = container.findViewById(R.id.dralefenPrivacyPolicy_viewGroup_consents);
        for (DralefenPrivacyPolicyConsent consent : policy.getConsents()) {
            View item = inflater.inflate(R.layout.dralefen_privacy_policy_consent, consents, false);
            ((TextView) item.findViewById(R.id.dralefenPrivacyPolicyConsent_textView_title)).setText(consent.getTitle());
            ((TextView) item.findViewById(R.id.dralefenPrivacyPolicyConsent_textView_body)).setText(consent.getBody());
            TextView callToAction = item.findViewById(R.id.dralefenPrivacyPolicyConsent_textView_callToAction);
            callToAction.setText(consent.getCallToAction());
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setOnClickListener(null);
                    v.setEnabled(false);
                    if (--remaining[0] == 0) {
                        Dralefen.getInstance(DralefenCustomActivity.this).getGdprComplianceManager().setUserConsented(true);
                        container.removeAllViews();
                        openSession();
                    }
                }
            });
            consents.addView(item);
        }
        if (remaining[0] == 0) {
            Dralefen.getInstance(this).getGdprComplianceManager().setUserConsented(true);
            container.removeAllViews();
            openSession();
            return;
        }

        ViewGroup links = container.findViewById(R.id.dralefenPrivacyPolicy_viewGroup_links);
        for (final DralefenPrivacyPolicyLink link : policy.getLinks()) {
            TextView item = (TextView) inflater.inflate(R.layout.dralefen_privacy_policy_link, links, false);
            item.setText(link.getCallToAction());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl())));
                }
            });
            links.addView(item);
        }

        container.findViewById(R.id.dralefenPrivacyPolicy_textView_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        if (session != null) {
            session.cancelAllSearchTasks();
            session.invalidate();
        }
        super.onDestroy();
    }
}
