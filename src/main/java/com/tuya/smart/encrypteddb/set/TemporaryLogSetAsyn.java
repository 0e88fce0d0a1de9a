/*
 * Runs each TemporaryLogSetSync database call inside a Runnable given to
 * DBExecutor.singleThread(), so the caller returns at once and gets the outcome later through one
 * of the nested listener interfaces. Inserts, deletes and counts report a long, while the finds
 * and deletion by repeat key report a list of LogBean. Each listener is called from inside the
 * submitted task, so it runs on the thread that runs that task, not on the caller's thread.
 * Arguments are captured as final and are read only when the task runs, so a list the caller
 * changes before then is seen in its changed form.
 */
package com.tuya.smart.encrypteddb.set;

import com.tuya.smart.encrypteddb.bean.LogBean;
import com.tuya.smart.encrypteddb.executor.DBExecutor;

import java.util.ArrayList;
import java.util.List;

public class TemporaryLogSetAsyn {

    /**
     * Receives the long that TemporaryLogSetSync.insert or insertList returned, passed through
     * unchanged.
     */
    public interface InsertFinishListener {
        void onFinish(long result);
    }

    public interface FindFinishListener {
        void onFinish(List<LogBean> result);
    }

    /**
     * Receives the long from TemporaryLogSetSync.deleteAll, delete or deleteList, passed through
     * unchanged.
     */
    public interface DeleteFinishListener {
        void onFinish(long result);
    }

    /**
     * Receives the list that TemporaryLogSetSync.deleteByRepeatKey returns for the given key.
     */
    public interface DeleteByRepeatKeyFinishListener {
        void onFinish(List<LogBean> result);
    }

    /**
     * Receives the long from TemporaryLogSetSync.findCount or findCountByRepeatKey, passed through
     * unchanged.
     */
    public interface FindCountFinishListener {
        void onFinish(long result);
    }


//----------------------------------- insert -----------------------------------

    public static void insertList(final List<LogBean> logBeanList, final InsertFinishListener listener) {
        // A null listener still lets the insert run; only the callback is skipped.
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long result = TemporaryLogSetSync.insertList(logBeanList);
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }


    public static void insert(final LogBean logBean, final InsertFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long result = TemporaryLogSetSync.insert(logBean);
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }


//----------------------------------- find -----------------------------------

    public static void findAll(final FindFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                // The list comes straight from TemporaryLogSetSync.findAll and is handed over as
                // is, so the listener works on that same object.
                ArrayList<LogBean> arrayList = TemporaryLogSetSync.findAll();
                if (listener != null) {
                    listener.onFinish(arrayList);
                }
            }
        });
    }

    public static void findByRepeatKey(final String repeatKey, final FindFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<LogBean> arrayList = TemporaryLogSetSync.findByRepeatKey(repeatKey);
                listener.onFinish(arrayList);
            }
        });
    }

    /**
     * start and count reach TemporaryLogSetSync.findByLimit unchanged and unchecked, so the range
     * they may take is whatever that method accepts.
     */
    public static void findByLimit(final int start, final int count, final FindFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<LogBean> arrayList = TemporaryLogSetSync.findByLimit(start, count);
                if (listener != null) {
                    listener.onFinish(arrayList);
                }
            }
        });
    }

//----------------------------------- delete -----------------------------------

    public static void deleteAll(final DeleteFinishListener listener) {
        // All deletes go through the same executor as the inserts and finds, so their order
        // relative to those calls depends on how that executor schedules its tasks.
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long result = TemporaryLogSetSync.deleteAll();
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }

    public static void delete(final LogBean logBean, final DeleteFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long result = TemporaryLogSetSync.delete(logBean);
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }

    public static void deleteList(final List<LogBean> list, final DeleteFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long result = TemporaryLogSetSync.deleteList(list);
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }

    public static void deleteRepeatKey(final String repeatKey, final DeleteByRepeatKeyFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                // This wrapper is named deleteRepeatKey but calls deleteByRepeatKey, and it
                // reports that method's returned list rather than a count.
                List<LogBean> deleteList = TemporaryLogSetSync.deleteByRepeatKey(repeatKey);
                if (listener != null) {
                    listener.onFinish(deleteList);
                }
            }
        });
    }

//----------------------------------- findCount -----------------------------------

    public static void findCount(final FindCountFinishListener listener) {
        // The count is read when the task runs, not when findCount is called, so it includes any
        // earlier-submitted work that the executor has already finished.
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long count = TemporaryLogSetSync.findCount();
                if (listener != null) {
                    listener.onFinish(count);
                }
            }
        });
    }

    public static void findCountByRepeatKey(final String repeatKey, final FindCountFinishListener listener) {
        DBExecutor.singleThread().execute(new Runnable() {
            @Override
            public void run() {
                long count = TemporaryLogSetSync.findCountByRepeatKey(repeatKey);
                listener.onFinish(count);
            }
        });
    }


}
