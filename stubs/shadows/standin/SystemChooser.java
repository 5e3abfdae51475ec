package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the system's chooser (ACTION_CHOOSER): under its EXTRA_TITLE it lists the apps of the
 * phone that take its EXTRA_INTENT ("No apps can perform this action." where none does) and starts the
 * one tapped; what that app ends with goes back to the app that asked, as its result. Back ends with
 * nothing. {@link Phone#setUp()} installs it.
 */
public class SystemChooser extends Activity {

    static void install(PackageManager packages) {
        ComponentName chooser = new ComponentName("android", SystemChooser.class.getName());
        shadowOf(packages).addActivityIfNotPresent(chooser);
        shadowOf(packages).addIntentFilterForActivity(chooser, new IntentFilter(Intent.ACTION_CHOOSER));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Intent target = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        List<ResolveInfo> apps = target == null ? new ArrayList<ResolveInfo>() : getPackageManager().queryIntentActivities(target, 0);
        List<CharSequence> names = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            names.add(app.loadLabel(getPackageManager()));
        }
        LinearLayout dialog = new LinearLayout(this);
        dialog.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        CharSequence asked = getIntent().getCharSequenceExtra(Intent.EXTRA_TITLE);
        title.setText((asked != null ? asked : "Complete action using") + (apps.isEmpty() ? "\nNo apps can perform this action." : ""));
        dialog.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, row, position, id) -> {
            ResolveInfo app = apps.get(position);
            startActivityForResult(new Intent(target).setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name)), 0);
        });
        dialog.addView(list);
        setContentView(dialog);
    }

    /** The chosen app's result is the one the chooser hands back. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
