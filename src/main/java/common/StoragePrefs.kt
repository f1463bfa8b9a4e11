package common

/**
 * The preferences of the radar base storage (IStorage.getPreferences). No caller reads a value of
 * it yet.
 */
class StoragePrefs
