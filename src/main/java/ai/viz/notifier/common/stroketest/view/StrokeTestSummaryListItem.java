/*
 * Describes one row of the stroke test summary list: a header with a section name, a question cell
 * with its chosen answer, or a footer.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.stroketest.model.STChoice;
import ai.viz.notifier.common.stroketest.model.STQuestion;

/**
 * Rows are built only through the three static factories, each of which leaves the fields its type
 * does not use null.
 */
public class StrokeTestSummaryListItem {

    public boolean isHeader() {
        // True only for rows made by createHeader, since each factory fixes the type.
        return type.equals(ListItemType.HEADER);
    }

    public enum ListItemType {
        HEADER,
        CELL,
        FOOTER
    }

    private ListItemType type;

    private String sectionName;
    private final STQuestion question;
    private final STChoice selectedChoice;

    /**
     * Private so that type and filled fields always match one of the factory shapes.
     */
    private StrokeTestSummaryListItem(ListItemType type, String sectionName, STQuestion question, STChoice selectedChoice) {
        this.type = type;
        this.sectionName = sectionName;
        this.question = question;
        this.selectedChoice = selectedChoice;
    }


    public ListItemType getType() {
        return type;
    }

    public String getSectionName() {
        return sectionName;
    }

    public STQuestion getQuestion() {
        return question;
    }

    public STChoice getSelectedChoice() {
        return selectedChoice;
    }

    static public StrokeTestSummaryListItem createHeader(String sectionName) {
        return new StrokeTestSummaryListItem(ListItemType.HEADER, sectionName, null, null);
    }

    /**
     * Takes nulls without checking; the summary adapter skips binding a cell whose question or
     * choice is null.
     */
    static public StrokeTestSummaryListItem createCell(STQuestion question, STChoice selectedChoice) {
        return new StrokeTestSummaryListItem(ListItemType.CELL, null, question, selectedChoice);
    }

    static public StrokeTestSummaryListItem createFooter() {
        return new StrokeTestSummaryListItem(ListItemType.FOOTER, null, null, null);
    }
}
