package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Telephony;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.shadows.ShadowTelephony;

/**
 * Stands in for the phone's system dialog that changes the default SMS app (Telephony.Sms.Intents
 * ACTION_CHANGE_DEFAULT): it asks whether the app named by EXTRA_PACKAGE_NAME should be the SMS app;
 * "Yes" makes it the default and ends with RESULT_OK, "No" or back leaves the default as it was.
 * {@link Phone#setUp()} installs it.
 */
public class SmsAppChooser extends Activity {

    static void install(PackageManager packages) {
        ComponentName chooser = new ComponentName("com.android.settings", SmsAppChooser.class.getName());
        shadowOf(packages).addActivityIfNotPresent(chooser);
        shadowOf(packages).addIntentFilterForActivity(chooser, new IntentFilter(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        String asked = getIntent().getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME);
        LinearLayout dialog = new LinearLayout(this);
        dialog.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        CharSequence name = asked;
        try {
            name = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(asked, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // an app the phone doesn't have is asked for by its package name
        }
        question.setText("Change SMS app? Use " + name + " as your SMS app?");
        dialog.addView(question);
        Button yes = new Button(this);
        yes.setText("Yes");
        yes.setOnClickListener(view -> {
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(asked);
            setResult(RESULT_OK);
            finish();
        });
        dialog.addView(yes);
        Button no = new Button(this);
        no.setText("No");
        no.setOnClickListener(view -> finish());
        dialog.addView(no);
        setContentView(dialog);
    }
}
