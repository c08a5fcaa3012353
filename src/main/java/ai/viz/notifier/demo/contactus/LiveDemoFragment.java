/*
 * One screen of a three-step text form: name, hospital and address. The step index comes from the
 * arguments set by createFragment and defaults to 0. The host must implement
 * RequestLiveDemoStepListener, which onAttach enforces. On Continue, the fragment hands its step
 * and the typed text back, and the host decides what follows. Continue is enabled only while the
 * field holds some text other than whitespace.
 */
package ai.viz.notifier.demo.contactus;

import ai.viz.notifier.demo.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class LiveDemoFragment extends Fragment {

    private RequestLiveDemoStepListener listener = null;

    private EditText freeEditText;
    private Button continueButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ClassCastException is rethrown with a message naming the host, so a host that lacks
        // the interface fails at attach time and not on the first click.
        try {
            listener = (RequestLiveDemoStepListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RequestLiveDemoStepListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.live_demo_request_layout, container, false);

        freeEditText = rootView.findViewById(R.id.freeEditText);
        continueButton = rootView.findViewById(R.id.continueButton);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The step is read from the arguments, which survive recreation, so a rebuilt fragment
        // shows the same step.
        int step = getCurrentStep();
        setupView(step);
    }

    /**
     * Steps 0 to 2 choose the hint and button text. Any other value keeps the layout defaults but
     * still wires up both listeners.
     */
    private void setupView(int step) {
        switch (step) {
            case 0:
                setupNameStep();
                break;
            case 1:
                setupHospitalStep();
                break;
            case 2:
                setupAddressStep();
                break;
            default:
        }

        freeEditText.requestFocus();
        // Starts disabled; only the text watcher below can enable it.
        continueButton.setEnabled(false);
        freeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input such as "   " trims to length 0 and keeps the button
                // disabled. " Ann " trims to length 3 and enables it.
                continueButton.setEnabled(validText(editable.toString()));
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String item = freeEditText.getText().toString();
                // Sends the raw, untrimmed text, with the step read from the arguments again.
                listener.onStepDone(getCurrentStep(), item);
            }
        });
    }

    private void setupNameStep() {
        freeEditText.setHint(R.string.enter_name_title);
        continueButton.setText(R.string.action_continue);
    }

    private void setupHospitalStep() {
        freeEditText.setHint(R.string.enter_hospital_title);
        continueButton.setText(R.string.action_continue);
    }

    private void setupAddressStep() {
        freeEditText.setHint(R.string.enter_address_title);
        // The last step says "send" because the host submits the request when step 2 is done.
        continueButton.setText(R.string.action_send);
    }

    private boolean validText(String text) {
        return text.trim().length() > 0;
    }

    private int getCurrentStep() {
        // Missing arguments or a missing key both give step 0.
        return getArguments() == null ? 0 : getArguments().getInt("REQUEST_LIVE_DEMO_STEP_EXTRA", 0);
    }

    public interface RequestLiveDemoStepListener {
        void onStepDone(int step, String data);
    }

    public static LiveDemoFragment createFragment(int step) {
        LiveDemoFragment fragment = new LiveDemoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_LIVE_DEMO_STEP_EXTRA", step);
        fragment.setArguments(bundle);
        return fragment;
    }
}
