/*
 * Stand-in for the Tuya business-bundle framework (not served here): the base of a micro service, which MicroServiceManager finds by the name of the type it serves.
 */
package com.tuya.smart.api.service;

public abstract class MicroService {
}
