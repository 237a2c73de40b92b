// Stand-in for the IronSource mediation SDK's ImpressionData: network, unit, placement, country and revenue of an impression.
package com.ironsource.mediationsdk.impressionData;

/**
 * This stub keeps only six of the SDK's fields (no auction id, segment, precision or lifetime
 * revenue), and each getter also prints its value.
 */
public class ImpressionData {
    private final String adNetwork;
    private final String adUnit;
    private final String instanceName;
    private final String placement;
    private final String country;
    private final Double revenue;

    public ImpressionData(String adNetwork, String adUnit, String instanceName, String placement, String country, Double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.placement = placement;
        this.country = country;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        System.out.println("[stand-in ImpressionData] getAdNetwork " + adNetwork);
        return adNetwork;
    }

    public String getAdUnit() {
        System.out.println("[stand-in ImpressionData] getAdUnit " + adUnit);
        return adUnit;
    }

    public String getInstanceName() {
        System.out.println("[stand-in ImpressionData] getInstanceName " + instanceName);
        return instanceName;
    }

    public String getPlacement() {
        System.out.println("[stand-in ImpressionData] getPlacement " + placement);
        return placement;
    }

    public String getCountry() {
        System.out.println("[stand-in ImpressionData] getCountry " + country);
        return country;
    }

    public Double getRevenue() {
        System.out.println("[stand-in ImpressionData] getRevenue " + revenue);
        return revenue;
    }
}
