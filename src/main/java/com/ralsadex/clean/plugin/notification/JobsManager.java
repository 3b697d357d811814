/*
 * Keeps a list of keyed jobs with due times, stored as JSON text through NotificationDataManager's
 * jobs value, with at most one entry per key and the list sorted by time ascending. saveJob loads
 * the list, drops any entry with the same key, adds the new one, sorts and writes everything back.
 * fetchNextJob loads the list and hands back, through a one-element array, the earliest job whose
 * JobTask is currently enabled. Every call reads storage again, so no state is kept between calls.
 */
package com.ralsadex.clean.plugin.notification;

import android.content.Context;

import com.ralsadex.clean.plugin.notification.job.JobTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsManager {

    /**
     * Ordered by due time ascending; compareTo casts its argument, so a list sorted this way must
     * hold only Job objects.
     */
    public static class Job implements Comparable {


        String key;
        long time;

        @Override
        public int compareTo(Object another) {
            return compareByTime((Job) another);
        }

        public int compareByTime(Job other) {
            // The sign of the difference becomes -1, 0 or +1; for example times 5000 and 3000 give
            // +1.
            long res = time - other.time;
            return res > 0 ? +1 : (res == 0 ? 0 : -1);
        }
    }

    public void saveJob(Context context, Job job) {
        List<Job> jobs = loadJobs(context);
        // Iterates over a copy so that removing from jobs inside the loop does not throw
        // ConcurrentModificationException; every stored entry with an equal key is removed.
        List<Job> temJobs = new ArrayList<>(jobs);
        // Remove old similar job
        for (Job temJob : temJobs) {
            if (temJob.key.equals(job.key)) {
                jobs.remove(temJob);
            }
        }
        jobs.add(job);

        // The sort keeps the stored list in time order, which lets fetchNextJob treat its first
        // enabled entry as the earliest.
        Collections.sort(jobs);
        saveJobs(context, jobs);
    }

    /**
     * Returns an empty list when nothing is stored. On malformed JSON the jobs parsed before the
     * error are kept. job_time is written as a number and read back with getString, which yields
     * its decimal text for Long.valueOf.
     */
    private List<Job> loadJobs(Context context) {
        List<Job> jobs = new ArrayList<>();
        String jobsData = NotificationDataManager.getJobsValue(context);
        if (jobsData != null) {
            try {
                JSONArray array = new JSONArray(jobsData);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    Job job = new Job();
                    JSONObject jo = array.getJSONObject(i);
                    job.key = jo.getString("job_key");
                    job.time = Long.valueOf(jo.getString("job_time"));

                    jobs.add(job);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jobs;
    }

    /**
     * Replaces the whole stored list. If a put fails, the array built so far is still written.
     */
    private void saveJobs(Context context, List<Job> jobs) {
        JSONArray array = new JSONArray();
        try {
            for (Job job : jobs) {
                JSONObject jo = new JSONObject();
                jo.put("job_key", job.key);
                jo.put("job_time", job.time);

                array.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationDataManager.saveJobsValue(context, array.toString());
    }

    /**
     * Puts the first enabled stored job (stored jobs are sorted by time) into nextJob[0].
     */
    public void fetchNextJob(Context context, Job[] nextJob) {
        List<Job> jobs = loadJobs(context);
        List<Job> enableJobs = new ArrayList<>();
        for (Job job : jobs) {
            // The task is rebuilt for each key, so enablement reflects the configuration at the
            // moment of the call.
            JobTask task = NotificationDataManager.createJobTask(context, job.key);
            if (task.enabled) {
                enableJobs.add(job);
            }
        }

        // When no job is enabled, nextJob[0] is left as it was, so a caller that reuses the array
        // keeps its earlier value.
        if (enableJobs.size() > 0) {
            nextJob[0] = enableJobs.get(0);
        }
    }

}
