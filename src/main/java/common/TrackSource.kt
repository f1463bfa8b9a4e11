package common

/**
 * Where the ride track comes from (IStorage.getStorage). No caller reads a value of it yet.
 */
class TrackSource
