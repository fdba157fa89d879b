// Stand-in for an AppCompat menu internal merged into DispatchingClickListener by the shrinker; compile only.
package menu;

public class ExpandableMenuItem {
    public void collapseActionView() {}
}
