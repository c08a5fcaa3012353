/*
 * Builds the step list for TooltipManager from five parallel string-array resources: view id
 * names, titles, descriptions, and primary and secondary button labels. Entry i of every array
 * forms step i, and id names are resolved to view ids in the app's package. Any failure yields
 * null rather than a partial list.
 */
package ai.viz.notifier.common.tooltip;

import ai.viz.notifier.common.tooltip.data.TipData;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TooltipUtils {

    public static List<Pair<Integer, TipData>> getTooltipDataFromResources(Context context,
                                                                           int idsArrayResId,
                                                                           int titlesArrayResId,
                                                                           int descsArrayResId,
                                                                           int primaryBtnsArrayResId,
                                                                           int secondaryBtnsArrayResId) {
        String[] ids, titles, descriptions, primaryButtons, secondaryButtons;
        try {
            ids = context.getResources().getStringArray(idsArrayResId);
            titles = context.getResources().getStringArray(titlesArrayResId);
            descriptions = context.getResources().getStringArray(descsArrayResId);
            primaryButtons = context.getResources().getStringArray(primaryBtnsArrayResId);
            secondaryButtons = context.getResources().getStringArray(secondaryBtnsArrayResId);

            // All five arrays must have the same length; one extra title, for example, makes the
            // whole result null.
            if (ids.length != titles.length || ids.length != descriptions.length
                || ids.length != primaryButtons.length || ids.length != secondaryButtons.length) {
                return null;
            }

            List<Pair<Integer, TipData>> tipsToShow = new ArrayList<>();
            for (int i = 0; i < ids.length; ++i) {
                // An unknown name resolves to 0, which TooltipManager treats as the end of the
                // walkthrough.
                int tooltipViewId = context.getResources().getIdentifier(ids[i], "id", context.getPackageName());
                TipData tipData = new TipData.Builder(titles[i])
                        .withDescription(descriptions[i])
                        .withSecondaryButton(secondaryButtons[i])
                        .withPrimaryButtonTitle(primaryButtons[i])
                        .withStepCount(i + 1, titles.length)
                        .build();
                tipsToShow.add(new Pair<>(tooltipViewId, tipData));
            }
            return tipsToShow;
        }
        catch (Exception e) {
            // Error ignored
            return null;
        }
    }
}
