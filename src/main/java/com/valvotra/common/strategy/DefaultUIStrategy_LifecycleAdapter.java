package com.valvotra.common.strategy;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.f_2;
import androidx.lifecycle.k;
import androidx.lifecycle.o;

/**
 * Sends ON_CREATE to create() and ON_DESTROY to stop(); every other event is ignored.
 */
public class DefaultUIStrategy_LifecycleAdapter implements f_2 {
  final DefaultUIStrategy strategy;

  DefaultUIStrategy_LifecycleAdapter(DefaultUIStrategy strategy) {
    this.strategy = strategy;
  }

  @Override
  public void a(k owner, Lifecycle.Event event, boolean onAny,o logger) {
    boolean hasLogger = logger != null;
    // Calls with onAny set do nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // With a logger present, create() runs only if logger.a returns true; ON_DESTROY is checked
      // under the name "stop".
      if (!hasLogger || logger.a("create", 1)) {
        strategy.create();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.a("stop", 1)) {
        strategy.stop();
      }
    }
  }
}
