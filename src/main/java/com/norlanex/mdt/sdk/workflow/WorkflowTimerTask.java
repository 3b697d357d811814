/*
 * Timer task that, when fired, calls startNextInstance with its placement id and instance index on
 * the singleton workflow picked by the stored type: 4 interstitial, 1 native, 2 video.
 */
package com.norlanex.mdt.sdk.workflow;

import java.util.TimerTask;

public class WorkflowTimerTask extends TimerTask {

    private int instanceIndex;
    private String placementId;
    private int workflowType;


    WorkflowTimerTask(int instanceIndex, String placementId, int workflowType) {
        this.instanceIndex = instanceIndex;
        this.placementId = placementId;
        this.workflowType = workflowType;
    }

    @Override
    public void run() {
        // Any other type value makes the task do nothing.
        if (workflowType == 4) {
            InterstitialWorkflow.getInstance().startNextInstance(placementId, instanceIndex);
        } else if (workflowType == 1) {
            NativeWorkflow.getInstance().startNextInstance(placementId, instanceIndex);
        } else if (workflowType == 2) {
            VideoWorkflow.getInstance().startNextInstance(placementId, instanceIndex);
        }
    }


}
