/*
 * Supplies the empty class list used as CollectionDao's required type converters.
 */
package com.valvotra.common.database;

import java.util.Collections;
import java.util.List;

public final class NoCollectionDependencies implements CollectionDao {
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
