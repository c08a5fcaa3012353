/*
 * Lists the stroke tests passed in the intent. A tap on one opens StrokeTestResultActivity with
 * that test's name and long name, using request code 2233. When that screen returns OK, its result
 * intent is passed straight through as this activity's result and the picker closes, so the caller
 * receives the saved result. A missing or empty list closes the picker at once.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.stroketest.model.StrokeTests;
import ai.viz.notifier.common.viewcomponents.ListDividerDecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StrokeTestPickerActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stroke_test_picker_layout);

        final StrokeTests strokeTests = getIntent().getParcelableExtra("STROKE_TESTS_EXTRA");
        updateUI(strokeTests);
    }

    private void updateUI(final StrokeTests strokeTests) {
        // A null wrapper, a null list and an empty list all close the screen, so the list UI is
        // built only when there is at least one test.
        if (strokeTests == null || strokeTests.getTestList() == null || strokeTests.getTestList().size() == 0) {
            finish();
            return;
        }

        setupStrokeTestUi(strokeTests.getTestList());
    }

    private void setupStrokeTestUi(final List<StrokeTest> strokeTestList) {
        RecyclerView recyclerView = findViewById(R.id.strokeTestList);
        // Rows never change the list's own size, so the RecyclerView can skip re-measuring itself
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this));

        StrokeTestAdapter strokeTestAdapter = new StrokeTestAdapter(new StrokeTestListener() {
            @Override
            public void onTestSelected(StrokeTest strokeTest) {
                Intent intent = new Intent(StrokeTestPickerActivity.this, StrokeTestResultActivity.class);
                intent.putExtra("STROKE_TEST_NAME_EXTRA", strokeTest.getTestName());
                intent.putExtra("STROKE_TEST_LONG_NAME_EXTRA", strokeTest.getTestLongName());
                // 2233 is the code onActivityResult checks to recognise this screen's reply.
                startActivityForResult(intent, 2233);
            }
        });

        recyclerView.setAdapter(strokeTestAdapter);
        strokeTestAdapter.setupStrokeTestList(strokeTestList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or another request code leaves the picker open, so the user can
        // choose another test.
        if (resultCode == Activity.RESULT_OK && requestCode == 2233) {
            // The returned intent is forwarded as it is, including the saved result it carries.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface StrokeTestListener {
        void onTestSelected(final StrokeTest strokeTest);
    }

    public class StrokeTestAdapter extends RecyclerView.Adapter<StrokeTestAdapter.ViewHolder> {

        private List<StrokeTest> strokeTestsList;
        private StrokeTestListener listener = null;

        /**
         * Private, so only the enclosing activity creates it, always with its listener.
         */
        private StrokeTestAdapter(StrokeTestListener listener) {
            this.listener = listener;
        }

        void setupStrokeTestList(List<StrokeTest> strokeTestsList) {
            this.strokeTestsList = strokeTestsList;
            // Replaces the whole list and redraws every row.
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stroke_test_layout_choice_layout, parent, false);
            return new StrokeTestAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final StrokeTestAdapter.ViewHolder holder, int position) {
            holder.bind(strokeTestsList.get(position), listener);
        }

        @Override
        public int getItemCount() {
            return strokeTestsList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView testName;
            TextView longTestName;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                testName = itemView.findViewById(R.id.stroke_test_name);
                longTestName = itemView.findViewById(R.id.stroke_test_long_name);
            }

            void bind(final StrokeTest strokeTest, final StrokeTestListener listener) {
                testName.setText(strokeTest.getTestName());
                longTestName.setText(strokeTest.getTestLongName());
                // The click listener is replaced on every bind, so a recycled row always reports
                // the test it currently shows.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onTestSelected(strokeTest);
                    }
                });
            }

        }

    }
}
