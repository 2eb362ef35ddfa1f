package app.speech;

import android.app.Activity;

import app.tasks.UiTask;
import app.util.ApiKeyStore;
import com.ixvavex.farsitranslator.MultiTranslatorApp;
import com.ixvavex.farsitranslator.SettingsActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

// A Function0 with several bodies picked by mode: loading the API keys (0 and 1),
// returning a fixed list (3) or calling a list supplier with a fallback on SSL errors.
public final class BackgroundLoader extends Lambda implements Function0 
{
    /**
     * The type depends on mode: MultiTranslatorApp, SettingsActivity,
     * List, or Function0. A mismatch throws ClassCastException.
     */
    final public Object target;
	final public int mode;
	
	public BackgroundLoader(int mode, Object target)
	{
		super(0);
		this.mode = mode;
		this.target = target;
	}

	@Override
	final public Object invoke()
	{
		Object target = this.target;
		int mode = this.mode;
		Object unit;
		
		switch (mode)
		{
			case 0:
			{
				ApiKeyStore.loadKeys((MultiTranslatorApp)target);
				unit = Unit.INSTANCE;
				break;
			}
			case 1:
			{
				Activity activity = (SettingsActivity)target;
				String label = ApiKeyStore.loadKeys(activity);
				// The label goes back through UiTask code 5 on the UI thread instead of touching
				// views here.
				activity.runOnUiThread(new UiTask(activity, 5, label));
				unit = Unit.INSTANCE;
				break;
			}
			case 3:
			{
				// The list is returned as passed, not copied.
				unit = (List)target;
				break;
			}
			default:
			{
				List list;
				try
				{
					// Lets the compiler accept the catch below; the supplier may throw it undeclared.
					if (false)
					{
						throw (SSLPeerUnverifiedException)null;
					}
					list = (List)((Function0)target).invoke();
				}
				catch (SSLPeerUnverifiedException e)
				{
					// Only this exception gets the fallback list; any other exception from the
					// supplier propagates.
					list = CollectionsKt.emptyList();
				}
				unit = list; 
				break;
			}
		}
		
		return unit;
	}
}
