/*
 * Handles the settings screen's buttons. Mode 0 reads the saved default pair and opens the pair
 * dialog, whose result goes to LanguagePairSaver. Modes 1 and 2 load or forget the keys folder
 * stored under keys_tree_uri. Any other mode reads the four text inputs, saves them in one batch
 * and closes the screen. All stored values live in the "settings" shared preferences.
 */
package app.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import databinding.ActivityBinding;
import app.util.DialogHelper;
import com.ixvavex.farsitranslator.SettingsActivity;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Click handler for the buttons in SettingsActivity: 0 default languages, 1 keys folder,
// 2 forget keys folder, any other mode saves the settings.
public final class SettingsClickListener implements android.view.View.OnClickListener
{
	final public int mode;
    final public SettingsActivity activity;

	public SettingsClickListener(SettingsActivity activity, int mode) 
	{	
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(android.view.View view) 
	{	
		SettingsActivity activity = this.activity;
		int mode = this.mode;
		
		switch (mode)
		{
			case 0:
			{
				Intrinsics.checkNotNullParameter(activity, "this$0");

				// Each stored code goes through parseLanguageOr with its own fallback:
				// Language.defaultSource for default_lang_a and Language.defaultTarget for
				// default_lang_b. A missing preference arrives here as null.
				String firstCode = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("default_lang_a", null);
				LanguagePair pair = new LanguagePair(ConversationStore.parseLanguageOr(firstCode, Language.defaultSource),
				ConversationStore.parseLanguageOr(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("default_lang_b", null), Language.defaultTarget));
				DialogHelper.showLanguagePairDialog(activity, pair, false, null, new LanguagePairSaver(activity, 1));
				break;
			}
			
			case 1:
			{
				Intrinsics.checkNotNullParameter(activity, "this$0");

				String storedUri = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("keys_tree_uri", null);
				// A null preference means no folder, and so does a string for which StringsKt.isBlank is
				// true.
				String treeUri = (storedUri == null)? null : StringsKt.isBlank(storedUri)? null : storedUri;
				
				if (treeUri == null)
				{
					// No folder chosen yet: ask the user to pick one.
					activity.folderPicker.launch(null);
				}
				else 
				{
					// Keys load in BackgroundLoader mode 1, started through ThreadsKt.thread; the result
					// returns by runOnUiThread.
					BackgroundLoader loader = new BackgroundLoader(1, activity);
					// The arguments are start, isDaemon, contextClassLoader, name, priority and
					// block. With start set to false, the thread begins only on the next line, and
					// a priority of -1 leaves the default priority in place.
					Thread task = ThreadsKt.thread(false, false, null, null, -1, loader);
					task.start();
				}
				
				break;
			}
			
			case 2:
			{
				Intrinsics.checkNotNullParameter(activity, "this$0");

				// The folder is forgotten by storing an empty string rather than removing the key.
				// Mode 1 treats a blank value like a missing one, so the next click there opens
				// the folder picker.
				activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("keys_tree_uri", "").apply();
				// keysStatus is cleared first, so refreshKeysFolderLabel runs with no status set.
				activity.keysStatus = null;
				activity.refreshKeysFolderLabel();

				break;	
			}
			
			default:
			{
				Intrinsics.checkNotNullParameter(activity, "this$0");

				ActivityBinding binding = activity.binding;
				
				if (binding == null) 
				{
					// throwUninitializedPropertyAccessException always throws, so the throw null
					// after it never runs. The same guard repeats before each of the four reads of
					// binding.
					Intrinsics.throwUninitializedPropertyAccessException("binding");
					throw null;
				}
				
				// Every input is trimmed, so a value of only spaces is saved as an empty string.
				// Keys are saved even when they are empty; only the model gets a default.
				String groqKey = StringsKt.trim((CharSequence) binding.groqKeyInput.getText().toString()).toString();
				binding = activity.binding;
				
				if (binding == null) 
				{

					Intrinsics.throwUninitializedPropertyAccessException("binding");

					throw null;
				}
				
				String openRouterKey = StringsKt.trim((CharSequence) binding.openRouterKeyInput.getText().toString()).toString();
				binding = activity.binding;
				if (binding == null) 
				{

					Intrinsics.throwUninitializedPropertyAccessException("binding");

					throw null;
				}

				String falKey = StringsKt.trim((CharSequence) binding.falKeyInput.getText().toString()).toString();
				binding = activity.binding;
				if (binding == null) 
				{

					Intrinsics.throwUninitializedPropertyAccessException("binding");

					throw null;
				}
				String model = StringsKt.trim((CharSequence) binding.modelInput.getText().toString()).toString();

				Intrinsics.checkNotNullParameter(groqKey, "groqKey");
				Intrinsics.checkNotNullParameter(openRouterKey, "openRouterKey");
				Intrinsics.checkNotNullParameter(falKey, "falKey");
				Intrinsics.checkNotNullParameter(model, "model");

				SharedPreferences.Editor editor = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();

				// All four values go into one editor and are applied together. A model for which
				// StringsKt.isBlank holds is replaced by a fixed default id.
				editor.putString("groq_key", groqKey).putString("openrouter_key", openRouterKey).putString("fal_key", falKey).putString("model", (StringsKt.isBlank(model)) ? "openai/gpt-4o-mini" : model).apply();
				// apply has already updated the in-memory preferences, so the new values are
				// visible before finish closes the screen.
				Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}
		}
	}
}
