/*
 * Lets the android-job library build this package's jobs by tag: jobRequestBuilder tags a request
 * with a job class's full name, init registers this creator, and create() loads and instantiates
 * the named class by reflection, handing CallbackJob instances the result action stored for their
 * exact class.
 */
package com.tellalin.bmap.rx.job;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

public class AppJobCreator implements JobCreator {
    private static final Map<Class<?>, Action1<?>> resultActions = new ConcurrentHashMap<>();

    public static void init(Context context) {
        JobManager.create(context).addJobCreator(new AppJobCreator());
    }

    public static JobRequest.Builder jobRequestBuilder(Class<? extends Job> clazz) {
        return new JobRequest.Builder(clazz.getName());
    }

    @Override
    public Job create(String tag) {
        try {
            // newInstance can call the package-private no-argument constructors of the job classes
            // because this class shares their package.
            Job job = (Job) getClass().getClassLoader().loadClass(tag).newInstance();
            if (job instanceof CallbackJob<?>) {
                ((CallbackJob) job).setResultAction(resultActions.get(job.getClass()));
            }
            return job;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException error) {
            return null;
        }
    }
}
