// Stand-in for a Toolbar internal merged into DispatchingClickListener by the shrinker; compile only.
package widget;

public class ExpandedViewPresenter {
    public menu.ExpandableMenuItem expandedItem;
}
