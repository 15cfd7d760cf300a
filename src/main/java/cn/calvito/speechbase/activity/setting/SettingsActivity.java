/*
 * Shows the pref_general preference screen and keeps the voice-language list's summary showing the
 * chosen label. Each time the screen finishes, it posts a language-change speech message on the
 * event bus.
 */
package cn.calvito.speechbase.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;

import speech.event.bus.core.message.SpeechMessage;
import speech.event.bus.core.EventBus;

import cn.calvito.speechbase.ResourceIds;

/**
 * <ul>
 * <li>修改语音打开的语言</li>
 * </ul>
 */
public class SettingsActivity extends AppCompatPreferenceActivity implements Preference.OnPreferenceChangeListener {

    private ListPreference languagePreference;

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the home-button path below, even when the language was
        // left unchanged.
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypeSPEECH_CHANGE_LAN", null));
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(ResourceIds.pref_general);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The key must match the ListPreference declared in the pref_general resource.
        this.languagePreference = ((ListPreference) findPreference("voice_language"));
        this.languagePreference.setOnPreferenceChangeListener(this);
        // The summary starts as the label of the stored value rather than the raw value.
        this.languagePreference.setSummary(this.languagePreference.getEntry());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((preference instanceof ListPreference)) {
            ListPreference listPreference = (ListPreference) preference;
            // newValue is the stored value string; its index in the values array picks the
            // readable label from the entries.
            int index = listPreference.findIndexOfValue((String) newValue);
            preference.setSummary(listPreference.getEntries()[index]);
        }
        // Returning true accepts the change, so the preference persists newValue.
        return true;
    }

}
