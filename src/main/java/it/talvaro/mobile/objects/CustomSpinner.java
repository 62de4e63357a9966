/*
 * Spinner that opens its dropdown only while its own flag is set; otherwise a click shows a short
 * toast and counts as handled.
 */
package it.talvaro.mobile.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.Toast;

public class CustomSpinner extends Spinner {

	private boolean mEnabled;
	private final Toast mDisabledToast;
	
	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisabledToast = Toast.makeText(context, 
				"Non è possibile selezionare questo campo, è disabilitato" ,
                Toast.LENGTH_SHORT);
	}

	@Override
    public boolean performClick() {
        boolean handled = false;
        if (this.mEnabled) {
                handled = super.performClick(); 
        } else {
                mDisabledToast.show();
                handled = true;
        }
        return handled; 
    }
	
    /**
     * Skips super, so clicks still reach performClick; mEnabled starts false, so the toast shows
     * until setEnabled(true) is called.
     */
    @Override  
    public void setEnabled(boolean flag){  
        mEnabled = flag;  
    }
}
