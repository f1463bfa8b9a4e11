package common

/**
 * The process-wide locator through which the program reaches its shared services (the ride's
 * location tracker, the database, the ride reports, the premium state, ...). One instance per
 * process.
 */
object ServiceLocator
