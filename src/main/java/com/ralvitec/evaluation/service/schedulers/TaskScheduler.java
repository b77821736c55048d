/*
 * Runs work either on the main thread, through a Handler bound to the main Looper, or on one
 * background executor thread, and groups background Futures by an owner object so they can be
 * cancelled together. submitCancelable and submitWithTag add each Future to a list keyed by that
 * owner, and cancel(owner) removes main-thread posts made with that token, cancels the owner's
 * unfinished Futures and drops its list. The single instance is created when the class loads.
 */
package com.ralvitec.evaluation.service.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TaskScheduler {

    private static final String TAG = TaskScheduler.class.getSimpleName();
    /**
     * Created eagerly when the class is first loaded, so getInstance never returns null and needs
     * no locking.
     */
    private static TaskScheduler instance = new TaskScheduler();

    private final ScheduledThreadPoolExecutor executor;
    private final Handler mainHandler;
    /**
     * WeakHashMap keys do not keep an owner alive: once the owner is otherwise unreachable its
     * entry and Future list can be dropped by the map.
     */
    private final Map<Object, List<Future>> futuresByTarget;

    private final Map<Object, List<Runnable>> runnablesByTarget;

    private TaskScheduler(){
        mainHandler = new Handler(Looper.getMainLooper());
        futuresByTarget = new WeakHashMap<>();
        runnablesByTarget = new WeakHashMap<>();
        // One core thread means background tasks run one after another, never in parallel.
        executor = new ScheduledThreadPoolExecutor(1, new DefaultThreadFactory(TAG));
    }

    public static TaskScheduler getInstance(){
        return  instance;
    }

    public void cancel(Object target){
        // Runs before the null check because Handler treats a null token as "everything", so
        // cancel(null) clears every pending main-thread callback and message.
        getMainHandler().removeCallbacksAndMessages(target);
        if (target!= null){
            if (futuresByTarget.containsKey(target)){
                List<Future> futures = futuresByTarget.get(target);
                if (futures!= null){
                    for( int i = 0; i< futures.size(); i++){
                        Future future = futures.get(i);
                        if(future == null || future.isCancelled() || future.isDone()){
                            continue;
                        }
                        // cancel(false) does not interrupt a task already running; it only stops
                        // tasks that have not started yet.
                        future.cancel(false);
                    }
                }
                // Dropping the entry means later submissions for the same target start a new list.
                futuresByTarget.remove(target);
            }
        }
    }

    public void postToMain(Runnable r){
        getMainHandler().post(r);
    }

    public void submitCancelable(Runnable r, Object target){
        Future future = getExecutor().submit(r);
        // Futures stay in the list after they finish; the list is only cleared by cancel or when
        // the key is collected.
        List<Future> futures = futuresByTarget.get(target);
        if (futures == null){
            futures = new ArrayList<>();
            futuresByTarget.put(target,futures);
        }
        futures.add(future);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void submitBackground(Runnable r){
        getExecutor().submit(r);
    }

    public void postWithToken(Runnable r,Object token) {
        // An uptime of 0 is already in the past, so the runnable is queued ahead of messages with
        // later times, and the token lets cancel(token) remove it.
        getMainHandler().postAtTime(r,token,0);
    }

    public ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * 默认提交线程的方式，根据对象加入任务表里面
     */
    public void submitWithTag(Runnable r,Object tag){
        Future future = getExecutor().submit(r);
        List<Future> futures = futuresByTarget.get(tag);
        if (futures == null){
            futures = new ArrayList<>();
            futuresByTarget.put(tag,futures);
        }
        futures.add(future);
    }


}
