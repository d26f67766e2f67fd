/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obdeto.healthplus.fitness.route_tracker;

public abstract class RouteTrackerComponent {}
