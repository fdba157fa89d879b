/*
 * Bundles many small deferred jobs into one Runnable: the integer action picks a branch, and
 * target is the one object that branch reads and changes. Some branches reschedule themselves:
 * payment status polling reposts every three seconds, fling scrolling reposts once per animation
 * frame, and the task worker loop resubmits itself to its executor when a task throws. Other
 * branches each run one step of a UI or lifecycle job, such as starting queued item animations,
 * finishing a back press, sending process pause and stop events, settling a bottom sheet or
 * showing the soft keyboard. Each instance is tied to one action and one target at construction.
 */
package app.payment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ViewTransitionEnd;
import androidx.lifecycle.LifecycleEvent;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import autoscroll.FlingController;
import autoscroll.FlingScroller;
import autoscroll.ScrollUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.telvario.shop.PaymentActivity;


import dragging.DragHelper;

import drawable.LoadingDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import kotlin.jvm.internal.Intrinsics;

import recycler.AnimatedViewHolder;
import recycler.AnimationBatchRunnable;
import recycler.AnimationEndListener;
import recycler.DefaultItemAnimator;
import recycler.ItemAnimator;
import recycler.PendingChangeInfo;
import recycler.PendingMoveInfo;
import recycler.ValueAnimatorHolder;

import runnables.ActionRunnable;
import sheet.SheetSettler;

import support.CheckableWidget;
import support.OverflowMenuPopup;

import tasklog.TaskLogger;

import tasks.Task;
import tasks.TaskInfo;
import tasks.TaskRunner;

import util.ErrorLogger;

import viewutil.ViewPostHelper;

public final class ShopTaskRunnable implements Runnable {
    public final int action;
    /**
     * Typed as Object because its real type depends on the action code it is paired with.
     */
    public final Object target;

    public ShopTaskRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The action code picks which branch runs, and each branch casts target to its own type.
        // A mismatched pair fails with a ClassCastException at run time, not at construction.
        switch (this.action) {
            case 0:
                PaymentActivity paymentActivity = (PaymentActivity) this.target;
                // Polling stops on its own once polling is cleared or the activity is finishing,
                // because the runnable is then simply not reposted.
                if (paymentActivity.polling && !paymentActivity.isFinishing()) {
                    int attempts = paymentActivity.pollCount;
                    // A cap of 60 attempts at the 3000 ms repost interval ends polling after
                    // roughly three minutes; the run that sees 60 stops polling and hands a
                    // follow-up ActionRunnable to the UI thread instead of querying again.
                    if (attempts >= 60) {
                        paymentActivity.stopPolling();
                        paymentActivity.runOnUiThread(new ActionRunnable(6, this));
                    } else {
                        // The counter is bumped before the request, so a missing or empty orderNo
                        // still uses up an attempt and the timeout still runs.
                        paymentActivity.pollCount = attempts + 1;
                        String orderNo = paymentActivity.orderNo;
                        if (orderNo != null && !orderNo.isEmpty()) {
                            try {
                                // The status request goes through the shared ApiClient with a
                                // PaymentStatusCallback bound to this activity, so the result is
                                // handled in that callback, not here.
                                ApiClient.getInstance().fetchPaymentStatus(paymentActivity.orderNo, new PaymentStatusCallback(paymentActivity, 1));
                            } catch (Exception e) {
                                // A failure to start the request is only logged, and the repost
                                // below still runs, so one failed attempt does not end polling.
                                ErrorLogger.log(e, new StringBuilder("queryPaymentStatusInternal error: "), "TELVARIO_PAY", e);
                            }
                        }
                        // Reposting this same instance keeps a single polling chain on
                        // pollHandler, with the next attempt three seconds later.
                        paymentActivity.pollHandler.postDelayed(this, 3000L);
                    }
                }
                break;
            case 1:
                FlingController flingController = (FlingController) this.target;
                if (flingController.animating) {
                    boolean needsReset = flingController.needsReset;
                    final FlingScroller flingScroller = flingController.scroller;
                    // A pending reset restarts the scroller's clock at the current animation time,
                    // clears any stop time with -1 and sets stopValue to 0.5 before the first
                    // delta is taken.
                    if (needsReset) {
                        flingController.needsReset = false;
                        long startMillis = AnimationUtils.currentAnimationTimeMillis();
                        flingScroller.startTime = startMillis;
                        flingScroller.stopTime = -1L;
                        flingScroller.lastTime = startMillis;
                        flingScroller.stopValue = 0.5f;
                    }
                    // Scrolling ends once a stop time is set and its ramp-down duration has also
                    // passed, or as soon as shouldAnimate turns false; clearing animating without
                    // reposting ends the frame loop.
                    if (flingScroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > flingScroller.stopTime + flingScroller.rampDownDuration || !flingController.shouldAnimate()) {
                        flingController.animating = false;
                    } else {
                        View targetView = flingController.target;
                        // The first frame after needsCancel is set sends one ACTION_CANCEL at zero
                        // coordinates to the target view, and the event is recycled right after
                        // dispatch.
                        if (flingController.needsCancel) {
                            flingController.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A lastTime of 0 means start was never recorded, so no elapsed time
                        // exists and the step throws instead of scrolling.
                        if (flingScroller.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long nowMillis = AnimationUtils.currentAnimationTimeMillis();
                        final float value = flingScroller.getValueAt(nowMillis);
                        final long elapsed = nowMillis - flingScroller.lastTime;
                        flingScroller.lastTime = nowMillis;
                        // The factor 4v - 4v² equals 4v(1 - v): it is 0 at v = 0 or 1 and peaks at
                        // 1 when v is 0.5. With 16 ms elapsed, v = 0.5 and velocity 2.0 the target
                        // scrolls 32 pixels; the int cast drops any fraction.
                        final int scrollDelta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * flingScroller.velocity);
                        ScrollUtil.scrollBy(flingController.scrollTarget, scrollDelta);
                        // Posting this runnable on the next animation frame repeats the step until
                        // the stop test above ends it.
                        ViewPostHelper.postOnAnimation(targetView, this);
                    }
                }
                break;
            case 2:
                // Rethrows the stored exception wrapped in a RuntimeException on whichever thread
                // runs this, so the target must be an Exception.
                throw new RuntimeException((Exception) this.target);
            case 3:
                ((DragHelper) this.target).setDragState(0);
                break;
            case 4:
                ValueAnimatorHolder valueAnimatorHolder = (ValueAnimatorHolder) this.target;
                int animationState = valueAnimatorHolder.animationState;
                ValueAnimator valueAnimator = valueAnimatorHolder.animator;
                // Only states 1 and 2 lead to the fade: state 1 first cancels the running
                // animator, state 2 goes straight on, and any other state leaves the animator
                // untouched.
                if (animationState == 1) {
                    valueAnimator.cancel();
                } else if (animationState != 2) {
                    break;
                }
                // State 3 is recorded before the restart, and the animator runs from its current
                // animated value down to 0 over 500 ms, so the fade begins where the previous run
                // stopped.
                valueAnimatorHolder.animationState = 3;
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case 5:
                RecyclerView recyclerView = (RecyclerView) this.target;
                ItemAnimator itemAnimator = recyclerView.itemAnimator;
                if (itemAnimator != null) {
                    final DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) itemAnimator;
                    // Pending work is read from four lists, and each emptiness flag is taken
                    // before any list is cleared, because those flags later decide which phases
                    // wait for which.
                    ArrayList removals = defaultItemAnimator.pendingRemovals;
                    boolean removalsEmpty = removals.isEmpty();
                    ArrayList changes = defaultItemAnimator.pendingChanges;
                    boolean changesEmpty = changes.isEmpty();
                    ArrayList moves = defaultItemAnimator.pendingMoves;
                    boolean movesEmpty = moves.isEmpty();
                    ArrayList additions = defaultItemAnimator.pendingAdditions;
                    boolean additionsEmpty = additions.isEmpty();
                    if (!removalsEmpty || !changesEmpty || !additionsEmpty || !movesEmpty) {
                        // Removals start at once: each holder is added to removeAnimations and its
                        // view fades to alpha 0 over removeDuration, with an AnimationEndListener
                        // getting the end of that fade.
                        Iterator it = removals.iterator();
                        while (it.hasNext()) {
                            final AnimatedViewHolder animatedViewHolder = (AnimatedViewHolder) it.next();
                            final View itemView = animatedViewHolder.itemView;
                            final ViewPropertyAnimator propertyAnimator = itemView.animate();
                            defaultItemAnimator.removeAnimations.add(animatedViewHolder);
                            propertyAnimator.setDuration(defaultItemAnimator.removeDuration).alpha(0.0f).setListener(new AnimationEndListener(defaultItemAnimator, animatedViewHolder, propertyAnimator, itemView)).start();
                        }
                        removals.clear();
                        if (!changesEmpty) {
                            // Changes are copied into a new batch and the pending list is cleared,
                            // so items queued while the batch waits go into a later run; the batch
                            // runs now if nothing was removed, otherwise after removeDuration,
                            // posted on its first holder's view.
                            ArrayList changeBatch = new ArrayList();
                            changeBatch.addAll(changes);
                            defaultItemAnimator.changesList.add(changeBatch);
                            changes.clear();
                            AnimationBatchRunnable changeRunnable = new AnimationBatchRunnable(defaultItemAnimator, changeBatch, 0);
                            if (removalsEmpty) {
                                changeRunnable.run();
                            } else {
                                View changeView = ((PendingChangeInfo) changeBatch.get(0)).holder.itemView;
                                long changeDelay = defaultItemAnimator.removeDuration;
                                ViewPostHelper.postOnAnimationDelayed(changeView, changeRunnable, changeDelay);
                            }
                        }
                        if (!movesEmpty) {
                            // Moves follow the same rule as changes: they run at once when there
                            // were no removals, otherwise after removeDuration.
                            ArrayList moveBatch = new ArrayList();
                            moveBatch.addAll(moves);
                            defaultItemAnimator.movesList.add(moveBatch);
                            moves.clear();
                            AnimationBatchRunnable moveRunnable = new AnimationBatchRunnable(defaultItemAnimator, moveBatch, 1);
                            if (removalsEmpty) {
                                moveRunnable.run();
                            } else {
                                View moveView = ((PendingMoveInfo) moveBatch.get(0)).holder.itemView;
                                long moveDelay = defaultItemAnimator.removeDuration;
                                ViewPostHelper.postOnAnimationDelayed(moveView, moveRunnable, moveDelay);
                            }
                        }
                        if (!additionsEmpty) {
                            ArrayList additionBatch = new ArrayList();
                            additionBatch.addAll(additions);
                            defaultItemAnimator.additionsList.add(additionBatch);
                            additions.clear();
                            AnimationBatchRunnable additionRunnable = new AnimationBatchRunnable(defaultItemAnimator, additionBatch, 2);
                            if (removalsEmpty && changesEmpty && movesEmpty) {
                                additionRunnable.run();
                            } else {
                                // Additions wait for removals plus the longer of the change and
                                // move phases. With removeDuration 120, changeDuration 250 and
                                // moveDuration 250 and all three phases pending, the delay is 120
                                // + 250 = 370 ms; with only removals pending, it is 120.
                                long totalDelay = (removalsEmpty ? 0L : defaultItemAnimator.removeDuration) + Math.max(changesEmpty ? 0L : defaultItemAnimator.changeDuration, movesEmpty ? 0L : defaultItemAnimator.moveDuration);
                                View additionView = ((AnimatedViewHolder) additionBatch.get(0)).itemView;
                                ViewPostHelper.postOnAnimationDelayed(additionView, additionRunnable, totalDelay);
                            }
                        }
                    }
                }
                // The posted flag is cleared whether or not an item animator was found.
                recyclerView.postedAnimatorRunner = false;
                break;
            case 6:
                ((StaggeredGridLayoutManager) this.target).checkForGaps();
                break;
            case 7:
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                try {
                    // Back press runs the superclass handling; only an IllegalStateException with
                    // exactly this after-onSaveInstanceState message is swallowed, and any other
                    // is rethrown.
                    ComponentActivity.superOnBackPressed(componentActivity);
                } catch (IllegalStateException e3) {
                    if (!TextUtils.equals(e3.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e3;
                    }
                }
                break;
            case 8:
                ViewTransitionEnd transitionEnd = (ViewTransitionEnd) this.target;
                // The view transition is ended on its container before the effect is marked
                // complete.
                transitionEnd.container.endViewTransition(transitionEnd.view);
                transitionEnd.effect.complete();
                break;
            case 9:
                DialogFragment dialogFragment = (DialogFragment) this.target;
                dialogFragment.onDismissListener.onDismiss(dialogFragment.dialog);
                break;
            case 10:
                ((FragmentManager) this.target).execPendingActions(true);
                break;
            case 11:
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) this.target;
                int resumedCount = lifecycleOwner.resumedCounter;
                LifecycleRegistry registry = lifecycleOwner.registry;
                // Pause is sent only when no activity is resumed at run time, and pauseSent
                // records it so a stop may follow.
                if (resumedCount == 0) {
                    lifecycleOwner.pauseSent = true;
                    registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                // ON_STOP needs both a started count of 0 and pauseSent already true, whether it
                // was set just above or by an earlier run.
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    lifecycleOwner.stopSent = true;
                }
                break;
            case 12:
                LoadingDrawable loadingDrawable = (LoadingDrawable) this.target;
                loadingDrawable.animate(true);
                loadingDrawable.invalidateSelf();
                break;
            case 13:
                CheckableWidget checkableWidget = (CheckableWidget) this.target;
                checkableWidget.pendingAction = null;
                checkableWidget.drawableStateChanged();
                break;
            case 14:
                ActionMenuView actionMenuView = ((Toolbar) this.target).menuView;
                // The menu view and its overflow popup may each be null; the popup is shown only
                // when both exist.
                if (actionMenuView != null) {
                    OverflowMenuPopup overflowMenuPopup = actionMenuView.overflowPopup;
                    if (overflowMenuPopup != null) {
                        overflowMenuPopup.show();
                    }
                }
                break;
            case 15:
                SheetSettler sheetSettler = (SheetSettler) this.target;
                // The settling flag is cleared at the start of each settle step, before deciding
                // whether another step is needed.
                sheetSettler.settling = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetSettler.behavior;
                DragHelper dragHelper = bottomSheetBehavior.viewDragHelper;
                // While the drag helper still has settling to do, another step is requested toward
                // the same target state; once it is done, a behavior still in state 2 is moved to
                // the target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetSettler.continueSettlingToState(sheetSettler.targetState);
                } else if (bottomSheetBehavior.state == 2) {
                    bottomSheetBehavior.setStateInternal(sheetSettler.targetState);
                }
                break;
            case 16:
                // Worker loop: it takes tasks until awaitTaskToRun returns null, its only normal
                // exit; a throwing task ends it by rethrowing, so control never falls through into
                // the default branch.
                while (true) {
                    TaskRunner taskRunner = (TaskRunner) this.target;
                    Task task;
                    // Only choosing the next task happens under the runner's lock; the task itself
                    // runs outside it.
                    synchronized (taskRunner) {
                        task = taskRunner.awaitTaskToRun();
                    }
                    if (task == null) {
                        return;
                    }
                    TaskInfo taskInfo = task.queue;
                    Intrinsics.checkNotNull(taskInfo);
                    // Timing and log lines happen only when the runner's logger accepts FINE;
                    // otherwise startNanos stays -1 and is never read.
                    boolean loggable = TaskRunner.logger.isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        startNanos = System.nanoTime();
                        TaskLogger.log(task, taskInfo, "starting");
                    } else {
                        startNanos = -1L;
                    }
                    try {
                        TaskRunner.runTask(taskRunner, task);
                    } catch (Throwable th) {
                        try {
                            ((ThreadPoolExecutor) taskRunner.backend.executor).execute(this);
                            throw th;
                        } finally {
                            if (loggable) {
                                TaskLogger.log(task, taskInfo, Intrinsics.stringPlus("failed a run in ", TaskLogger.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (loggable) {
                        TaskLogger.log(task, taskInfo, Intrinsics.stringPlus("finished run in ", TaskLogger.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            default:
                // Any other code shows the soft keyboard for the target view with SHOW_IMPLICIT.
                View inputView = (View) this.target;
                ((InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
        return;
    }
}
