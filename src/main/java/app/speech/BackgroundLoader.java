package app.speech;

import android.app.Activity;

import app.tasks.UiTask;
import app.util.ApiKeyStore;
import com.ixvavex.farsitranslator.MultiTranslatorApp;
import com.ixvavex.farsitranslator.SettingsActivity;
import i1.Function0;
import j1.Intrinsics;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

// Brief: a Function0 with several bodies picked by mode: loading the API keys (0 and 1), creating the
// SavedStateHandlesVM (2), returning a fixed list (3) or calling a list supplier with a fallback on SSL errors.
public final class BackgroundLoader extends j1.Lambda implements Function0 
{
    /**
     * The type depends on mode: MultiTranslatorApp, SettingsActivity, androidx.lifecycle.L_2,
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
				unit = V0.Unit.INSTANCE;
				break;
			}
			case 1:
			{
				Activity activity2 = (SettingsActivity)target;
				String label = ApiKeyStore.loadKeys(activity2);
				// The label goes back through UiTask code 5 on the UI thread instead of touching
				// views here.
				activity2.runOnUiThread(new UiTask(activity2, 5, label));
				unit = V0.Unit.INSTANCE;
				break;
			}
			case 2:
			{
				androidx.lifecycle.L_2 owner = (androidx.lifecycle.L_2)target;
				Intrinsics.checkNotNullParameter(owner, "<this>");
				androidx.lifecycle.E_2 factory = new androidx.lifecycle.E_2();
				androidx.lifecycle.K_2 store = owner.c();
				c0.b_2 extras;
				// An owner that is an androidx.lifecycle.h supplies its own extras; others use
				// c0.a_2.b.
				if (owner instanceof androidx.lifecycle.h)
					extras = ((androidx.lifecycle.h)owner).a();
				else
					extras = c0.a_2.b;
				Intrinsics.checkNotNullParameter(store, "store");
				Intrinsics.checkNotNullParameter(extras, "defaultCreationExtras");
				F0.i provider = new F0.i(store, factory, extras);
				
				androidx.lifecycle.H_2 viewModel = (androidx.lifecycle.H_2)provider.l(
					j1.Reflection.getOrCreateKotlinClass(androidx.lifecycle.H_2.class),
					"androidx.lifecycle.internal.SavedStateHandlesVM");
				unit = viewModel;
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
					list = W0.p_2.a;
				}
				unit = list; 
				break;
			}
		}
		
		return unit;
	}
}
