/*
 * Stores one colour as a persisted int and edits it in a dialog holding a ColorWheel.
 * onCreateDialogView builds the wheel and onBindDialogView then loads the current colour into it,
 * so the wheel exists before it is bound. A positive close saves the wheel's colour.
 */
package one;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ColorPickerPreference extends DialogPreference {
    private int color;
    private ColorWheel colorView;

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return Integer.valueOf(a.getInt(index, Color.WHITE));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With nothing persisted, restoring falls back to white; otherwise the XML default is
        // used, which onGetDefaultValue also makes white when the attribute is missing.
        this.color = restoreValue ? getPersistedInt(Color.WHITE) : ((Integer) defaultValue).intValue();
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.colorView.setColor(this.color);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // A null title leaves only the wheel in the dialog.
        builder.setTitle(null);
    }

    @Override
    protected View onCreateDialogView() {
        RelativeLayout parent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.colorView = new ColorWheel(getContext());
        // A view is only saved and restored by the framework when it has an id, which keeps the
        // wheel's HSV selection across recreation.
        this.colorView.setId(1);
        parent.addView(this.colorView, lp);
        return parent;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The change listener sees the new colour first; if it returns false, both the field and
        // the saved value keep the old colour.
        if (positiveResult && shouldPersist() && callChangeListener(Integer.valueOf(this.colorView.getColor()))) {
            this.color = this.colorView.getColor();
            persistInt(this.color);
        }
    }
}
