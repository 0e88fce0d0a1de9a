/*
 * Declares an empty marker interface, with no methods, for progress bar types.
 */
package com.valvotra.common.component.view.numberProgressBar;

public interface ProgressBarMarker {
}
