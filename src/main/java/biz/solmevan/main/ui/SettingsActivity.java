/*
 * A settings screen where each of five rows opens a single-choice dialog and the choice is stored
 * in AppPreferences. Each row handler builds its labels, works out which item to pre-check from
 * the current preference, and calls showOptionsDialog with the row's id. When the user taps Done,
 * that id selects the preference to write, using the checked position. The language list loaded in
 * onCreate is used both to build the language dialog and to map the chosen position back to a
 * language. Language and font-size changes set RESULT_OK for the calling screen.
 */
package biz.solmevan.main.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.util.ImageUrls;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

public class SettingsActivity extends BaseActivity {
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.version) TextView version;

    private AppPreferences preferences;
    /**
     * Filled in onCreate; dialog item positions match this list's positions, so the chosen
     * language is languages.get(selected).
     */
    private List<String>   languages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        applyStatusBarPadding(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        preferences = new AppPreferences(this);
        // Must be loaded before any language dialog opens, since setLanguage and the Done handler
        // both index into it.
        languages = JecoApplication.getGuideManager(this).listGuides(576);

        // If the package lookup fails the exception is only printed and the version text stays as
        // the layout set it.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(String.format(getString(R.string.version), info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every setting is already saved when its dialog's Done is tapped, so this item only
        // closes the screen.
        if (item.getItemId() == R.id.menu_done) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.settings_lang)
    void setLanguage(View v) {
        String[] items = new String[languages.size()];
        // Stays 0 if the current language is not in the list; if it appears twice, the last match
        // wins.
        int checked = 0;
        for (int i = 0; i < languages.size(); i++) {
            items[i] = languages.get(i);
            if (preferences.getLanguage()
                    .equals(languages.get(i))) {
                checked = i;
            }
        }
        showOptionsDialog(this, getString(R.string.settings_language), items, checked, v.getId());
    }

    @OnClick(R.id.settings_uom)
    void setUom(View v) {
        String[] items = new String[] { getString(R.string.distance_in_meters), getString(R.string.distance_in_miles) };
        // The unit is stored as the item position itself: 0 for meters, 1 for miles.
        showOptionsDialog(this, getString(R.string.settings_uom), items, preferences.getUom(), v.getId());
    }

    @OnClick(R.id.settings_map)
    void setMapType(View v) {
        String[] items = new String[] {
                getString(R.string.standard),
                getString(R.string.satellite),
                getString(R.string.hybrid),
                getString(R.string.terrain)
        };
        // The stored value is a GoogleMap constant; the dialog checks the item that gives it.
        int checked = 0;
        // Example: a stored MAP_TYPE_HYBRID matches at i = 2, so the third item is checked; a
        // stored value matching no item leaves the first checked.
        for (int i = 0; i < items.length; i++) {
            if (toMapTypeValue(i) == preferences.getMapType()) {
                checked = i;
            }
        }
        showOptionsDialog(this, getString(R.string.settings_map_view),
                items,
                checked,
                v.getId());
    }

    @OnClick(R.id.settings_poi_number)
    void setPoiNumber(View v) {
        String[] items = new String[] {
                getString(R.string._20_punti),
                getString(R.string._35_punti),
                getString(R.string._50_punti)
        };
        // The position is stored rather than a count, so the labels must stay in the order the
        // stored value expects.
        showOptionsDialog(this, getString(R.string.settings_poi_number),
                items,
                preferences.getPoiNumber(),
                v.getId());
    }

    @OnClick(R.id.settings_fontsize)
    void setFontSize(View v) {
        String[] items = new String[] {
                "Small",
                "Medium",
                "Large"
        };
        // As with the other rows, the stored font size is used directly as the checked position.
        showOptionsDialog(this, getString(R.string.settings_fontsize),
                items,
                preferences.getFontSize(),
                v.getId());
    }

    // settingId is the id of the clicked setting row, used to pick the preference to store
    private void showOptionsDialog(final Context context, String title, final String[] items, int checked, final int settingId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The null listener lets a tap just move the check; the choice is read only when Done is
        // tapped.
        builder.setSingleChoiceItems(items, checked, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position comes from the dialog's list, which by then holds the user's last
                // check.
                int selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                switch (settingId) {
                    case R.id.settings_lang:
                        // items was copied from languages in the same order, so items[selected] is
                        // the language just stored; the image cache is cleared after the change.
                        preferences.setLanguage(languages.get(selected));
                        ImageUrls.clearCache();
                        JecoApplication.subscribeToGuideTopic(576, items[selected]);
                        setResult(RESULT_OK);
                        break;
                    case R.id.settings_uom:
                        preferences.setUom(selected);
                        break;
                    case R.id.settings_map:
                        // The position is turned into a GoogleMap constant before saving, the
                        // reverse of the lookup in setMapType.
                        preferences.setMapType(toMapTypeValue(selected));
                        break;
                    case R.id.settings_poi_number:
                        preferences.setPoiNumber(selected);
                        break;
                    case R.id.settings_fontsize:
                        preferences.setFontSize(selected);
                        setResult(RESULT_OK);
                        break;
                }
            }
        });
        builder.create()
                .show();
    }

    /**
     * Position 0 and any position outside 1 to 3 give MAP_TYPE_NORMAL; for example 3 gives
     * MAP_TYPE_TERRAIN.
     */
    private int toMapTypeValue(int selected) {
        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        switch (selected) {
            case 1:
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case 2:
                mapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            case 3:
                mapType = GoogleMap.MAP_TYPE_TERRAIN;
                break;
            default:
                break;
        }
        return mapType;
    }
}
