/*
 * Settings screen built from the R.xml.pref resource; MainActivity reads its lst_theme value only
 * in onCreate, so a change applies to the next MainActivity created.
 */
package jp.tordenor.kokusaikogyobustime;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * テーマを設定する画面
 */
public class SettingActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
	}
}
