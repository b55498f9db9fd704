package state

/** A state and its level; only these four kinds exist. */
sealed class State(val level: Int)

/**
 * One shared instance at level 0.
 */
object InitialState : State(0)

class ReplaceableState(level: Int = 0) : State(level)

class LeveledState(level: Int) : State(level)

class FinalState(level: Int = 0) : State(level)
