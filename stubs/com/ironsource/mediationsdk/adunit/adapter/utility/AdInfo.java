// Stand-in for the IronSource mediation SDK's AdInfo: handed to the LevelPlay listeners (type only).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
