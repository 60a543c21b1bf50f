/*
 * Runs a queue of ProcessObject steps one after another on a single background thread and reports
 * to an ExecuteStateListener. executeProcess takes the next step, waits for a Task the step
 * returns from previousProcess if there is one, then runs the step in an AsyncTask. onPostExecute
 * reads the Result status and either goes on to the next step or stops and hands the listener a
 * Response. The queue, the current step and the listener live in one shared instance, so each new
 * run must clear and refill the queue first.
 */
package com.tordera.brandapp.controllers.data;

import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tordera.common.helpers.Trace;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ProcessHandler {

    private static final String TAG = ProcessHandler.class.getSimpleName();

    private Queue<ProcessObject> queue = new LinkedList<>();

    private ProcessObject currentProcessObject;

    private ExecuteStateListener listener;

    /**
     * A single thread, so step bodies never overlap.
     */
    private Executor executor = Executors.newSingleThreadScheduledExecutor();

    private static ProcessHandler instance;

    public static ProcessHandler getInstance() {
        if (instance == null) {
            instance = new ProcessHandler();
        }
        return instance;
    }

    public void clearQueue() {
        queue.clear();
    }

    public void addProcessObject(ProcessObject processObject) {
        this.queue.add(processObject);
    }

    public void execute(ExecuteStateListener listener) {
        this.listener = listener;
        executeProcess();
    }

    private void executeProcess() {
        // An empty queue reports onComplete; this is how every successful run ends.
        if (queue.size() == 0) {
            listener.onComplete();
            return;
        }
        currentProcessObject = queue.poll();
        Object previousProcessResult = currentProcessObject.previousProcess();
        // A null return runs the step at once with null as its input. A Task delays the step until
        // the Task completes and then passes the Task itself as the input.
        if (previousProcessResult == null) {
            buildProcessTask(previousProcessResult).executeOnExecutor(executor);
            return;
        }

        if (previousProcessResult instanceof Task) {
            Task task = (Task) previousProcessResult;
            task.addOnCompleteListener(buildOnTaskCompleteListener());
        }
    }

    private OnCompleteListener<Object> buildOnTaskCompleteListener() {
        return new OnCompleteListener<Object>() {

            @Override
            public void onComplete(Task<Object> task) {
                buildProcessTask(task).executeOnExecutor(executor);
            }
        };
    }

    private AsyncTask<Void, Progress, Result> buildProcessTask(final Object previousProcessReturnData) {
        return new AsyncTask<Void, Progress, Result>() {

            // Lets a step running in doInBackground publish progress, which AsyncTask delivers to
            // onProgressUpdate on the main thread.
            private final Updater updater = new Updater() {

                @Override
                public void updateProgress(Progress progress) {
                    publishProgress(progress);
                }
            };

            @Override
            protected Result doInBackground(Void... voids) {
                return currentProcessObject.executeProcess(previousProcessReturnData, updater);
            }

            @Override
            protected void onProgressUpdate(Progress... values) {
                super.onProgressUpdate(values);
                listener.onProgressUpdate(values[0]);
            }

            @Override
            protected void onPostExecute(Result result) {
                Trace.debug(TAG, "onPostExecute");
                super.onPostExecute(result);
                // A null result is reported through onConfirm with a status-2 Result, so the
                // listener can retry or skip the step.
                if (result == null) {
                    result = new Result(2, 1);
                    listener.onConfirm(result, buildResponse(previousProcessReturnData));
                    return;
                }

                // status: 0 = continue, 1 = confirm, 2 = fail, 3 = error
                int status = result.getStatus();
                Object value = result.getData();
                if (status == 1) {
                    listener.onConfirm(result, buildResponse(previousProcessReturnData));
                } else if (status == 2) {
                    listener.onFail(result, buildResponse(previousProcessReturnData));
                } else if (status == 3) {
                    listener.onError(result);
                } else if (status == 0) {
                    // Status 0 with data reports the data first, then starts the next step.
                    // Statuses 1 to 3 stop the chain until the listener uses the Response, and any
                    // other value stops it with no callback.
                    if (value != null) {
                        listener.onReturnData(result);
                    }
                    executeProcess();
                }
            }
        };
    }

    /**
     * keepGoing reruns the same current step with the same input, so a stateful step such as
     * BrandDataUpdate continues where it stopped. cancel drops the step and moves on to the next
     * one.
     */
    private Response buildResponse(final Object previousProcessReturnData) {
        return new Response() {

            @Override
            public void keepGoing() {
                buildProcessTask(previousProcessReturnData).executeOnExecutor(executor);
            }

            @Override
            public void cancel() {
                executeProcess();
            }
        };
    }
}
