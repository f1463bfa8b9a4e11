package common

/** Marks a fragment that is a screen of its own (the statistics screen and its tabs). */
interface Screen
