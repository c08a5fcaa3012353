/*
 * Hosts the three-step live demo request. It starts with step 0, records each step's text in one
 * RequestLiveDemoData and swaps in the next step's fragment. After step 2 it stamps the record
 * with the stored email, UUID and current date, pushes it to Firebase Realtime Database, shows a
 * thank-you toast and finishes. The collected data is kept across recreation through saved state,
 * while the FragmentManager restores the fragments.
 */
package ai.viz.notifier.demo.contactus;

import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.VizDemoApplication;
import ai.viz.notifier.demo.viewer.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;

public class RequestLiveDemoActivity extends BaseActivity implements LiveDemoFragment.RequestLiveDemoStepListener {

    private RequestLiveDemoData requestLiveDemoData;
    private FirebaseDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_live_demo_activity_layout);
        database = FirebaseDatabase.getInstance();

        // The first step is added only on a fresh start. After recreation the FragmentManager has
        // already restored the fragments, and adding another would stack a duplicate.
        if (savedInstanceState != null) {
            requestLiveDemoData = savedInstanceState.getParcelable("REQUEST_LIVE_DEMO_DATA_KEY");
        } else {
            requestLiveDemoData = new RequestLiveDemoData();
            setupStep();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("REQUEST_LIVE_DEMO_DATA_KEY", requestLiveDemoData);
        super.onSaveInstanceState(outState);
    }

    private void setupStep() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, LiveDemoFragment.createFragment(0), "request_live_demo");
        transaction.commit();
    }

    public static Intent createStartIntent(Context context) {
        return new Intent(context, RequestLiveDemoActivity.class);
    }

    @Override
    public void onStepDone(int step, String data) {
        // The text is stored before branching, so the address from step 2 is in the record before
        // it is sent.
        requestLiveDemoData.setItem(step, data);
        if (step == 2) {
            sendDataAndFinish();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // Because of the back stack, back returns to the previous step. Resubmitting that step
            // overwrites its field.
            transaction.replace(R.id.container, getNextFragment(step));
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    private void sendDataAndFinish() {
        requestLiveDemoData.email = VizDemoApplication.getStorage().getEmail();
        requestLiveDemoData.uuid = VizDemoApplication.getStorage().getUUID();
        requestLiveDemoData.date = new Date().toString();

        // push() creates a new child with a unique key, so each submission is stored as a separate
        // record and earlier ones are not overwritten.
        DatabaseReference myRef = database.getReference("request_live_demo_db");
        DatabaseReference newRequest = myRef.push();
        // setValue is not awaited; the toast and finish() run right away.
        newRequest.setValue(requestLiveDemoData);

        submitToast();
        finish();
    }

    private void submitToast() {
        Context context = RequestLiveDemoActivity.this;
        Toast t = new Toast(context);
        t.setDuration(Toast.LENGTH_LONG);
        // The custom toast layout's root must be a TextView, or the cast below throws.
        View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.request_live_demo_layout, null);
        TextView textView = (TextView) toastView;
        textView.setText(R.string.request_live_demo_thank_you);
        t.setView(toastView);
        t.setGravity(Gravity.TOP, 0, 50);
        t.show();
    }

    /**
     * Step 0 leads to step 1 and any other step leads to step 2. It is only called for steps other
     * than 2.
     */
    private Fragment getNextFragment(int step) {
        if (step == 0) {
            return LiveDemoFragment.createFragment(1);
        } else {
            return LiveDemoFragment.createFragment(2);
        }

    }
}
