/*
 * Marker interface with no members, covariant in T.
 */
package com.valvotra.common.binding

interface BindingItem<out T : Any?>
