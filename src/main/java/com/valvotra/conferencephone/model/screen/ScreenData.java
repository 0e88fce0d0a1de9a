/*
 * Empty model class in the screen package that declares no members.
 */
package com.valvotra.conferencephone.model.screen;

public class ScreenData {
}
