/*
 * Default UI strategy, created by passing null to its base constructor.
 */
package com.valvotra.common.base

import com.valvotra.common.strategy.DefaultUIStrategy

internal class AppUIStrategy protected constructor() : DefaultUIStrategy(null)
