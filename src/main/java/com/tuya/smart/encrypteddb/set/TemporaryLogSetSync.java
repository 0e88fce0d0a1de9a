package com.tuya.smart.encrypteddb.set;

import com.tuya.smart.encrypteddb.bean.LogBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The temporary log set: entries kept in memory, in insertion order, until they are deleted.
 * Each call is complete when it returns; TemporaryLogSetAsyn runs them off the caller's thread.
 * Inserting gives an entry the next id; counts returned are numbers of entries.
 */
public class TemporaryLogSetSync {
    private static final List<LogBean> logs = new ArrayList<>();
    private static long nextId = 1;

    /** Returns the new entry's id. */
    public static synchronized long insert(LogBean logBean) {
        logBean.setId(nextId++);
        logs.add(logBean);
        return logBean.getId();
    }

    /** Returns the number of entries inserted. */
    public static synchronized long insertList(List<LogBean> logBeanList) {
        for (LogBean logBean : logBeanList) {
            insert(logBean);
        }
        return logBeanList.size();
    }

    public static synchronized ArrayList<LogBean> findAll() {
        return new ArrayList<>(logs);
    }

    public static synchronized ArrayList<LogBean> findByRepeatKey(String repeatKey) {
        ArrayList<LogBean> found = new ArrayList<>();
        for (LogBean logBean : logs) {
            if (repeatKey != null && repeatKey.equals(logBean.getRepeatKey())) {
                found.add(logBean);
            }
        }
        return found;
    }

    /** Up to count entries from position start. */
    public static synchronized ArrayList<LogBean> findByLimit(int start, int count) {
        int from = Math.max(0, Math.min(start, logs.size()));
        int to = Math.max(from, Math.min(from + count, logs.size()));
        return new ArrayList<>(logs.subList(from, to));
    }

    public static synchronized long findCount() {
        return logs.size();
    }

    public static synchronized long findCountByRepeatKey(String repeatKey) {
        return findByRepeatKey(repeatKey).size();
    }

    /** Returns the number of entries deleted (0 or 1), matched by id. */
    public static synchronized long delete(LogBean logBean) {
        for (Iterator<LogBean> it = logs.iterator(); it.hasNext(); ) {
            if (it.next().getId() == logBean.getId()) {
                it.remove();
                return 1;
            }
        }
        return 0;
    }

    public static synchronized long deleteList(List<LogBean> list) {
        long deleted = 0;
        for (LogBean logBean : list) {
            deleted += delete(logBean);
        }
        return deleted;
    }

    public static synchronized long deleteAll() {
        long deleted = logs.size();
        logs.clear();
        return deleted;
    }

    /** Deletes the entries of repeatKey and returns them. */
    public static synchronized List<LogBean> deleteByRepeatKey(String repeatKey) {
        List<LogBean> deleted = findByRepeatKey(repeatKey);
        logs.removeAll(deleted);
        return deleted;
    }
}
