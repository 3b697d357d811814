/*
 * Drives ad loading per placement: loadAd runs checks on the load executor, readClInfo fetches the
 * placement's instance list from ClWorker, and doLoadOnUIThread builds mediation adapters and
 * hands off to the subclass's doLoad on the UI thread. Per-placement state lives in maps keyed by
 * placement id, while the adapter array is one field shared by all placements. Load and callback
 * timestamps per placement block a new load until the previous one has called back. Subclasses
 * finish through errorCallbackOnUIThread or readyCallbackOnUIThread, and the report methods post
 * progress to ClWorker on the executor.
 */
package com.norlanex.mdt.sdk.workflow;

import android.content.Context;
import android.util.SparseArray;

import com.norlanex.mdt.core.bean.Instance;
import com.norlanex.mdt.core.util.AdConfigHelper;
import com.norlanex.mdt.core.util.JsonHelper;
import com.norlanex.mdt.sdk.executor.LoadExecutor;
import com.norlanex.mdt.sdk.pub.AdChecker;
import com.norlanex.mdt.sdk.pub.AdManager;
import com.norlanex.mdt.sdk.pub.InitCallback;
import com.norlanex.mdt.sdk.pub.MediationAdapter;
import com.norlanex.mdt.sdk.util.AdLogger;
import com.norlanex.mdt.sdk.util.ApplicationUtil;
import com.norlanex.mdt.sdk.worker.ClWorker;
import com.norlanex.mdt.sdk.worker.InitWorker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Workflow : 广告流程层
 */
public abstract class Workflow {


    /**
     * Instances parsed from the server response, per placement; filled by readClInfo and removed
     * on error or cleanup.
     */
    private Map<String, Instance[]> totalInstancesMap = Collections.synchronizedMap(new HashMap<String, Instance[]>());
    /**
     * Raw server JSON per placement, kept so getBs, getPt and getFo can read its fields until
     * cleanup.
     */
    private Map<String, JSONObject> currentClInfoMap = Collections.synchronizedMap(new HashMap<String, JSONObject>());

    /**
     * Keyed by mediation id; reassigned on the UI thread by each doLoadOnUIThread, so adapters
     * created for one placement remain available to later ones.
     */
    private SparseArray<MediationAdapter> medationAdapters = new SparseArray<>();


    /**
     * ConcurrentHashMap rejects null values, so setCurrentInstance cannot store null here.
     */
    private Map<String, Instance> currentInstanceMap = new ConcurrentHashMap<>();

    /**
     * Time of the last accepted load and of the last ready or error callback per placement; loadAd
     * compares the two to detect a load still in progress.
     */
    private Map<String, Long> loadTsMap = Collections.synchronizedMap(new HashMap<String, Long>());
    private Map<String, Long> callbackTsMap = Collections.synchronizedMap(new HashMap<String, Long>());


    protected abstract int getWorkflowType();

    public abstract boolean isReady(String placementId);

    public abstract void doLoad(Context context, String placementId);


    protected abstract void errorCallback(String placementId, int code);

    protected abstract void readyCallback(String placementId);

    private boolean hasConfigForLoad() {
        return AdConfigHelper.getConfig() != null;
    }

    /**
     * Returns at once; checks and the server fetch run on LoadExecutor, and outcomes reach the
     * subclass through errorCallback or readyCallback on the UI thread.
     */
    public final void loadAd(final Context context, final String placementId, final int adType) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Long ts = loadTsMap.get(placementId);
                if (ts == null) ts = 0L;
                Long endTs = callbackTsMap.get(placementId);
                if (endTs == null) endTs = 0L;
                // A load counts as in flight while its start time is later than the last callback.
                // Example: load recorded at 1000 and no callback yet (0) gives 1000 > 0, so a
                // second call only sends an invalid report; after a callback at 1500, 1000 > 1500
                // fails and loading goes on. Missing entries count as 0.
                if (ts > endTs) {
                    invalidReport(placementId);
                    return;
                }
                // A non-zero result is an error code passed straight to errorCallback.
                int initCheckRes = AdChecker.initCheck();
                if (initCheckRes != 0) {
                    errorCallbackOnUIThread(placementId, initCheckRes);
                    return;
                }
                // Without config the call waits on InitWorker and returns before a load time is
                // recorded, so the retry through delayLoad is not rejected by the in-flight check
                // above.
                if (!hasConfigForLoad()) {
                    AdLogger.d("config not found, wait initWorker");
                    InitWorker.addPendingListener(new InitCallback() {
                        @Override
                        public void initSuccess() {
                            AdLogger.d("config init success");
                            // Only a weak reference is held while waiting, so a context collected
                            // meanwhile ends the retry with no callback at all.
                            delayLoad(new WeakReference<Context>(context), placementId, adType);
                        }

                        @Override
                        public void initFailed(int errorCode) {
                            AdLogger.d("config init failed, errorCode:" + errorCode);
                            errorCallbackOnUIThread(placementId, errorCode);
                        }
                    });
                    return;
                }

                // Recorded only after the init and config checks, so every later exit must pass
                // through a callback method that updates callbackTsMap, or the placement stays
                // blocked.
                loadTsMap.put(placementId, System.currentTimeMillis());

                int pCheckRes = AdChecker.placementCheck(placementId, adType);
                if (pCheckRes != 0) {
                    errorCallbackOnUIThread(placementId, pCheckRes);
                    return;
                }

                AdLogger.print("workflow load " + getWorkflowType() + " ad, placementId:" + placementId);

                // An ad that is already loaded is reported back at once, without fetching new
                // config.
                if (isReady(placementId)) {
                    AdLogger.d(getWorkflowType() + " ad has ready, placementId:" + placementId);
                    allUselessReport(placementId);
                    readyCallbackOnUIThread(placementId);
                    return;
                }

                AdLogger.d("workflow load " + getWorkflowType() + " ad, placementId:" + placementId);
                readClInfo(new WeakReference<Context>(context), placementId);
            }
        });
    }


    /**
     * Re-enters loadAd, which repeats every check on the executor.
     */
    private void delayLoad(WeakReference<Context> ref, String placementId, int adType) {
        Context tRef = ref.get();
        if (tRef != null) {
            loadAd(tRef, placementId, adType);
        }
    }

    /**
     * Blocking server read, reached from the executor thread in loadAd; a missing response and an
     * instance list with no usable entry both end with error 2001.
     */
    public void readClInfo(WeakReference<Context> ref, String placementId) {
        AdLogger.d("read cl info from server");
        JSONObject jsonObject = ClWorker.getInstance().readClInfoFromService(placementId);
        if (jsonObject == null) {
            errorCallbackOnUIThread(placementId, 2001);
            return;
        }
        AdLogger.d("cl info:" + jsonObject.toString());
        // "bs" defaults to 3 when the response lacks it.
        Instance[] instances = JsonHelper.jsonToIns(jsonObject.optJSONArray("ins"), placementId, jsonObject.optInt("bs", 3));
        if (checkInstancesIsNull(instances)) {
            errorCallbackOnUIThread(placementId, 2001);
            return;
        }
        // Both maps are filled before the UI-thread hand-off because createMedationAdapters reads
        // totalInstancesMap there.
        currentClInfoMap.put(placementId, jsonObject);
        totalInstancesMap.put(placementId, instances);
        AdLogger.d("ins:" + Arrays.toString(instances) + " for placementId:" + placementId);
        doLoadOnUIThread(ref, placementId);
    }

    /**
     * True for null, empty or all-null arrays; for example [null, a] gives false because one
     * element is usable.
     */
    private boolean checkInstancesIsNull(Instance[] instances) {
        if (instances == null || instances.length == 0) {
            return true;
        }
        boolean isInvalid = true;
        for (Instance instance : instances) {
            if (instance != null) {
                isInvalid = false;
            }
        }

        return isInvalid;
    }

    private void doLoadOnUIThread(final WeakReference<Context> ref,
                                  final String placementId) {
        ApplicationUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The context may have been collected between the server read and this post.
                    Context context = ref.get();
                    if (context == null) {
                        errorCallbackOnUIThread(placementId, 2001);
                        return;
                    }

                    // Reassigns the shared field; when the placement has no instances the result
                    // is a fresh empty array, which drops every adapter gathered before.
                    medationAdapters = createMedationAdapters(placementId);

                    if (medationAdapters == null || medationAdapters.size() <= 0) {
                        errorCallbackOnUIThread(placementId, 2001);
                        return;
                    }

                    doLoad(context, placementId);
                } catch (Exception e) {
                    // Any exception from adapter creation or the subclass doLoad becomes error
                    // 2001 instead of escaping on the UI thread.
                    AdLogger.d("doLoadOnUIThread error", e);
                    errorCallbackOnUIThread(placementId, 2001);
                }

            }
        });
    }


    /**
     * Adds to the shared adapter array rather than building a new one, creating at most one
     * adapter per mediation id. Example: instances with ids 1, 1, 2 create adapters for 1 and 2; a
     * later placement needing 2 and 3 only creates 3. Null instances and ids for which AdManager
     * returns no adapter are skipped.
     */
    private SparseArray<MediationAdapter> createMedationAdapters(String placementId) {
        Instance[] currInstances = totalInstancesMap.get(placementId);
        if (currInstances == null || currInstances.length == 0) {
            AdLogger.d("video workflow get empty instances");
            return new SparseArray<>();
        }

        int adapterMid;
        SparseArray<MediationAdapter> medationAdapters = getMedationAdapters();
        MediationAdapter adapter;
        for (Instance instance : currInstances) {
            if (instance == null) {
                continue;
            }
            adapterMid = instance.getmId();
            if (medationAdapters.get(adapterMid) != null) {
                continue;
            }
            adapter = AdManager.createAdapter(adapterMid);
            if (adapter == null) {
                continue;
            }
            // Adapters are stored under their own getMId(), which may differ from the instance's
            // id, so an adapter already held under another key is not added again.
            if (medationAdapters.indexOfValue(adapter) != -1) {
                continue;
            }
            AdLogger.d("add adapter :" + adapter.getMId());
            medationAdapters.put(adapter.getMId(), adapter);
        }
        return medationAdapters;
    }


    /**
     * The timestamp is written before the UI post, so a new loadAd is accepted even before the
     * subclass sees the error; the placement's instances, current instance and config are dropped
     * too.
     */
    public void errorCallbackOnUIThread(final String placementId, final int errorCode) {
        callbackTsMap.put(placementId, System.currentTimeMillis());

        cleanAfterShowOrFailed(placementId);
        ApplicationUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    errorCallback(placementId, errorCode);
                } catch (Exception e) {
                    AdLogger.d("errorCallbackOnUIThread error", e);
                }
            }
        });
    }


    void readyCallbackOnUIThread(final String placementId) {
        // Unlike the error path, state is kept, since the current instance and stored instances
        // are still read after a ready result.
        callbackTsMap.put(placementId, System.currentTimeMillis());
        ApplicationUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    readyCallback(placementId);
                } catch (Exception e) {
                    AdLogger.d("readyCallbackOnUIThread error", e);
                }
            }
        });
    }


    /**
     * The report methods differ mainly in the last integer passed to placementReport, here 4;
     * placement-level reports send mediation id 0 and instance id "0".
     */
    void allReadyReport(final String placementId) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, 0, "0", 4);
            }
        });
    }


    private void allUselessReport(final String placementId) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The current instance is read when the task runs on the executor, not when it was
                // queued.
                Instance instance = currentInstanceMap.get(placementId);
                ClWorker.getInstance().placementReport(placementId,
                        instance.getmId(),
                        instance.getId(), 9);
            }
        });
    }


    private void invalidReport(final String placementId) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, 0, "0", 8);
            }
        });
    }


    void instanceLoadReport(final String placementId, final String instanceId, final int mediationId) {
        // Reports with mediation id 0 are dropped here; instanceUselessReport has no such check
        // and sends them.
        if (mediationId == 0) {
            return;
        }
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, mediationId, instanceId, 1);
            }
        });
    }

    void instanceReadyReport(final String placementId, final String instanceId, final int mediationId) {
        if (mediationId == 0) {
            return;
        }
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, mediationId, instanceId, 2);
            }
        });
    }

    void instanceUselessReport(final String placementId, final String instanceId, final int mediationId) {

        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, mediationId, instanceId, 10);
            }
        });
    }

    void instanceImprReport(final String placementId, final String instanceId, final int mediationId) {
        if (mediationId == 0) {
            return;
        }
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, mediationId, instanceId, 11);
            }
        });
    }

    void instanceClickReport(final String placementId, final String instanceId, final int mediationId) {
        if (mediationId == 0) {
            return;
        }
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClWorker.getInstance().placementReport(placementId, mediationId, instanceId, 12);
            }
        });
    }

    public Instance[] getTotalInstances(String placementId) {
        return totalInstancesMap.get(placementId);
    }

    public Instance getCurrentInstance(String placementId) {
        return currentInstanceMap.get(placementId);
    }

    void setCurrentInstance(String placementId, Instance instance) {
        currentInstanceMap.put(placementId, instance);
    }


    /**
     * Leaves loadTsMap, callbackTsMap and the shared adapter array untouched.
     */
    void cleanAfterShowOrFailed(String placementId) {
        totalInstancesMap.remove(placementId);
        currentInstanceMap.remove(placementId);
        currentClInfoMap.remove(placementId);
    }

    /**
     * Falls back to 3 only when no config is stored; a stored config without "bs" gives 0 from
     * optInt, unlike the 3 used when readClInfo parses instances.
     */
    int getBs(String placementId) {
        JSONObject jsonObject = currentClInfoMap.get(placementId);
        if (jsonObject != null) {
            return jsonObject.optInt("bs");
        }
        return 3;
    }

    /**
     * Likewise 60 with no stored config, but 0 when the stored config lacks "pt".
     */
    int getPt(String placementId) {
        JSONObject jsonObject = currentClInfoMap.get(placementId);
        if (jsonObject != null) {
            return jsonObject.optInt("pt");
        }
        return 60;
    }

    int getFo(String placementId) {
        JSONObject jsonObject = currentClInfoMap.get(placementId);
        if (jsonObject != null) {
            return jsonObject.optInt("fo", 0);
        }
        return 0;
    }

    public JSONObject getCurrentClInfo(String placementId) {
        return currentClInfoMap.get(placementId);
    }

    /**
     * Returns the live shared array, so changes by callers affect every placement.
     */
    SparseArray<MediationAdapter> getMedationAdapters() {
        return medationAdapters;
    }

}
