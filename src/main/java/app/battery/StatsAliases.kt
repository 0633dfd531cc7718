/*
 * Lets this package name the app.stats types without their prefix.
 */
package app.battery

typealias StatsPair = app.stats.ChargeRates
typealias StatsSnapshot = app.stats.StatsSnapshot
