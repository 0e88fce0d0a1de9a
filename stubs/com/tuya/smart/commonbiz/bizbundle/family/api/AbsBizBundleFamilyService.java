/*
 * Stand-in for the Tuya family bundle (not served here): the service that tells the bundles which home is current;
 * the app implements it.
 */
package com.tuya.smart.commonbiz.bizbundle.family.api;

import com.tuya.smart.api.service.MicroService;

public abstract class AbsBizBundleFamilyService extends MicroService {

    public abstract long getCurrentHomeId();

    public abstract void setCurrentHomeId(long homeId);

    public abstract void shiftCurrentFamily(long familyId, String familyName);
}
