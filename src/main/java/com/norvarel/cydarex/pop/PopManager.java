/*
 * Arbitrates which popup is shown in an activity through one lazily created shared manager. show()
 * drops items whose class was already recorded as shown, and items already queued. Otherwise it
 * either queues and shows the item directly, or lets the item fight the first showable queued item
 * and acts on the returned code. The queue is kept in descending priority, and every queued item
 * carries the manager's dismiss listener, so a dismissal calls onDismissed, which removes that
 * item and shows the first queued item able to show in the activity's scope. While skipQueue is
 * set, incoming and queued items are only recorded in shownClassNames, and once it is cleared
 * show() rejects those classes.
 */
package com.norvarel.cydarex.pop;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class PopManager {
  private static PopManager instance;
  /**
   * skipQueue diverts both show() and onDismissed() into moveQueueToShown; showBlocked still lets
   * items queue but suppresses every showReal call.
   */
  private static volatile boolean skipQueue, showBlocked;
  private volatile config.DialogShowConfig dialogConfig;
  private PopItem.DismissListener dismissListener;
  private List<PopItem> popQueue;
  /**
   * Holds canonical class names, so one recorded item blocks every later item of the same class.
   */
  private List<String> shownClassNames;
  public static synchronized PopManager getInstance() {
    // Creates the instance on first use under the class lock, which show() also holds because it
    // is static synchronized.
    if (instance != null) {
      return instance;
    }
    instance = new PopManager();
    return instance;
  }
  @SuppressLint("CheckResult")
  private PopManager() {
    this.dismissListener = ManagerDismissListener.create(this);
    this.popQueue = new ArrayList<>();
    this.shownClassNames = new ArrayList<>();
    // The config is read on an executor thread, so dialogConfig stays null until loadConfig has
    // run; being volatile, the written value is visible to other threads.
    ThreadUtil.getExecutor().execute(ConfigLoader.create(this));
  }
  final void loadConfig() {
    dialogConfig =
        JSONUtils.toObj((String) PreferenceUtil.getParam(App.getApplication(), "key_dialog_show_config", ""), config.DialogShowConfig.class);
  }
  public static synchronized void show(@android.support.annotation.Nullable Activity activity, PopItem popItem) {
    // A null activity is ignored entirely; the item is neither queued nor shown.
    if (activity == null)
      return;
    PopManager manager = PopManager.getInstance();
    if (skipQueue) {
      manager.moveQueueToShown(popItem);
      return;
    }
    if (!manager.shownClassNames.isEmpty()) {
      if (manager.shownClassNames.contains(popItem.getClass().getCanonicalName()))
        return;
    }
    // contains() compares with equals, so an item equal to a queued one is dropped.
    if (manager.popQueue.contains(popItem)) {
      return;
    }
    PopScopes.PopScope scope = getScope(activity);
    boolean canShow = popItem.checkCanShow(scope);
    PopItem showableItem = manager.findShowable(scope);
    // Direct path: with an empty queue, or nothing queued that can show in this scope, the item is
    // queued and shown if it allows this scope and showing is not blocked.
    if (manager.popQueue.isEmpty() || showableItem == null) {
      manager.enqueue(popItem);
      if (canShow && !showBlocked) {
        popItem.showReal(activity);
      }
    } else {
      // Codes from the new item: 1 queues it, 2 queues it and shows it if allowed, and 0 or any
      // other value discards it without queuing.
      int result = manager.fightWith(showableItem, popItem);
      switch (result) {
        case 1:
          manager.enqueue(popItem);
          break;
        case 2:
          manager.enqueue(popItem);
          if (canShow) {
            if (!showBlocked) {
              popItem.showReal(activity);
            }
          }
          break;
        case 0:
        default:
          break;
      }
      // The item learns the outcome in every case, including the discard.
      popItem.fightResult(result);
    }
  }
  private void moveQueueToShown(PopItem popItem) {
    PopManager manager = PopManager.getInstance();
    if (popItem != null) {
      // popItem is null when called from onDismissed, which only moves the queue.
      manager.shownClassNames.add(popItem.getClass().getCanonicalName());
    }
    if (manager.popQueue != null && !manager.popQueue.isEmpty()) {
      for (PopItem queueing : manager.popQueue) {
        manager.shownClassNames.add(queueing.getClass().getCanonicalName());
      }
      manager.popQueue.clear();
    }
  }
  private static PopScopes.PopScope getScope(Activity activity) {
    PopScopes.PopScope scope = new PopScopes.GlobalScope();
    // An activity that implements PopScope is its own scope; any other activity gets a fresh
    // global scope.
    if (activity instanceof PopScopes.PopScope) {
      scope = (PopScopes.PopScope) activity;
    }
    return scope;
  }
  @android.support.annotation.Nullable
  public PopItem findShowable(PopScopes.PopScope scope) {
    // Scans in queue order, so it returns the highest-priority item that can show in the scope and
    // is not hidden, or null if none is found.
    for (int i = 0; i < popQueue.size(); i++) {
      PopItem item = popQueue.get(i);
      if (item.checkCanShow(scope)) {
        if (!item.isHide()) {
          return item;
        }
      }
    }
    return null;
  }
  private void enqueue(PopItem popItem) {
    // The listener is attached before insertion, so a later dismissal of this item reaches
    // onDismissed.
    popItem.addOnDismissListener(dismissListener);
    boolean enqueued = false;
    // Inserts after the rear-most entry with an equal or higher priority, otherwise puts it at the
    // front. Null entries met on the way are removed. For example, priorities [5,3] plus a new 4
    // give [5,4,3].
    for (int i = popQueue.size() - 1; i >= 0; i--) {
      // Walking from the back means removing index i never shifts an entry that is still to be
      // checked.
      if (popQueue.get(i) == null) {
        popQueue.remove(i);
        continue;
      }
      if (popQueue.get(i).getPriority() - popItem.getPriority() >= 0) {
        popQueue.add(i + 1, popItem);
        enqueued = true;
        break;
      }
    }
    if (!enqueued) {
      popQueue.add(0, popItem);
    }
  }
  public void remove(PopItem popItem) {
    // Detaches the manager's listener before removing, so the item no longer reports dismissals to
    // this manager.
    popItem.removeCusDismissListener(dismissListener);
    popQueue.remove(popItem);
  }
  private int fightWith(PopItem showableItem, PopItem popItem) {
    // The new item judges the queued one; the returned code is read from the new item's side.
    return popItem.fightOther(showableItem);
  }
  final void onDismissed(Activity activity, PopItem popItem) {
    if (skipQueue) {
      moveQueueToShown(null);
      return;
    }
    // The dismissed item is removed first, so the search below cannot pick it again.
    remove(popItem);
    if (popQueue == null || popQueue.isEmpty())
      return;
    // For a null or finishing activity nothing is shown, but the remaining items stay queued.
    if (activity == null || activity.isFinishing())
      return;
    PopScopes.PopScope scope = getScope(activity);
    // Takes the first item in priority order that can show in the scope, and stops there even when
    // showBlocked suppresses the call, so at most one item is shown per dismissal.
    for (int i = 0; i < popQueue.size(); i++) {
      PopItem item = popQueue.get(i);
      if (item.checkCanShow(scope)) {
        if (!showBlocked) {
          item.showReal(activity);
        }
        break;
      }
    }
  }
}
