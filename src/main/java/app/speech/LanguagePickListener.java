package app.speech;

import android.widget.TextView;

import app.util.DialogHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Receives a picked language; mode 0 sets the first language of the pair, any other mode the second.
// Picking the language already on the other side swaps the pair.
public final class LanguagePickListener extends Lambda implements Function1 
{
	final public int mode;
	final public Ref.ObjectRef pairHolder;
    final public TextView fromView;
    final public TextView toView;

	public LanguagePickListener(Ref.ObjectRef pairHolder, TextView fromView, TextView toView, int mode)
	{
		super(1);
		this.mode = mode;
		this.pairHolder = pairHolder;
		this.fromView = fromView;
		this.toView = toView;
	}

    @Override
    public final Object invoke(Object value)
    {
		TextView fromView = this.fromView;
		TextView toView = this.toView;
		Language picked = (Language)value;
		Ref.ObjectRef pairHolder = this.pairHolder;
		int mode = this.mode;
		
		switch (mode)
		{
			case 0:
			{
				Intrinsics.checkNotNullParameter(picked, "picked");
				
				// pairHolder.element is replaced with a new pair, never changed in place.
				LanguagePair pair = (LanguagePair)pairHolder.element;
				Language second = pair.second;
				// This keeps the two sides different. For pair (A, B), picking B gives (B, A), and
				// picking C gives (C, B).
				pairHolder.element = (picked == second)
					? new LanguagePair(picked, pair.first)
					: new LanguagePair(picked, second);

				DialogHelper.updateLanguageLabels(fromView, pairHolder, toView);

				break;
			}
			
			default:
			{
				Intrinsics.checkNotNullParameter(picked, "picked");

				LanguagePair pair = (LanguagePair)(pairHolder.element);
				Language first = pair.first;

				// For pair (A, B), picking A gives (B, A), and picking C gives (A, C).
				pairHolder.element = (picked == first)
					? new LanguagePair(pair.second, picked)
					: new LanguagePair(first, picked);

				DialogHelper.updateLanguageLabels(fromView, pairHolder, toView);
				
				break;
			}
		}
		
        return Unit.INSTANCE;
    }
}
