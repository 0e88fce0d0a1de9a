/*
 * Empty model class that declares no fields or methods.
 */
package com.valvotra.conferencephone.model.appointment;

public class AppointmentData2 {
}
