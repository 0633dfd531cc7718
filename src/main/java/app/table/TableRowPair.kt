package app.table

/** The discharge tab's current/base curve rows: the same pair of triples as the charge tab's. */
typealias TableRowPair = app.stats.ChargeRates
