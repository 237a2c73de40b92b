// Stand-in for the IronSource mediation SDK's ImpressionDataListener: gets each impression's data.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
