// Stand-in for a Kotlin runtime internal merged into PaymentRequest by the shrinker; compile only.
package tuples;

public class ValuePair {
    public Object first;
    public Object second;
}
