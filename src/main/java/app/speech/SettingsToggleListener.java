/*
 * Writes each switch change straight into the "settings" preferences: mode 0 stores night_mode, 1
 * illustrations_enabled, 2 fast_generation and 3 auto_speak. Only mode 0 also acts at once, by
 * passing the chosen mode to ui.ThemeMode.setNightMode.
 */
package app.speech;

import android.content.Context;
import android.view.KeyEvent;

import com.ixvavex.farsitranslator.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

// Listener for the switches in SettingsActivity.
public final class SettingsToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener 
{
    /**
     * This is a SettingsActivity for modes 0 to 3.
     */
    final public KeyEvent.Callback view;
	final public int mode;
	
	public SettingsToggleListener(KeyEvent.Callback view, int mode) 
	{
		this.mode = mode;
		this.view = view;
	}
	
    @Override
    final public void onCheckedChanged(android.widget.CompoundButton button, boolean isEnabled) 
    {
		KeyEvent.Callback view = this.view;
		int mode = this.mode;
		
		Context activity;

		// Each case casts view to SettingsActivity. A mode outside 0 to 3 matches no case, and the
		// change is ignored without being saved.
		switch (mode)
		{
			case 3:
			{
				activity = (SettingsActivity)view;
				
				Intrinsics.checkNotNullParameter(activity, "this$0");

				activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("auto_speak", isEnabled).apply();
					
				break;
			}

			case 0:
			{
				activity = (SettingsActivity)view;
				
				Intrinsics.checkNotNullParameter(activity, "this$0");

				// 2 is the dark theme, 1 the light one.
				int nightMode = isEnabled ? 2 : 1;
				// The stored int and the one passed to setNightMode are the same value; for
				// example, a checked switch both stores and applies 2.
				activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("night_mode", nightMode).apply();
				ui.ThemeMode.setNightMode(nightMode);

				break;
			}
			
			case 1:
			{
				activity = (SettingsActivity)view;

				Intrinsics.checkNotNullParameter(activity, "this$0");

				activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("illustrations_enabled", isEnabled).apply();

				break;
			}
			case 2:
			{
				activity = (SettingsActivity)view;

				Intrinsics.checkNotNullParameter(activity, "this$0");

				activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("fast_generation", isEnabled).apply();

				break;
			}
		}
    }
}
