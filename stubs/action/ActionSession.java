// Stand-in for an ActionMode internal merged into DispatchingClickListener by the shrinker; compile only.
package action;

public class ActionSession {
    public void close() {}
}
