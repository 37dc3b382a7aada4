// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// It draws nothing. It keeps the node tree and the node state, and on each frame of the director's
// clock (CCDirector) it runs the scheduled selectors and the actions of every node in the running scene.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import android.view.MotionEvent;

/**
 * Keeps each node's timers and actions on the node itself, where cocos2d hands them to the shared
 * CCScheduler and CCActionManager. They advance only when the director's frame walk reaches the
 * node through stepFrame, so a node that is off the running scene's tree is never stepped.
 */
public class CCNode {
    public static final int kCCNodeTagInvalid = -1;

    protected List<CCNode> children_ = new ArrayList<CCNode>();
    private CCNode parent_;
    private int tag_ = kCCNodeTagInvalid;
    private int zOrder_;
    private final CGPoint position_ = CGPoint.zero();
    private final CGPoint anchorPoint_ = CGPoint.zero();
    private boolean isRelativeAnchorPoint_ = true;
    private final CGSize contentSize_ = CGSize.zero();
    private float scaleX_ = 1, scaleY_ = 1, rotation_;
    private boolean visible_ = true;
    private int opacity_ = 255;
    private ccColor3B color_ = ccColor3B.ccWHITE;
    private boolean isRunning_;
    private boolean paused_;
    private boolean updateScheduled_;
    private final List<CCAction> actions_ = new ArrayList<CCAction>();
    private final LinkedHashMap<String, Timer> timers_ = new LinkedHashMap<String, Timer>();

    private static final class Timer {
        final Method method;
        final float interval;
        float elapsed;

        Timer(Method method, float interval) {
            this.method = method;
            this.interval = interval;
        }
    }

    // ---- tree ----

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder_, child.tag_);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag_);
    }

    /**
     * Unlike cocos2d, which refuses a null child or one that already has a parent, this makes no
     * check. A child still held by another parent stays in that parent's list as well, and its
     * parent link moves here.
     */
    public CCNode addChild(CCNode child, int z, int tag) {
        child.tag_ = tag;
        insertChild(child, z);
        child.parent_ = this;
        if (isRunning_)
            child.onEnter();
        return this;
    }

    private void insertChild(CCNode child, int z) {
        child.zOrder_ = z;
        int i = children_.size();
        while (i > 0 && children_.get(i - 1).zOrder_ > z)
            i--;
        children_.add(i, child);
    }

    public void reorderChild(CCNode child, int z) {
        children_.remove(child);
        insertChild(child, z);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children_.remove(child))
            return;
        if (isRunning_)
            child.onExit();
        if (cleanup)
            child.cleanup();
        child.parent_ = null;
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        removeChild(getChildByTag(tag), cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : new ArrayList<CCNode>(children_))
            removeChild(child, cleanup);
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent_ != null)
            parent_.removeChild(this, cleanup);
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children_)
            if (child.tag_ == tag)
                return child;
        return null;
    }

    public List<CCNode> getChildren() {
        return children_;
    }

    public CCNode getParent() {
        return parent_;
    }

    public int getTag() {
        return tag_;
    }

    public void setTag(int tag) {
        tag_ = tag;
    }

    public int getZOrder() {
        return zOrder_;
    }

    public boolean isRunning() {
        return isRunning_;
    }

    /**
     * Only sets the running flag down the tree. In cocos2d, onEnter also resumes the node's
     * scheduler and actions, so here a pause set by pauseSchedulerAndActions outlasts removing and
     * re-adding the node.
     */
    public void onEnter() {
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.onEnter();
        isRunning_ = true;
    }

    /**
     * Does not pause timers or actions as cocos2d does. A removed node stops ticking only because
     * the frame walk no longer reaches it.
     */
    public void onExit() {
        isRunning_ = false;
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.onExit();
    }

    public void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.cleanup();
    }

    // ---- state ----

    public CGPoint getPosition() {
        return CGPoint.make(position_.x, position_.y);
    }

    public void setPosition(CGPoint pos) {
        setPosition(pos.x, pos.y);
    }

    public void setPosition(float x, float y) {
        position_.x = x;
        position_.y = y;
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
    }

    public void setAnchorPoint(CGPoint pnt) {
        setAnchorPoint(pnt.x, pnt.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint_.x = x;
        anchorPoint_.y = y;
    }

    public void setRelativeAnchorPoint(boolean relative) {
        isRelativeAnchorPoint_ = relative;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize_.width, contentSize_.height);
    }

    public void setContentSize(CGSize size) {
        setContentSize(size.width, size.height);
    }

    public void setContentSize(float w, float h) {
        contentSize_.width = w;
        contentSize_.height = h;
    }

    public float getScale() {
        return scaleX_;
    }

    public void setScale(float s) {
        scaleX_ = scaleY_ = s;
    }

    public float getScaleX() {
        return scaleX_;
    }

    public void setScaleX(float s) {
        scaleX_ = s;
    }

    public float getScaleY() {
        return scaleY_;
    }

    public void setScaleY(float s) {
        scaleY_ = s;
    }

    public float getRotation() {
        return rotation_;
    }

    public void setRotation(float rot) {
        rotation_ = rot;
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public int getOpacity() {
        return opacity_;
    }

    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    public void setColor(ccColor3B color) {
        color_ = color;
    }

    // ---- coordinates (as cocos2d: position, anchor, rotation clockwise in degrees, scale) ----

    private CGPoint convertToParent(float x, float y) {
        float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
        float sx = (x - ax) * scaleX_, sy = (y - ay) * scaleY_;
        double r = -Math.toRadians(rotation_), cos = Math.cos(r), sin = Math.sin(r);
        float ox = isRelativeAnchorPoint_ ? 0 : ax, oy = isRelativeAnchorPoint_ ? 0 : ay;
        return CGPoint.make((float) (position_.x + ox + sx * cos - sy * sin), (float) (position_.y + oy + sx * sin + sy * cos));
    }

    public CGPoint convertToWorldSpace(CGPoint p) {
        CGPoint q = convertToParent(p.x, p.y);
        return parent_ == null ? q : parent_.convertToWorldSpace(q);
    }

    public CGPoint convertToNodeSpace(CGPoint world) {
        return convertToNodeSpace(world.x, world.y);
    }

    public CGPoint convertToNodeSpace(float x, float y) {
        CGPoint q = parent_ == null ? CGPoint.make(x, y) : parent_.convertToNodeSpace(x, y);
        float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
        float ox = isRelativeAnchorPoint_ ? 0 : ax, oy = isRelativeAnchorPoint_ ? 0 : ay;
        double dx = q.x - position_.x - ox, dy = q.y - position_.y - oy;
        double r = Math.toRadians(rotation_), cos = Math.cos(r), sin = Math.sin(r);
        return CGPoint.make((float) ((dx * cos - dy * sin) / scaleX_ + ax), (float) ((dx * sin + dy * cos) / scaleY_ + ay));
    }

    public CGPoint convertTouchToNodeSpace(MotionEvent event) {
        return convertToNodeSpace(CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY())));
    }

    // ---- actions ----

    public CCAction runAction(CCAction action) {
        actions_.add(action);
        action.start(this);
        return action;
    }

    public void stopAction(CCAction action) {
        if (actions_.remove(action))
            action.stop();
    }

    public void stopAllActions() {
        List<CCAction> running = new ArrayList<CCAction>(actions_);
        actions_.clear();
        for (CCAction action : running)
            action.stop();
    }

    public int numberOfRunningActions() {
        return actions_.size();
    }

    public void pauseSchedulerAndActions() {
        paused_ = true;
    }

    public void resumeSchedulerAndActions() {
        paused_ = false;
    }

    // ---- scheduler: selectors are public methods name(float) ----

    public void schedule(String selector) {
        schedule(selector, 0);
    }

    public void schedule(String selector, float interval) {
        try {
            timers_.put(selector, new Timer(getClass().getMethod(selector, Float.TYPE), interval));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(getClass().getName() + " has no public " + selector + "(float)", e);
        }
    }

    public void unschedule(String selector) {
        timers_.remove(selector);
    }

    public void unscheduleAllSelectors() {
        timers_.clear();
        updateScheduled_ = false;
    }

    public void scheduleUpdate() {
        updateScheduled_ = true;
    }

    public void unscheduleUpdate() {
        updateScheduled_ = false;
    }

    public void update(float dt) {
    }

    /** One frame of the director's clock for this node and, after it, its children. */
    void stepFrame(float dt) {
        if (!paused_) {
            if (updateScheduled_)
                update(dt);
            if (!timers_.isEmpty())
                for (Timer timer : new ArrayList<Timer>(timers_.values())) {
                    if (paused_ || !timers_.containsValue(timer))
                        continue;
                    timer.elapsed += dt;
                    if (timer.elapsed >= timer.interval) {
                        float elapsed = timer.elapsed;
                        timer.elapsed = 0;
                        invoke(timer.method, this, elapsed);
                    }
                }
            if (!actions_.isEmpty())
                for (CCAction action : new ArrayList<CCAction>(actions_)) {
                    if (paused_ || !actions_.contains(action))
                        continue;
                    action.step(dt);
                    if (action.isDone() && actions_.remove(action))
                        action.stop();
                }
        }
        if (!children_.isEmpty())
            for (CCNode child : children_.toArray(new CCNode[children_.size()]))
                if (child.parent_ == this)
                    child.stepFrame(dt);
    }

    private static void invoke(Method m, Object target, Object... args) {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
