/*
 * Shows a patient's stroke test results as a list with the first result under a "latest" header
 * and the rest under a "previous" header. onCreate reads the StrokeTestsInfo extra, sets the
 * header from the first result's test name, builds the list and the add button, and renders the
 * extra right away. onResume and swipe-to-refresh call the abstract refreshStrokeTestsInfo, and
 * updateStrokeTestList is the protected entry point that renders fresh data. Tapping the add
 * button calls the abstract addStrokeTest.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.StrokeTestInfo;
import ai.viz.notifier.common.stroketest.model.StrokeTestInfoListItem;
import ai.viz.notifier.common.stroketest.model.StrokeTestsInfo;
import ai.viz.notifier.common.viewcomponents.HeaderItemDecoration;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public abstract class StrokeTestScoresActivity extends StrokeTestBaseActivity implements
        StrokeTestsScoresAdapter.StrokeTestScoresListener {
    private SwipeRefreshLayout strokeTestListRefreshLayout;
    private StrokeTestsScoresAdapter strokeTestsScoresAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stroke_test_scores_layout);

        StrokeTestsInfo strokeTestsInfo = getIntent().getParcelableExtra("STROKE_TESTS_INFO_EXTRA");
        final String patientName = getIntent().getStringExtra("PATIENT_NAME_EXTRA");
        // getTestName returns "N/A" when the extra is null or has no results, so the header is
        // filled even when updateStrokeTestList is about to close the screen.
        setupHeader(getTestName(strokeTestsInfo), patientName);

        // This must run before updateStrokeTestList, because that method uses
        // strokeTestListRefreshLayout and strokeTestsScoresAdapter, which are assigned here; in
        // the other order both would still be null.
        setupStrokeTestScoresList();
        updateStrokeTestList(strokeTestsInfo);
        setupAddStrokeTestFab();
    }

    private void setupAddStrokeTestFab() {
        FloatingActionButton strokeTestFab = findViewById(R.id.addStrokeTest);
        strokeTestFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addStrokeTest();
            }
        });
    }

    private void setupStrokeTestScoresList() {
        strokeTestListRefreshLayout = findViewById(R.id.strokeTestListRefreshLayout);
        strokeTestListRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshStrokeTestsInfo();
                    }
                });

        RecyclerView strokeTestsList = findViewById(R.id.strokeTestsList);
        strokeTestsList.setLayoutManager(new LinearLayoutManager(this));
        strokeTestsScoresAdapter = new StrokeTestsScoresAdapter(getApplicationContext(), this);
        strokeTestsList.setAdapter(strokeTestsScoresAdapter);

        strokeTestsList.addItemDecoration(new HeaderItemDecoration(strokeTestsList,
                strokeTestsScoresAdapter)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, so the data from the intent is shown
        // first and then reloaded.
        refreshStrokeTestsInfo();
    }

    /**
     * Refreshes list of stroke test results for current patient.
     */
    protected abstract void refreshStrokeTestsInfo();

    /**
     * Starts adding a new stroke test.
     */
    protected abstract void addStrokeTest();

    /**
     * Updates stroke test list with up-to-date information.
     *
     * @param strokeTestsInfo information on stroke test results.
     */
    protected void updateStrokeTestList(StrokeTestsInfo strokeTestsInfo) {
        // The spinner is stopped before the checks below, so it is cleared even when the method
        // closes the screen.
        strokeTestListRefreshLayout.setRefreshing(false);

        // A null result or an empty list closes the screen, because there is nothing to show.
        if (strokeTestsInfo == null) {
            finish();
            return;
        }

        ArrayList<StrokeTestInfo> strokeTestInfoList = strokeTestsInfo.getStrokeTestInfoList();
        if (strokeTestInfoList == null || strokeTestInfoList.size() == 0) {
            finish();
            return;
        }

        // For example, three results give five items: the latest header, cell 0, the previous
        // header, cell 1 and cell 2. Element 0 is always the one shown as latest.
        ArrayList<StrokeTestInfoListItem> strokeTestInfoListItems = new ArrayList<>();
        strokeTestInfoListItems.add(StrokeTestInfoListItem.createHeader(getString(R.string.stroke_test_scores_latest)));
        strokeTestInfoListItems.add(StrokeTestInfoListItem.createCell(strokeTestInfoList.get(0)));
        // With exactly one result, no previous header is added.
        if (strokeTestInfoList.size() > 1) {
            strokeTestInfoListItems.add(StrokeTestInfoListItem.createHeader(getString(R.string.stroke_test_scores_previous)));
            for (int i = 1; i < strokeTestInfoList.size(); i++) {
                strokeTestInfoListItems.add(StrokeTestInfoListItem.createCell(strokeTestInfoList.get(i)));
            }
        }
        strokeTestsScoresAdapter.setStrokeTests(strokeTestInfoListItems);
    }

    /*
        Return the stroke test name
     */
    private String getTestName(StrokeTestsInfo strokeTestsInfo) {
        // These are the same null and empty checks as in updateStrokeTestList, so a missing list
        // gives "N/A" instead of an exception.
        if (strokeTestsInfo == null || strokeTestsInfo.getStrokeTestInfoList() == null ||
                strokeTestsInfo.getStrokeTestInfoList().size() == 0) {
            return "N/A";
        }
        return strokeTestsInfo.getStrokeTestInfoList().get(0).getStrokeTestName();
    }
}
