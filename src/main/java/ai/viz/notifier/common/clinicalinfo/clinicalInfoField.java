/*
 * A compound LinearLayout that inflates the layout named by its fieldLayout attribute and then
 * binds whichever child views that layout contains: a label, a read-only text view, an editable
 * text view, a clear button and a toggle group. Most methods check which of these children were
 * found and act only on those, so one class serves tapped-text, typed-text and toggle fields. Pass
 * a NotifyTeamFieldListener to setOnClickListener to make the clear button reset the field,
 * because the click handler set in the constructor does nothing. Toggle selections can be read
 * back only after setupToggleView has supplied the items.
 */
package ai.viz.notifier.common.clinicalinfo;

import ai.viz.notifier.common.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class clinicalInfoField extends LinearLayout {

    private TextView label;
    private TextView textField;
    private EditText editTextField;
    private ImageButton clearField;

    /**
     * Null when the inflated layout has no toggleView child; the toggle methods then do nothing or
     * return null.
     */
    private VizToggleGroupView toggleGroupView;

    public clinicalInfoField(Context context) {
        this(context, null);
    }

    public clinicalInfoField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public clinicalInfoField(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The shorter constructors all chain here with 0 for any missing style argument.
     */
    public clinicalInfoField(Context context, AttributeSet attrs, int defStyle,
                           int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.clinicalInfoField,
                0, 0);

        try {
            // An attribute that is not set resolves to resource id 0.
            int labelTextId = a.getResourceId(R.styleable.clinicalInfoField_fieldLabel, 0);
            int fieldTextId = a.getResourceId(R.styleable.clinicalInfoField_fieldText, 0);

            // This layout decides which of the child views below exist, so the fieldLayout
            // attribute has to name a real layout.
            int fieldViewId = a.getResourceId(R.styleable.clinicalInfoField_fieldLayout, 0);

            LayoutInflater inflater =  LayoutInflater.from(context);
            // attachToRoot is true, so the inflated views become children of this field and the
            // findViewById calls below can reach them.
            inflater.inflate(fieldViewId, this, true);

            // Each lookup returns null when the layout has no view with that id; the label is used
            // below without a check, so every layout needs one.
            label = findViewById(R.id.label);
            textField = findViewById(R.id.textField);
            editTextField = findViewById(R.id.editTextField);
            clearField = findViewById(R.id.clearField);
            toggleGroupView = findViewById(R.id.toggleView);

            // For fields without a toggle group the label stays hidden until setText makes it
            // visible.
            if (toggleGroupView == null) {
                label.setVisibility(INVISIBLE);
            } else {
                label.setVisibility(VISIBLE);
            }

            // The fieldText hint goes to the read-only text view if there is one, and otherwise to
            // the editable one.
            if (textField != null) {
                textField.setHint(fieldTextId);
            } else if (editTextField != null) {
                editTextField.setHint(fieldTextId);
            }

            // This listener does nothing; setOnClickListener(NotifyTeamFieldListener) replaces it
            // with one that clears the field.
            if (clearField != null) {
                clearField.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            label.setText(labelTextId);
        } finally {
            // Recycling in finally returns the TypedArray even if inflation or a lookup throws.
            a.recycle();
        }
    }

    /**
     * A null or empty list hides the whole field (GONE) instead of showing an empty group; a field
     * without a toggle group ignores the call.
     */
    public void setupToggleView(List<ToggleItem> items) {
        if (toggleGroupView == null) {
            return;
        }

        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        toggleGroupView.setup(items);
    }

    /**
     * These three getters pass the toggle group's current selection through and return null when
     * the field has no toggle group.
     */
    public List<String> getSelectedItemsText() {
        if (toggleGroupView != null) {
            return toggleGroupView.getSelectedItemsText();
        }
        return null;
    }

    public String getSelectedItemText() {
        if (toggleGroupView != null) {
            return toggleGroupView.getSelectedItemText();
        }
        return null;
    }

    public ToggleItem getSelectedItem() {
        if (toggleGroupView != null) {
            return toggleGroupView.getSelectedItem();
        }
        return null;
    }

    public interface NotifyTeamFieldListener {
        void onClick(clinicalInfoField view);

        void onClearClicked(View view);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type. A tap on the read-only
     * text reports this field, and a tap on the clear button first notifies the listener, then
     * empties the text and hides both the clear button and the label.
     */
    public void setOnClickListener(final NotifyTeamFieldListener notifyTeamFieldListener) {
        if (textField != null) {
            textField.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (notifyTeamFieldListener != null) {
                        notifyTeamFieldListener.onClick(clinicalInfoField.this);
                    }
                }
            });
        }

        if (clearField != null) {
            clearField.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (notifyTeamFieldListener != null) {
                        notifyTeamFieldListener.onClearClicked(clinicalInfoField.this);
                    }

                    textField.setText(null);
                    clearField.setVisibility(INVISIBLE);
                    label.setVisibility(INVISIBLE);
                }
            });
        }
    }

    /**
     * On a read-only field this shows the text and the clear button. On an editable field it only
     * changes the hint and leaves the typed content alone. The label becomes visible in either
     * case.
     */
    public void setText(String text) {
        if (textField != null) {
            textField.setText(text);
            clearField.setVisibility(VISIBLE);
        } else if (editTextField != null) {
            editTextField.setHint(text);
        }

        label.setVisibility(VISIBLE);
    }

    public void setHint(String text) {
        if (editTextField != null) {
            editTextField.setHint(text);
        }
    }

    /**
     * Sets the label's hint, not its text, so it appears only while the label has no text.
     */
    public void setLabel(String text) {
        if (label != null) {
            label.setHint(text);
        }
    }

    public EditText getEditTextField() {
        return editTextField;
    }

    /**
     * Only editable fields return their typed content; read-only fields return null.
     */
    public String getText() {
        if (editTextField != null) {
            return editTextField.getText().toString();
        }

        return null;
    }
}
