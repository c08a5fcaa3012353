/*
 * Row model for a sectioned list of performed tests. Each item is either a header carrying a
 * section name or a cell carrying one StrokeTestInfo, and items are built only through the two
 * factory methods.
 */
package ai.viz.notifier.common.stroketest.model;

public class StrokeTestInfoListItem {

    public enum ListItemType {
        HEADER,
        CELL
    }

    /**
     * A header from createHeader has a section name and a null StrokeTestInfo, and a cell has the
     * reverse, so callers check this before reading either getter.
     */
    public boolean isHeader() {
        return type.equals(ListItemType.HEADER);
    }

    private ListItemType type;
    private String sectionName;
    private final StrokeTestInfo strokeTestInfo;

    private StrokeTestInfoListItem(ListItemType type, String sectionName, StrokeTestInfo strokeTestInfo) {
        this.type = type;
        this.sectionName = sectionName;
        this.strokeTestInfo = strokeTestInfo;
    }

    public ListItemType getType() {
        return type;
    }

    public String getSectionName() {
        return sectionName;
    }

    public StrokeTestInfo getStrokeTestInfo() {
        return strokeTestInfo;
    }

    public static StrokeTestInfoListItem createHeader(String sectionName) {
        return new StrokeTestInfoListItem(ListItemType.HEADER, sectionName, null);
    }

    public static StrokeTestInfoListItem createCell(StrokeTestInfo item) {
        return new StrokeTestInfoListItem(ListItemType.CELL, null, item);
    }
}
