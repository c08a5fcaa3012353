/*
 * Runs a walkthrough of tips over a container view, where each step pairs a view id with the tip
 * content to show next to that view. The first showTip call adds a blocking overlay to the
 * container and records the walkthrough name with TooltipsAppearanceManager. Each primary button
 * click then advances the step index and calls showTip again, which removes the previous tip and
 * shows the next one. The overlay is removed after the last step, on a zero id, null content or a
 * missing anchor, or when the secondary button is pressed.
 */
package ai.viz.notifier.common.tooltip;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.tooltip.data.StepCount;
import ai.viz.notifier.common.tooltip.data.TipData;
import ai.viz.notifier.common.tooltip.view.TipView;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TooltipManager {

    private View blockingView;
    private TipView currentTipView;
    private List<Pair<Integer, TipData>> tipsRawData;
    private String toolTipName;
    private int currentTipStep;

    private ViewGroup root;

    public TooltipManager(ViewGroup viewToDisplayTooltips,
                          String toolTipName,
                          List<Pair<Integer, TipData>> data) {
        root = viewToDisplayTooltips;
        this.toolTipName = toolTipName;
        // The list is copied, so later changes to the caller's list do not alter the steps; a null
        // list throws NullPointerException here.
        tipsRawData = new ArrayList<>(data);
        currentTipStep = 0;
        currentTipView = null;
    }

    public void showTip() {

        if (tipsRawData == null || tipsRawData.size() == 0) {
            // TODO : manage issue
            return;
        }

        // currentTipView stays null until the first tip is built, so the overlay is added and the
        // name recorded as seen only on the first call.
        if (currentTipView == null) {
            blockingView = createBlockingView();
            root.addView(blockingView);
            TooltipsAppearanceManager.getInstance().tooltipSeen(toolTipName);
        }
        else {
            currentTipView.hideTip(root);
        }

        // With three steps, the third primary click raises currentTipStep to 3, so the overlay is
        // removed here and nothing more is shown.
        if (currentTipStep >= tipsRawData.size()) {
            // all tips shown
            hideBlockingView();
            return;
        }

        int anchorId = tipsRawData.get(currentTipStep).first;
        TipData tipData = tipsRawData.get(currentTipStep).second;

        // getIdentifier returns 0 for an unknown id name. This step and all later ones are
        // skipped, and the blocking view is removed so the screen can be used again.
        if (anchorId == 0 || tipData == null) {
            hideBlockingView();
            return;
        }

        // The anchor is looked up among the container's descendants, so it must sit inside root.
        View anchorView = root.findViewById(anchorId);

        if (anchorView == null) {
            hideBlockingView();
            return;
        }

        currentTipView = buildTip(tipData);
        currentTipView.showTip(root, anchorView);
    }

    private void hideBlockingView() {
        if (blockingView != null) {
            root.removeView(blockingView);
        }
    }

    private TipView buildTip(TipData tipData) {
        TipView newTipView = new TipView(root.getContext());
        newTipView.setup(tipData, new TipView.SingleTipListener() {
            @Override
            public void onPrimaryButtonClicked(StepCount count) {
                // The index is advanced before showTip so that showTip reads the next pair.
                ++currentTipStep;
                showTip();
            }

            @Override
            public void onSecondaryButtonClicked() {
                if (currentTipView != null) {
                    currentTipView.hideTip(root);
                }
                // closing whole tooltip walkthrough
                if (blockingView != null) {
                    root.removeView(blockingView);
                }
            }
        });
        return newTipView;
    }

    private View createBlockingView() {
        return LayoutInflater
                .from(root.getContext())
                .inflate(R.layout.tooltip_blocking_layout, root, false);
    }
}
