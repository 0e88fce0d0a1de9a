/*
 * Routes lifecycle events from an owner to a DefaultUIStrategy: ON_CREATE calls create() and
 * ON_DESTROY calls stop(), and when a MethodCallsLogger is given, each call also needs its
 * approval.
 */
package com.valvotra.common.strategy;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DefaultUIStrategy_LifecycleAdapter implements GeneratedAdapter {
  final DefaultUIStrategy strategy;

  DefaultUIStrategy_LifecycleAdapter(DefaultUIStrategy strategy) {
    this.strategy = strategy;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls made for the any-event pass return at once; events other than ON_CREATE and ON_DESTROY
    // fall through without calling anything.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // With a logger present, create() runs only if logger.approveCall returns true; ON_DESTROY is
      // checked under the name "stop".
      if (!hasLogger || logger.approveCall("create", 1)) {
        strategy.create();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("stop", 1)) {
        strategy.stop();
      }
    }
  }
}
