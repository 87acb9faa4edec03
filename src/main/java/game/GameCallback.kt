package game

/** What a DirectionView holds about the screen it plays on; AnimationCallback kind 5 reads it. */
interface GameCallback
