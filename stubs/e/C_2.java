// Stand-in for an executor internal merged into UiResultTask by the shrinker; compile only.
package e;

public class C_2 {
    public void a() {}
}
