// Stand-in for an OkHttp internal merged into PaymentRequest by the shrinker; compile only.
package concurrent;

/**
 * No members, unlike OkHttp's TaskRunner, which runs queued tasks on its threads.
 */
public class TaskRunner {
}
