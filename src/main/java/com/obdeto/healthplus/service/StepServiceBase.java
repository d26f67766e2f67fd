/*
 * Declares an empty abstract class that defines no members at all.
 */
package com.obdeto.healthplus.service;

public abstract class StepServiceBase {}
