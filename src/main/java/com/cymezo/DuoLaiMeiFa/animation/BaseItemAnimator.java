/*
 * Animates RecyclerView item changes. The animateX calls only record work in four pending lists,
 * and runPendingAnimations then starts removals, moves, changes and additions, in that order.
 * Running work is tracked in addAnimations, removeAnimations, moveAnimations and pendingHolders;
 * the move, add and remove listeners drop their holder and call dispatchFinishedWhenDone, and
 * isRunning stays true until all eight lists are empty. endAnimation and endAnimations jump one
 * holder, or all of them, to the final state and report it finished.
 */
package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.animutil.ViewResetter;
import com.cymezo.DuoLaiMeiFa.holder.AnimViewHolder;

import java.util.ArrayList;

/**
 * Item animator whose add and remove animations come from the subclass (or from an AnimViewHolder
 * itself); moves and changes run as in DefaultItemAnimator. All pending animations start together
 * in runPendingAnimations.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {
    /**
     * Filled by animateRemove, animateAdd, animateMove and animateChange; emptied by
     * runPendingAnimations, endAnimation or endAnimations.
     */
    private ArrayList<ViewHolder> pendingRemovals = new ArrayList<>();
    private ArrayList<ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Holders whose animation has started; the listeners remove them when it ends.
     */
    ArrayList<ViewHolder> addAnimations = new ArrayList<>();
    ArrayList<ViewHolder> removeAnimations = new ArrayList<>();
    ArrayList<ViewHolder> moveAnimations = new ArrayList<>();
    /** holders whose change animation is running */
    ArrayList<ViewHolder> pendingHolders = new ArrayList<>();

    /**
     * The start and end positions of one move; the view already carries the inverse translation
     * when this is queued.
     */
    static class MoveInfo {
        ViewHolder holder;
        int fromX, fromY, toX, toY;

        MoveInfo(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * endChange sets a side to null once it has finished; the entry is done when both are null.
     */
    static class ChangeInfo {
        ViewHolder oldHolder, newHolder;
        int fromX, fromY, toX, toY;

        ChangeInfo(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /** Empty ViewPropertyAnimatorListener to override from. */
    static class AnimListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    /** Ends an add animation started by animateAddImpl. */
    class AddListener extends AnimListener {
        final ViewHolder holder;

        AddListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            // RemoveListener overrides this start so that removals report a remove instead of an
            // add.
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            ViewResetter.reset(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            // ViewCompat.animate returns the view's shared animator, so clearing the listener
            // keeps later animations of this view from calling this one.
            ViewCompat.animate(view).setListener(null);
            ViewResetter.reset(view);
            finished();
            dispatchFinishedWhenDone();
        }

        /**
         * Reports the end to RecyclerView and drops the holder from addAnimations; RemoveListener
         * overrides it for removals.
         */
        void finished() {
            dispatchAddFinished(holder);
            addAnimations.remove(holder);
        }
    }

    /** Ends a remove animation started by animateRemoveImpl. */
    class RemoveListener extends AddListener {

        RemoveListener(ViewHolder holder) {
            super(holder);
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        void finished() {
            dispatchRemoveFinished(holder);
            removeAnimations.remove(holder);
        }
    }

    /** Sets the starting values of an added view; does nothing by default. */
    protected void prepareAdd(ViewHolder holder) {
    }

    /** Must animate the view away and end with a RemoveListener. */
    protected abstract void animateRemoveImpl(ViewHolder holder);

    /** Must animate the view in and end with an AddListener. */
    protected abstract void animateAddImpl(ViewHolder holder);

    @Override
    public boolean animateRemove(ViewHolder holder) {
        // Any earlier animation of the holder is ended and its view reset before it is queued; an
        // AnimViewHolder then sets its own start state.
        endAnimation(holder);
        ViewResetter.reset(holder.itemView);
        if (holder instanceof AnimViewHolder) {
            ((AnimViewHolder) holder).prepareOut();
        }
        pendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        endAnimation(holder);
        ViewResetter.reset(holder.itemView);
        if (holder instanceof AnimViewHolder) {
            ((AnimViewHolder) holder).prepareIn();
        } else {
            prepareAdd(holder);
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation makes a move interrupted halfway start from where the
        // view is drawn now.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With nothing to animate the move is reported finished at once, and false tells
        // RecyclerView no run is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is drawn back at its old place by translation; animateMoveImpl then animates
        // the translation to 0. A move from y 100 to y 300 gives deltaY 200, and translationY -200
        // keeps the view drawn at 100.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // The same holder on both sides is treated as a plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        View oldView = oldHolder.itemView;
        // endAnimation resets translation and alpha, so the old view's current values are saved
        // and restored, letting the fade start from where the view is.
        float prevTranslationX = oldView.getTranslationX();
        float prevTranslationY = oldView.getTranslationY();
        float prevAlpha = oldView.getAlpha();
        endAnimation(oldHolder);
        oldView.setTranslationX(prevTranslationX);
        oldView.setTranslationY(prevTranslationY);
        oldView.setAlpha(prevAlpha);
        if (newHolder != null) {
            endAnimation(newHolder);
            // The new view is drawn over the old position and made invisible, then slides to 0 and
            // fades in; with fromX 0, toX 50 and prevTranslationX 10 it starts at -40.
            newHolder.itemView.setTranslationX(-(int) (toX - fromX - prevTranslationX));
            newHolder.itemView.setTranslationY(-(int) (toY - fromY - prevTranslationY));
            newHolder.itemView.setAlpha(0);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (ViewHolder holder : pendingRemovals) {
            // Each holder joins its running list before its animation starts, so isRunning already
            // counts it.
            removeAnimations.add(holder);
            if (holder instanceof AnimViewHolder) {
                ((AnimViewHolder) holder).animateOut(new RemoveListener(holder));
            } else {
                animateRemoveImpl(holder);
            }
        }
        pendingRemovals.clear();
        for (MoveInfo move : pendingMoves) {
            animateMoveImpl(move.holder);
        }
        pendingMoves.clear();
        for (ChangeInfo change : pendingChanges) {
            animateChangeImpl(change);
        }
        pendingChanges.clear();
        for (ViewHolder holder : pendingAdditions) {
            addAnimations.add(holder);
            if (holder instanceof AnimViewHolder) {
                ((AnimViewHolder) holder).animateIn(new AddListener(holder));
            } else {
                animateAddImpl(holder);
            }
        }
        pendingAdditions.clear();
    }

    private void animateMoveImpl(final ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        moveAnimations.add(holder);
        animation.translationX(0).translationY(0).setDuration(getMoveDuration()).setListener(new AnimListener() {
            @Override
            public void onAnimationStart(View view) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                // A cancelled move jumps the view to its final place.
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(View view) {
                // The end listener is cleared first, then the move is reported finished and the
                // holder removed before the all-done check.
                animation.setListener(null);
                dispatchMoveFinished(holder);
                moveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    /**
     * The old view slides by the full move and fades out, and the new view slides to 0 and fades
     * in. Both holders are added to pendingHolders, which keeps isRunning true while they are in
     * it.
     */
    private void animateChangeImpl(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            ViewPropertyAnimatorCompat oldViewAnimation = ViewCompat.animate(changeInfo.oldHolder.itemView)
                    .setDuration(getChangeDuration());
            pendingHolders.add(changeInfo.oldHolder);
            oldViewAnimation.translationX(changeInfo.toX - changeInfo.fromX).translationY(changeInfo.toY - changeInfo.fromY)
                    .alpha(0).setListener(new RemoveAnimListener(this, changeInfo, oldViewAnimation)).start();
        }
        if (changeInfo.newHolder != null) {
            View newView = changeInfo.newHolder.itemView;
            ViewPropertyAnimatorCompat newViewAnimation = ViewCompat.animate(newView);
            pendingHolders.add(changeInfo.newHolder);
            newViewAnimation.translationX(0).translationY(0).setDuration(getChangeDuration())
                    .alpha(1).setListener(new AddAnimListener(this, changeInfo, newViewAnimation, newView)).start();
        }
    }

    /** Ends the change for item if it is one side of changeInfo; true if it was. */
    private boolean endChange(ChangeInfo changeInfo, ViewHolder item) {
        // oldItem tells dispatchChangeFinished which side of the change has ended.
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        // Puts the view in its final, fully visible, untranslated state.
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    @Override
    public void endAnimation(ViewHolder item) {
        View view = item.itemView;
        // Cancelling runs the listeners, which finish a running animation of this holder.
        ViewCompat.animate(view).cancel();
        // The loop counts down so that removing an entry does not skip the next one.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChanges.get(i);
            // A change entry is dropped only once both of its sides have been ended.
            if (endChange(changeInfo, item) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                pendingChanges.remove(i);
            }
        }
        // A remove or add that never started is reset and reported finished here.
        if (pendingRemovals.remove(item)) {
            ViewResetter.reset(view);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            ViewResetter.reset(view);
            dispatchAddFinished(item);
        }
        // This may report that all animations are done when the holder was the last one.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !pendingHolders.isEmpty();
    }

    /** Tells the RecyclerView that all animations are done once nothing is pending or running. */
    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Pending work is finished without animating: moves jump to 0, removals and additions are
        // reported, and each side of every change is ended.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            View view = pendingMoves.get(i).holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(pendingMoves.remove(i).holder);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(pendingRemovals.remove(i));
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            ViewHolder item = pendingAdditions.remove(i);
            ViewResetter.reset(item.itemView);
            dispatchAddFinished(item);
        }
        for (ChangeInfo changeInfo : pendingChanges) {
            if (changeInfo.oldHolder != null) {
                endChange(changeInfo, changeInfo.oldHolder);
            }
            if (changeInfo.newHolder != null) {
                endChange(changeInfo, changeInfo.newHolder);
            }
        }
        pendingChanges.clear();
        // Returns when nothing is left running, for example when every animation was still
        // pending.
        if (!isRunning()) {
            return;
        }
        // Cancelling runs the listeners of the running animations, which finish their holders
        // before the final all-done report.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(pendingHolders);
        dispatchAnimationsFinished();
    }

    private void cancelAll(ArrayList<ViewHolder> holders) {
        // The loop counts down because the listeners run by cancel may remove holders from this
        // same list.
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(holders.get(i).itemView).cancel();
        }
    }
}
