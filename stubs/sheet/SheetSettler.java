// Stand-in for a BottomSheetBehavior internal merged into ShopTaskRunnable by the shrinker; compile only.
package sheet;

public class SheetSettler {
    public boolean settling;
    public Object behavior;
    public int targetState;

    public void continueSettlingToState(int state) {}
}
