/*
 * Supplies the empty dependency list that ConferenceDatabase_Impl records for RecordDao.
 */
package com.valvotra.conference.room;

import java.util.Collections;
import java.util.List;

public final class NoTypeConverters implements RecordDao {
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }
}
